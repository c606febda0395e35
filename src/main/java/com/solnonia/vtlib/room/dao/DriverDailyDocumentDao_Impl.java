/*
 * Runs DriverDailyDocumentDao's save, get, getForDailies and delete against SQLite on Room's
 * executors, suspending the calling coroutine until each finishes. Writes go through the insertion
 * adapter or the reused delete statement inside a database transaction. Reads build a pooled
 * RoomSQLiteQuery, hand it to query(), and let read() turn the rows into documents and release the
 * query. The single Converters instance maps dates, rest state and document type to column values
 * and back.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.model.impl.DriverDailyDocument;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for DriverDailyDocument, written in the style Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DriverDailyDocumentDao_Impl extends DriverDailyDocumentDao {
  private final RoomDatabase __db;

  // Used by both bind() and read(), so a value written through one converter is read back through
  // its paired converter.
  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter<DriverDailyDocument> __insertionAdapterOfDriverDailyDocument;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public DriverDailyDocumentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE with nullif(?, 0): an id of 0 is bound as NULL, so SQLite assigns a new
    // rowid. A nonzero id such as 5 replaces the row whose _id is 5, or creates that row if it is
    // absent.
    this.__insertionAdapterOfDriverDailyDocument = new EntityInsertionAdapter<DriverDailyDocument>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DriverDailyDocument` (`_id`,`serverId`,`versionNum`,`lastChangedDate`,`restState`,`dateTime`,`driverDailyId`,`documentType`,`referenceNumber`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocument value) {
        // Bind indices 1 to 9 follow the column list in createQuery() one for one. Reordering
        // either side without the other stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // The server id and the reference number are the nullable values here and are bound as
        // NULL when absent; the other columns are bound directly.
        if (value.getSid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getSid());
        }
        stmt.bindLong(3, value.getVersionNum());
        stmt.bindLong(4, __converters.dateTimeToTimestamp(value.getLastChangedDate()));
        stmt.bindString(5, __converters.restStateToString(value.getRestState()));
        stmt.bindLong(6, __converters.dateTimeToTimestamp(value.getDateTime()));
        stmt.bindLong(7, value.getDriverDailyId());
        stmt.bindString(8, __converters.documentTypeToString(value.getDocumentType()));
        if (value.getReferenceNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getReferenceNumber());
        }
      }
    };
    // One compiled DELETE is reused across calls. delete() takes it with acquire() and hands it
    // back with release().
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM DriverDailyDocument WHERE _id = ?";
      }
    };
  }

  @Override
  public Object save(final DriverDailyDocument document, final Continuation<? super Long> continuation) {
    // The true flag runs the callable on Room's transaction executor instead of the query
    // executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the rowid SQLite assigned or kept. If this throws, endTransaction runs without
          // setTransactionSuccessful and the insert is rolled back.
          final Long _result = __insertionAdapterOfDriverDailyDocument.insertAndReturnId(document);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object get(final long id, final Continuation<? super DriverDailyDocument> continuation) {
    // Taken from Room's query pool with one argument slot; read() releases it after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DriverDailyDocument WHERE _id = ?", 1);
    _statement.bindLong(1, id);
    return query(_statement, new Callable<DriverDailyDocument>() {
      @Override
      public DriverDailyDocument call() {
        final List<DriverDailyDocument> _result = read(_statement);
        // Only the first document read is returned, and no matching row gives null.
        return _result.isEmpty() ? null : _result.get(0);
      }
    }, continuation);
  }

  @Override
  public Object getForDailies(final List<Long> driverDailyIds, final Continuation<? super List<DriverDailyDocument>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DriverDailyDocument WHERE driverDailyId IN (");
    // Adds one placeholder per id. For [3, 7] the SQL ends in IN (?,?) ORDER BY dateTime DESC, and
    // the loop binds 3 at index 1 and 7 at index 2.
    StringUtil.appendPlaceholders(_stringBuilder, driverDailyIds.size());
    _stringBuilder.append(") ORDER BY dateTime DESC");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), driverDailyIds.size());
    int _argIndex = 1;
    // Ids are bound in list order. A duplicate id binds the same value twice, but each matching
    // row is still returned only once.
    for (Long _item : driverDailyIds) {
      _statement.bindLong(_argIndex++, _item);
    }
    return query(_statement, new Callable<List<DriverDailyDocument>>() {
      @Override
      public List<DriverDailyDocument> call() {
        return read(_statement);
      }
    }, continuation);
  }

  @Override
  public Object delete(final long id, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is bound before the transaction starts. The outer finally hands it back
        // even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        _stmt.bindLong(1, id);
        try {
          __db.beginTransaction();
          try {
            // The number of rows removed, which is 0 when no row has that id.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  private <R> Object query(final RoomSQLiteQuery _statement, final Callable<R> callable, final Continuation<? super R> continuation) {
    // Lets cancelling the calling coroutine also cancel the running SQLite query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false selects Room's query executor, so reads open no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, callable, continuation);
  }

  private List<DriverDailyDocument> read(final RoomSQLiteQuery _statement) {
    // The cursor covers every matching row. It is closed, and the statement released, in the
    // finally below, so each statement is run and released once.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, so the column order of SELECT * does not matter; a
      // missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "versionNum");
      final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
      final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      final int _cursorIndexOfDriverDailyId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverDailyId");
      final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndexOrThrow(_cursor, "documentType");
      final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
      final List<DriverDailyDocument> _result = new ArrayList<DriverDailyDocument>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DriverDailyDocument _item = new DriverDailyDocument();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        // Only the server id and the reference number are checked for NULL; the other columns are
        // read as stored and passed through their converters.
        _item.setSid(_cursor.isNull(_cursorIndexOfSid) ? null : _cursor.getLong(_cursorIndexOfSid));
        _item.setVersionNum(_cursor.getLong(_cursorIndexOfVersionNum));
        _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_cursor.getLong(_cursorIndexOfLastChangedDate)));
        _item.setRestState(__converters.restStateFromString(_cursor.getString(_cursorIndexOfRestState)));
        _item.setDateTime(__converters.dateTimeFromTimestamp(_cursor.getLong(_cursorIndexOfDateTime)));
        _item.setDriverDailyId(_cursor.getLong(_cursorIndexOfDriverDailyId));
        _item.setDocumentType(__converters.documentTypeFromString(_cursor.getString(_cursorIndexOfDocumentType)));
        _item.setReferenceNumber(_cursor.isNull(_cursorIndexOfReferenceNumber) ? null : _cursor.getString(_cursorIndexOfReferenceNumber));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No converter classes are listed as required, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
