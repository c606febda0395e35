/*
 * Stores and reads WebPageCacheInfo rows in the `WebPageCacheInfo` table through Room, mapping
 * each entity's id, URL and two DateTime values to four columns. The constructor builds statement
 * adapters once, and insert and update reuse them inside a write transaction on Room's coroutine
 * path. Insert returns the new row id and update returns the changed-row count. getExpiredPages
 * runs a fixed, blocking query by expiry time. getViaQuery runs any query the caller supplies,
 * with cancellation, and maps rows through a lenient cursor converter. Every DateTime passes
 * through one shared Converters instance as a nullable Long, and a null Long is stored as SQL
 * NULL.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.vtlib.model.impl.WebPageCacheInfo;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class WebPageCacheInfoDao_Impl extends WebPageCacheInfoDao {
    /**
     * Shared by the insert and update adapters, getExpiredPages and the cursor converter, so one
     * DateTime mapping is used both when writing and when reading.
     */
    private final Converters __converters = new Converters();
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<WebPageCacheInfo> __insertionAdapterOfWebPageCacheInfo;
    /**
     * Both kept adapters live as long as this DAO and are reused by every insert and update call.
     */
    private final EntityDeletionOrUpdateAdapter<WebPageCacheInfo> __updateAdapterOfWebPageCacheInfo;

    public WebPageCacheInfoDao_Impl(AppDatabase __db) {
        super(__db);
        this.__db = __db;
        this.__insertionAdapterOfWebPageCacheInfo = new EntityInsertionAdapter<WebPageCacheInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity that has never been saved
                // (id 0) is not written with key 0. OR ABORT makes a constraint failure throw
                // instead of replacing the row.
                return "INSERT OR ABORT INTO `WebPageCacheInfo` (`_id`,`cacheUrl`,`cacheTimestamp`,`cacheExpirationTimestamp`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WebPageCacheInfo entity) {
                // The id is bound as a plain long; the 0-to-NULL step happens in the SQL above,
                // not here.
                stmt.bindLong(1, entity.getId());
                if (entity.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getUrl());
                }
                // If the converter yields null for a timestamp, column 3 is bound NULL rather than
                // 0; column 4 below follows the same rule.
                Long timestamp = WebPageCacheInfoDao_Impl.this.__converters.dateTimeToTimestamp(entity.getCacheTimestamp());
                if (timestamp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, timestamp.longValue());
                }
                Long timestamp2 = WebPageCacheInfoDao_Impl.this.__converters.dateTimeToTimestamp(entity.getExpiresAt());
                if (timestamp2 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, timestamp2.longValue());
                }
            }
        };
        // The delete adapter is created but not kept.
        new EntityDeletionOrUpdateAdapter<WebPageCacheInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `WebPageCacheInfo` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WebPageCacheInfo entity) {
                stmt.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfWebPageCacheInfo = new EntityDeletionOrUpdateAdapter<WebPageCacheInfo>(__db) {
            @Override
            public String createQuery() {
                // The fifth parameter is the WHERE key. For an entity with id 7 this runs SET _id
                // = 7 … WHERE _id = 7, so a row is always found by the id it already holds.
                return "UPDATE OR ABORT `WebPageCacheInfo` SET `_id` = ?,`cacheUrl` = ?,`cacheTimestamp` = ?,`cacheExpirationTimestamp` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WebPageCacheInfo entity) {
                stmt.bindLong(1, entity.getId());
                if (entity.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getUrl());
                }
                Long timestamp = WebPageCacheInfoDao_Impl.this.__converters.dateTimeToTimestamp(entity.getCacheTimestamp());
                if (timestamp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, timestamp.longValue());
                }
                Long timestamp2 = WebPageCacheInfoDao_Impl.this.__converters.dateTimeToTimestamp(entity.getExpiresAt());
                if (timestamp2 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, timestamp2.longValue());
                }
                // Binds the same id again for the WHERE clause, after the four SET values.
                stmt.bindLong(5, entity.getId());
            }
        };
    }

    @Override
    public Object insert(final WebPageCacheInfo obj, Continuation<? super Long> continuation) {
        // The true flag asks Room to run the callable as a write transaction off the caller's
        // thread. The Object returned is the result or the coroutine suspension marker.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                WebPageCacheInfoDao_Impl.this.__db.beginTransaction();
                try {
                    // If OR ABORT fails, the exception skips setTransactionSuccessful, so
                    // endTransaction in the finally block rolls the write back.
                    long insertResult = WebPageCacheInfoDao_Impl.this.__insertionAdapterOfWebPageCacheInfo.insertAndReturnId(obj);
                    WebPageCacheInfoDao_Impl.this.__db.setTransactionSuccessful();
                    return Long.valueOf(insertResult);
                } finally {
                    WebPageCacheInfoDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final WebPageCacheInfo obj, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                WebPageCacheInfoDao_Impl.this.__db.beginTransaction();
                try {
                    // handle returns how many rows changed. That is 0, not an error, when no row
                    // has the entity's id.
                    int totalChangedRows = WebPageCacheInfoDao_Impl.this.__updateAdapterOfWebPageCacheInfo.handle(obj) + 0;
                    WebPageCacheInfoDao_Impl.this.__db.setTransactionSuccessful();
                    return Integer.valueOf(totalChangedRows);
                } finally {
                    WebPageCacheInfoDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public List<WebPageCacheInfo> getExpiredPages(DateTime dateTime) {
        // Uses <=, so a page whose expiry equals dateTime counts as expired (expiry 1000, query
        // 1000 → included). Rows with a NULL expiry never match, because NULL <= x is not true.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM webPageCacheInfo WHERE cacheExpirationTimestamp <= ?", 1);
        Long tmp_4 = this.__converters.dateTimeToTimestamp(dateTime);
        // A null conversion binds NULL, and the comparison is then never true, so the list comes
        // back empty.
        if (tmp_4 == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, tmp_4.longValue());
        }
        // This method blocks the calling thread. Room throws here if the call is made from inside
        // a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // SELECT * always returns these columns, so the strict index lookups only throw if the
            // table schema and entity disagree.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheUrl");
            int _cursorIndexOfCacheTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheTimestamp");
            int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheExpirationTimestamp");
            // The list is pre-sized to the row count so it does not grow while rows are added.
            List<WebPageCacheInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpUrl = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
                Long tmp2 = _cursor.isNull(_cursorIndexOfCacheTimestamp) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCacheTimestamp));
                DateTime _tmpCacheTimestamp = this.__converters.dateTimeFromTimestamp(tmp2);
                Long tmp3 = _cursor.isNull(_cursorIndexOfExpiresAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfExpiresAt));
                DateTime _tmpExpiresAt = this.__converters.dateTimeFromTimestamp(tmp3);
                _result.add(new WebPageCacheInfo(_tmpId, _tmpUrl, _tmpCacheTimestamp, _tmpExpiresAt));
            }
            return _result;
        } finally {
            _cursor.close();
            // Releasing returns the query object to Room's pool, so it must not be touched after
            // this method returns.
            _statement.release();
        }
    }

    @Override
    public Object getViaQuery(final SupportSQLiteQuery query, Continuation<? super List<? extends WebPageCacheInfo>> continuation) {
        // Cancelling the calling coroutine triggers this signal and aborts the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means no transaction; the query is only read, and the caller's SQL is used as
        // given.
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<? extends WebPageCacheInfo>>() {
            @Override
            public List<? extends WebPageCacheInfo> call() throws Exception {
                Cursor _cursor = DBUtil.query(WebPageCacheInfoDao_Impl.this.__db, query, false, null);
                try {
                    List<WebPageCacheInfo> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Uses the lenient converter because an arbitrary query may select only
                        // some of the columns.
                        WebPageCacheInfo _item = WebPageCacheInfoDao_Impl.this.__entityCursorConverter_comSolnoniaVtlibModelImplWebPageCacheInfo(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }, continuation);
    }

    /**
     * Returns an empty list because the Converters this DAO needs are created inside it rather
     * than supplied from outside.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Builds an entity from whatever columns the cursor has, without throwing on a missing one.
     * For a query that selects only `_id` and `cacheUrl`, both timestamps come back null.
     */
    private WebPageCacheInfo __entityCursorConverter_comSolnoniaVtlibModelImplWebPageCacheInfo(Cursor cursor) {
        long _tmpId;
        DateTime _tmpCacheTimestamp;
        DateTime _tmpExpiresAt;
        int cursorIndexOfId = cursor.getColumnIndex("_id");
        int cursorIndexOfCacheUrl = cursor.getColumnIndex("cacheUrl");
        int cursorIndexOfCacheTimestamp = cursor.getColumnIndex("cacheTimestamp");
        int cursorIndexOfExpiresAt = cursor.getColumnIndex("cacheExpirationTimestamp");
        // A missing id column gives 0, which insert would later store as NULL through nullif.
        if (cursorIndexOfId == -1) {
            _tmpId = 0;
        } else {
            _tmpId = cursor.getLong(cursorIndexOfId);
        }
        // A URL is null both when its column is absent and when the stored value is NULL.
        String _tmpUrl = (cursorIndexOfCacheUrl == -1 || cursor.isNull(cursorIndexOfCacheUrl)) ? null : cursor.getString(cursorIndexOfCacheUrl);
        if (cursorIndexOfCacheTimestamp == -1) {
            _tmpCacheTimestamp = null;
        } else {
            Long tmp2 = cursor.isNull(cursorIndexOfCacheTimestamp) ? null : Long.valueOf(cursor.getLong(cursorIndexOfCacheTimestamp));
            _tmpCacheTimestamp = this.__converters.dateTimeFromTimestamp(tmp2);
        }
        if (cursorIndexOfExpiresAt == -1) {
            _tmpExpiresAt = null;
        } else {
            Long tmp3 = cursor.isNull(cursorIndexOfExpiresAt) ? null : Long.valueOf(cursor.getLong(cursorIndexOfExpiresAt));
            _tmpExpiresAt = this.__converters.dateTimeFromTimestamp(tmp3);
        }
        return new WebPageCacheInfo(_tmpId, _tmpUrl, _tmpCacheTimestamp, _tmpExpiresAt);
    }
}
