/*
 * Saves and looks up Terminal rows. TerminalDao.save first calls get() with the terminal's server
 * id to find the existing local id, then calls insertOrReplace(). insertOrReplace() writes all
 * twenty columns through the insertion adapter inside a transaction. get() reads one row back into
 * a new Terminal, passing stored values through the shared Converters instance. bindNullable()
 * binds the converted columns that may be null. Both methods suspend the coroutine while Room's
 * executors do the work.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.solnonia.hosrules.model.RCountry;
import com.solnonia.hosrules.model.RStateCountry;
import com.solnonia.hosrules.time.LocalTime;
import com.solnonia.hosrules.time.TimeZone;
import com.solnonia.vtlib.model.impl.Terminal;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for Terminal, written in the style Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TerminalDao_Impl extends TerminalDao {
  private final RoomDatabase __db;

  // Used both to bind values and to read them back, so each column's write and read converters
  // must stay paired.
  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter<Terminal> __insertionAdapterOfTerminal;

  public TerminalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTerminal = new EntityInsertionAdapter<Terminal>(__db) {
      @Override
      public String createQuery() {
        // Twenty columns and twenty placeholders. nullif(?, 0) turns a local id of 0 into NULL so
        // SQLite assigns one, while a nonzero id replaces the row holding that _id.
        return "INSERT OR REPLACE INTO `Terminal` (`_id`,`serverId`,`versionNum`,`lastChangedDate`,`restState`,`city`,`country`,`deletedAt`,`isMainOffice`,`latitude`,`longitude`,`name`,`startTimeOfDay`,`phoneNumber`,`postalCode`,`state`,`street`,`terminalCode`,`timeZone`,`ymRadiusThresholdKm`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Terminal value) {
        // Bind indices 1 to 20 follow the column list in createQuery() one for one.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getVersionNum());
        // Converted values go through bindNullable(), which writes NULL for a null result and
        // otherwise binds the value as an integer or as text.
        bindNullable(stmt, 4, __converters.dateTimeToTimestamp(value.getLastChangedDate()));
        bindNullable(stmt, 5, __converters.restStateToString(value.getRestState()));
        stmt.bindString(6, value.getCity());
        bindNullable(stmt, 7, __converters.countryToString(value.getCountry()));
        bindNullable(stmt, 8, __converters.dateTimeToTimestamp(value.getDeletedAt()));
        // booleanToInt's result is stored as an integer column value.
        stmt.bindLong(9, __converters.booleanToInt(value.isMainOffice()));
        stmt.bindDouble(10, value.getLatitude());
        stmt.bindDouble(11, value.getLongitude());
        stmt.bindString(12, value.getName());
        bindNullable(stmt, 13, __converters.localTimeToString(value.getStartTimeOfDay()));
        stmt.bindString(14, value.getPhoneNumber());
        stmt.bindString(15, value.getPostalCode());
        bindNullable(stmt, 16, __converters.stateToString(value.getState()));
        stmt.bindString(17, value.getStreet());
        stmt.bindString(18, value.getTerminalCode());
        bindNullable(stmt, 19, __converters.timeZoneToString(value.getTimeZone()));
        // The threshold is a nullable double, bound either as NULL or as a real number.
        if (value.getYmRadiusThresholdKm() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getYmRadiusThresholdKm());
        }
      }
    };
  }

  // Null becomes NULL and a Long binds as an integer. Any other value binds as its toString()
  // text, so a String is stored unchanged and an Integer 5 would be stored as the text "5".
  private static void bindNullable(SupportSQLiteStatement stmt, int index, Object value) {
    if (value == null) {
      stmt.bindNull(index);
    } else if (value instanceof Long) {
      stmt.bindLong(index, (Long) value);
    } else {
      stmt.bindString(index, value.toString());
    }
  }

  @Override
  protected Object insertOrReplace(final Terminal terminal, final Continuation<? super Long> continuation) {
    // Runs on the transaction executor. REPLACE deletes any row that conflicts on a unique
    // constraint such as _id before inserting. The returned row id is what save() copies into the
    // terminal.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfTerminal.insertAndReturnId(terminal);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object get(final Long serverId, final Continuation<? super Terminal> continuation) {
    final String _sql = "SELECT * FROM Terminal WHERE serverId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null server id binds NULL. In SQL, serverId = NULL is never true, so the lookup returns
    // null and save() continues with id 0, which adds a new row.
    if (serverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, serverId);
    }
    // Lets coroutine cancellation interrupt the running query. false keeps this read outside any
    // transaction, on the query executor.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Terminal>() {
      @Override
      public Terminal call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name, so the order of SELECT * does not matter; a
          // missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "versionNum");
          final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
          final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
          final int _cursorIndexOfIsMainOffice = CursorUtil.getColumnIndexOrThrow(_cursor, "isMainOffice");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartTimeOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeOfDay");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfTerminalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "terminalCode");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final int _cursorIndexOfYmRadiusThresholdKm = CursorUtil.getColumnIndexOrThrow(_cursor, "ymRadiusThresholdKm");
          final Terminal _result;
          // Only the first returned row is read; with no match the result is null.
          if (_cursor.moveToFirst()) {
            _result = new Terminal();
            _result.setId(_cursor.getLong(_cursorIndexOfId));
            _result.setSid(_cursor.isNull(_cursorIndexOfSid) ? null : _cursor.getLong(_cursorIndexOfSid));
            _result.setVersionNum(_cursor.getLong(_cursorIndexOfVersionNum));
            // A NULL lastChangedDate skips the setter, so the new Terminal keeps its own default
            // for that property.
            if (!_cursor.isNull(_cursorIndexOfLastChangedDate)) {
              _result.setLastChangedDate(__converters.dateTimeFromTimestamp(_cursor.getLong(_cursorIndexOfLastChangedDate)));
            }
            // restState and deletedAt are passed to their setters even when the column is NULL, as
            // whatever their converter returns for null.
            _result.setRestState(__converters.restStateFromString(_cursor.isNull(_cursorIndexOfRestState) ? null : _cursor.getString(_cursorIndexOfRestState)));
            _result.setCity(_cursor.getString(_cursorIndexOfCity));
            final RCountry _tmpCountry = __converters.countryFromString(_cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry));
            // country, startTimeOfDay, state and timeZone are set only when their converter gives
            // a non-null value; otherwise the Terminal keeps its default.
            if (_tmpCountry != null) {
              _result.setCountry(_tmpCountry);
            }
            _result.setDeletedAt(__converters.dateTimeFromTimestamp(_cursor.isNull(_cursorIndexOfDeletedAt) ? null : _cursor.getLong(_cursorIndexOfDeletedAt)));
            // Turns the stored integer back into a boolean through the converter paired with
            // booleanToInt.
            _result.setMainOffice(__converters.booleanFromInt(_cursor.getInt(_cursorIndexOfIsMainOffice)));
            _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            _result.setName(_cursor.getString(_cursorIndexOfName));
            final LocalTime _tmpStartTimeOfDay = __converters.localTimeFromString(_cursor.isNull(_cursorIndexOfStartTimeOfDay) ? null : _cursor.getString(_cursorIndexOfStartTimeOfDay));
            if (_tmpStartTimeOfDay != null) {
              _result.setStartTimeOfDay(_tmpStartTimeOfDay);
            }
            _result.setPhoneNumber(_cursor.getString(_cursorIndexOfPhoneNumber));
            _result.setPostalCode(_cursor.getString(_cursorIndexOfPostalCode));
            final RStateCountry _tmpState = __converters.stateFromString(_cursor.isNull(_cursorIndexOfState) ? null : _cursor.getString(_cursorIndexOfState));
            if (_tmpState != null) {
              _result.setState(_tmpState);
            }
            _result.setStreet(_cursor.getString(_cursorIndexOfStreet));
            _result.setTerminalCode(_cursor.getString(_cursorIndexOfTerminalCode));
            final TimeZone _tmpTimeZone = __converters.timeZoneFromString(_cursor.isNull(_cursorIndexOfTimeZone) ? null : _cursor.getString(_cursorIndexOfTimeZone));
            if (_tmpTimeZone != null) {
              _result.setTimeZone(_tmpTimeZone);
            }
            // A NULL threshold stays null; any other value is read as a double.
            _result.setYmRadiusThresholdKm(_cursor.isNull(_cursorIndexOfYmRadiusThresholdKm) ? null : _cursor.getDouble(_cursorIndexOfYmRadiusThresholdKm));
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
    }, continuation);
  }

  // No converter classes are listed as required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
