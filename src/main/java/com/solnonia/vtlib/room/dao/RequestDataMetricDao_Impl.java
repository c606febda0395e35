/*
 * Room data access implementation for RequestDataMetric rows. insert and update run as write
 * transactions, and getAll and getViaQuery run as reads, each through CoroutinesRoom.execute so
 * they suspend on a Kotlin continuation. DateTime values pass through Converters in both
 * directions as nullable Long values. The adapters bind the nine entity columns in an order that
 * must match their SQL text, and both readers feed the nine-argument RequestDataMetric
 * constructor, whose argument order puts user before the timestamps.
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
import com.solnonia.vtlib.model.impl.RequestDataMetric;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class RequestDataMetricDao_Impl extends RequestDataMetricDao {
  private final RoomDatabase __db;

  /**
   * Binds one entity into the INSERT below and returns the new row id; insert uses it.
   */
  private final EntityInsertionAdapter<RequestDataMetric> __insertionAdapterOfRequestDataMetric;

  /**
   * Binds all nine columns plus the WHERE key for the UPDATE below; update uses it.
   */
  private final EntityDeletionOrUpdateAdapter<RequestDataMetric> __updateAdapterOfRequestDataMetric;

  /**
   * A single Converters instance, shared by every binder and reader, turns DateTime into Long and
   * back.
   */
  private final Converters __converters = new Converters();

  /**
   * Builds the adapters once, so every insert or update reuses the same statement text instead of
   * rebuilding it per call.
   */
  public RequestDataMetricDao_Impl(AppDatabase __db) {
    super(__db);
    this.__db = __db;
    this.__insertionAdapterOfRequestDataMetric = new EntityInsertionAdapter<RequestDataMetric>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid; any other id is
        // inserted as given, and OR ABORT makes a duplicate id fail the statement.
        return "INSERT OR ABORT INTO `RequestDataMetric` (`_id`,`url`,`startTimestamp`,`endTimestamp`,`compressedRequestLength`,`requestLength`,`compressedResponseLength`,`responseLength`,`user`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestDataMetric value) {
        // Parameter indexes 1 to 9 follow the column list above; a null url or user binds SQL NULL
        // instead of a string.
        stmt.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        final Long _tmp;
        // When the converter returns null, the column gets SQL NULL.
        _tmp = __converters.dateTimeToTimestamp(value.getStartTimestamp());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __converters.dateTimeToTimestamp(value.getEndTimestamp());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // The four lengths go straight to bindLong, with no null branch.
        stmt.bindLong(5, value.getCompressedRequestLength());
        stmt.bindLong(6, value.getRequestLength());
        stmt.bindLong(7, value.getCompressedResponseLength());
        stmt.bindLong(8, value.getResponseLength());
        if (value.getUser() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUser());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<RequestDataMetric>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RequestDataMetric` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestDataMetric value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRequestDataMetric = new EntityDeletionOrUpdateAdapter<RequestDataMetric>(__db) {
      @Override
      public String createQuery() {
        // Index 10 is the WHERE key; index 1 writes the same id back, so the row keeps its id.
        return "UPDATE OR ABORT `RequestDataMetric` SET `_id` = ?,`url` = ?,`startTimestamp` = ?,`endTimestamp` = ?,`compressedRequestLength` = ?,`requestLength` = ?,`compressedResponseLength` = ?,`responseLength` = ?,`user` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestDataMetric value) {
        stmt.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        final Long _tmp;
        _tmp = __converters.dateTimeToTimestamp(value.getStartTimestamp());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __converters.dateTimeToTimestamp(value.getEndTimestamp());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        stmt.bindLong(5, value.getCompressedRequestLength());
        stmt.bindLong(6, value.getRequestLength());
        stmt.bindLong(7, value.getCompressedResponseLength());
        stmt.bindLong(8, value.getResponseLength());
        if (value.getUser() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUser());
        }
        stmt.bindLong(10, value.getId());
      }
    };
  }

  @Override
  public Object insert(final RequestDataMetric dataMetric, final Continuation<? super Long> continuation) {
    // The true flag runs the callable on Room's transaction executor.
    return CoroutinesRoom.execute(__db, true,new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // If the insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the
          // insert back and the exception reaches the caller.
          long _result = __insertionAdapterOfRequestDataMetric.insertAndReturnId(dataMetric);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final RequestDataMetric dataMetric, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true,new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, so an entity whose id matches no row yields
          // 0 rather than an error.
          _total +=__updateAdapterOfRequestDataMetric.handle(dataMetric);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final DateTime start, final DateTime end,
      final Continuation<? super List<RequestDataMetric>> continuation) {
    // Only rows whose whole span lies within the bounds match. Example: if the bounds convert to
    // 100 and 200, a row from 150 to 250 is excluded. If either bound converts to null, no
    // comparison with NULL is true, so the result is empty; rows with NULL timestamps never match.
    final String _sql = "SELECT * FROM requestDataMetric WHERE startTimestamp >= ? AND endTimestamp <= ?";
    // acquire takes a pooled query object sized for two arguments, which release in the finally
    // block hands back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = __converters.dateTimeToTimestamp(start);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = __converters.dateTimeToTimestamp(end);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // The signal is tied to the coroutine, so cancelling the caller can cancel the read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a plain read, not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,new Callable<List<RequestDataMetric>>() {
      @Override
      public List<RequestDataMetric> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow fails at once if SELECT * lacks an expected column, unlike
          // __entityFromCursor, which tolerates missing columns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
          final int _cursorIndexOfCompressedRequestLength = CursorUtil.getColumnIndexOrThrow(_cursor, "compressedRequestLength");
          final int _cursorIndexOfRequestLength = CursorUtil.getColumnIndexOrThrow(_cursor, "requestLength");
          final int _cursorIndexOfCompressedResponseLength = CursorUtil.getColumnIndexOrThrow(_cursor, "compressedResponseLength");
          final int _cursorIndexOfResponseLength = CursorUtil.getColumnIndexOrThrow(_cursor, "responseLength");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
          // Sized to the row count; no matching rows give an empty list, never null.
          final List<RequestDataMetric> _result = new ArrayList<RequestDataMetric>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RequestDataMetric _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final DateTime _tmpStartTimestamp;
            final Long _tmp_2;
            // A NULL cell is passed to the converter as null, so Converters decides what a missing
            // timestamp becomes.
            if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfStartTimestamp);
            }
            _tmpStartTimestamp = __converters.dateTimeFromTimestamp(_tmp_2);
            final DateTime _tmpEndTimestamp;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfEndTimestamp);
            }
            _tmpEndTimestamp = __converters.dateTimeFromTimestamp(_tmp_3);
            final long _tmpCompressedRequestLength;
            _tmpCompressedRequestLength = _cursor.getLong(_cursorIndexOfCompressedRequestLength);
            final long _tmpRequestLength;
            _tmpRequestLength = _cursor.getLong(_cursorIndexOfRequestLength);
            final long _tmpCompressedResponseLength;
            _tmpCompressedResponseLength = _cursor.getLong(_cursorIndexOfCompressedResponseLength);
            final long _tmpResponseLength;
            _tmpResponseLength = _cursor.getLong(_cursorIndexOfResponseLength);
            final String _tmpUser;
            if (_cursor.isNull(_cursorIndexOfUser)) {
              _tmpUser = null;
            } else {
              _tmpUser = _cursor.getString(_cursorIndexOfUser);
            }
            // The constructor takes user third, right after url, unlike the column order; swapping
            // arguments here would silently mix up data.
            _item = new RequestDataMetric(_tmpId,_tmpUrl,_tmpUser,_tmpStartTimestamp,_tmpEndTimestamp,_tmpCompressedRequestLength,_tmpRequestLength,_tmpCompressedResponseLength,_tmpResponseLength);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Both steps run even when mapping throws. After release the pooled statement may be
          // reused elsewhere, so it must not be touched again.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getViaQuery(final SupportSQLiteQuery internalQuery,
      final Continuation<? super List<? extends RequestDataMetric>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs a query built by the caller. Only the cursor is closed here, because the caller owns
    // internalQuery, and columns absent from its result get defaults through __entityFromCursor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,new Callable<List<? extends RequestDataMetric>>() {
      @Override
      public List<? extends RequestDataMetric> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, internalQuery, false, null);
        try {
          final List<RequestDataMetric> _result = new ArrayList<RequestDataMetric>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RequestDataMetric _item;
            _item = __entityFromCursor(_cursor);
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
   * Reports no converter classes for outside supply, matching the Converters instance this class
   * creates itself.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Maps the current row by column name. getColumnIndex gives -1 for a missing column, which
   * yields 0 for numbers and null for strings and timestamps, so a partial projection still builds
   * an entity.
   */
  private RequestDataMetric __entityFromCursor(final Cursor _cursor) {
    final int _cursorIndexOfId = _cursor.getColumnIndex("_id");
    final int _cursorIndexOfUrl = _cursor.getColumnIndex("url");
    final int _cursorIndexOfStartTimestamp = _cursor.getColumnIndex("startTimestamp");
    final int _cursorIndexOfEndTimestamp = _cursor.getColumnIndex("endTimestamp");
    final int _cursorIndexOfCompressedRequestLength = _cursor.getColumnIndex("compressedRequestLength");
    final int _cursorIndexOfRequestLength = _cursor.getColumnIndex("requestLength");
    final int _cursorIndexOfCompressedResponseLength = _cursor.getColumnIndex("compressedResponseLength");
    final int _cursorIndexOfResponseLength = _cursor.getColumnIndex("responseLength");
    final int _cursorIndexOfUser = _cursor.getColumnIndex("user");
    final long _tmpId;
    // Example: a query selecting only url gives an entity with id 0, all four lengths 0, and null
    // timestamps and user.
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = _cursor.getLong(_cursorIndexOfId);
    }
    final String _tmpUrl;
    if (_cursorIndexOfUrl == -1) {
      _tmpUrl = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
      }
    }
    final DateTime _tmpStartTimestamp;
    // A missing column yields null without calling the converter, whereas a column that is present
    // but NULL still goes through it.
    if (_cursorIndexOfStartTimestamp == -1) {
      _tmpStartTimestamp = null;
    } else {
      final Long _tmp;
      if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getLong(_cursorIndexOfStartTimestamp);
      }
      _tmpStartTimestamp = __converters.dateTimeFromTimestamp(_tmp);
    }
    final DateTime _tmpEndTimestamp;
    if (_cursorIndexOfEndTimestamp == -1) {
      _tmpEndTimestamp = null;
    } else {
      final Long _tmp_1;
      if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTimestamp);
      }
      _tmpEndTimestamp = __converters.dateTimeFromTimestamp(_tmp_1);
    }
    final long _tmpCompressedRequestLength;
    if (_cursorIndexOfCompressedRequestLength == -1) {
      _tmpCompressedRequestLength = 0;
    } else {
      _tmpCompressedRequestLength = _cursor.getLong(_cursorIndexOfCompressedRequestLength);
    }
    final long _tmpRequestLength;
    if (_cursorIndexOfRequestLength == -1) {
      _tmpRequestLength = 0;
    } else {
      _tmpRequestLength = _cursor.getLong(_cursorIndexOfRequestLength);
    }
    final long _tmpCompressedResponseLength;
    if (_cursorIndexOfCompressedResponseLength == -1) {
      _tmpCompressedResponseLength = 0;
    } else {
      _tmpCompressedResponseLength = _cursor.getLong(_cursorIndexOfCompressedResponseLength);
    }
    final long _tmpResponseLength;
    if (_cursorIndexOfResponseLength == -1) {
      _tmpResponseLength = 0;
    } else {
      _tmpResponseLength = _cursor.getLong(_cursorIndexOfResponseLength);
    }
    final String _tmpUser;
    if (_cursorIndexOfUser == -1) {
      _tmpUser = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfUser)) {
        _tmpUser = null;
      } else {
        _tmpUser = _cursor.getString(_cursorIndexOfUser);
      }
    }
    // Same argument order as in getAll: url, then user, then the two timestamps and the four
    // lengths.
    final RequestDataMetric _entity = new RequestDataMetric(_tmpId,_tmpUrl,_tmpUser,_tmpStartTimestamp,_tmpEndTimestamp,_tmpCompressedRequestLength,_tmpRequestLength,_tmpCompressedResponseLength,_tmpResponseLength);
    return _entity;
  }
}
