/*
 * Records request metric rows and finds the latest request time for one account, object type and
 * HTTP method. insert() suspends and writes inside a transaction. getLastRequestTime() blocks the
 * calling thread and reads a single aggregate value. Object type, HTTP method and times pass
 * through one Converters instance in both directions.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.vtlib.api.HttpMethod;
import com.solnonia.vtlib.room.RequestMetric;
import com.solnonia.vtlib.room.converters.Converters;
import com.solnonia.vtlib.sync.service.ServerObjectType;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for RequestMetric, written in the style Room generates.
 */
@SuppressWarnings("unchecked")
public final class RequestMetricDao_Impl extends RequestMetricDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RequestMetric> __insertionAdapterOfRequestMetric;

  private final Converters __converters = new Converters();

  public RequestMetricDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRequestMetric = new EntityInsertionAdapter<RequestMetric>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict throws instead of replacing the row. An id of 0
        // becomes NULL, so SQLite assigns a new rowid.
        return "INSERT OR ABORT INTO `RequestMetric` (`_id`,`account`,`objectType`,`httpMethod`,`requestTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestMetric value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getAccount());
        stmt.bindString(3, __converters.serverObjectTypeToString(value.getObjectType()));
        stmt.bindString(4, __converters.httpMethodToString(value.getHttpMethod()));
        // A null converted request time is stored as NULL, and max() skips NULL values.
        final Long _tmp = __converters.dateTimeToTimestamp(value.getRequestTime());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
  }

  @Override
  public Object insert(final RequestMetric metric, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Runs on the transaction executor. An exception before setTransactionSuccessful rolls the
        // insert back and reaches the caller.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfRequestMetric.insertAndReturnId(metric);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public DateTime getLastRequestTime(final String account, final ServerObjectType objectType,
      final HttpMethod httpMethod) {
    final String _sql = "SELECT max(requestTime) FROM RequestMetric WHERE account = ? AND objectType = ? AND httpMethod = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindString(1, account);
    _statement.bindString(2, __converters.serverObjectTypeToString(objectType));
    _statement.bindString(3, __converters.httpMethodToString(httpMethod));
    // Room's check for this blocking read: it throws instead of reading when called from a context
    // tied to a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final DateTime _result;
      // max() always yields exactly one row. That row holds NULL when nothing matches, for example
      // an account with no recorded requests, and then the method returns null.
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = __converters.dateTimeFromTimestamp(_cursor.getLong(0));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released on every path, including when a
      // converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No converter classes are listed as required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
