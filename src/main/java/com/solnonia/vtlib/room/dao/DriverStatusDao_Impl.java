/*
 * Stores and loads DriverStatus rows in the `DriverStatus` table of a Room database, translating
 * between entity fields and SQL columns through one shared Converters instance. The constructor
 * prepares four statement holders on the same database: an insert, a delete by `_id`, a full-row
 * update, and a bulk delete by time and user. Each suspending method hands a Callable to
 * CoroutinesRoom.execute, and writes wrap their statement in a begin, mark-successful, end
 * transaction so a failure rolls back. Reads bind their arguments, walk a cursor and build
 * entities, strictly by column name for fixed queries and leniently for queries the caller passes
 * in. Four methods run base-class logic inside withTransaction so its several steps commit or roll
 * back together.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.hos.model.impl.GpsSource;
import com.solnonia.hosrules.model.REventType;
import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.Duration;
import com.solnonia.vtlib.model.impl.DriverStatus;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Concrete DAO over the abstract DriverStatusDao; it both implements the abstract queries and
 * overrides some base methods only to call back into them through `super` inside a transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DriverStatusDao_Impl extends DriverStatusDao {
  // Database every statement, query and transaction here runs against; the same object goes to the
  // base class, so base-class work and this class share connections and transactions.
  private final RoomDatabase __db;

  // Holds the compiled INSERT for one entity; its bind positions must follow the column order
  // written in its query string.
  private final EntityInsertionAdapter<DriverStatus> __insertionAdapterOfDriverStatus;

  // Deletes by primary key only; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<DriverStatus> __deletionAdapterOfDriverStatus;

  // Rewrites every column of the row whose `_id` matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<DriverStatus> __updateAdapterOfDriverStatus;

  // Cached compiled statement for deleteStatuses; every acquire must be paired with a release so
  // the statement can be lent out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteStatuses;

  // One converter instance serves writes and reads alike, so a value encoded on insert or update
  // is decoded by the matching method of the same object on read.
  private final Converters __converters = new Converters();

  // Only builds the statement holders; none of them touches the database until a method first uses
  // it.
  public DriverStatusDao_Impl(AppDatabase __db) {
    super(__db);
    this.__db = __db;
    this.__insertionAdapterOfDriverStatus = new EntityInsertionAdapter<DriverStatus>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure, such as an `_id` that already exists, throw and
        // undo the statement, so the surrounding insert transaction rolls back. The `nullif(?, 0)`
        // on `_id` turns an id of 0 into NULL, and SQLite then assigns the next rowid when `_id`
        // is an INTEGER PRIMARY KEY: an entity with id 0 might come back as 17, while one with id
        // 42 is stored as 42 or aborts if 42 is taken.
        return "INSERT OR ABORT INTO `DriverStatus` (`accountServerId`,`assetId`,`availableBreak`,`availableCycle`,`availableDrive`,`availableShift`,`engineHours`,`eventTime`,`eventType`,`fuelLevel`,`gainTimeHowMuch`,`gainTimeHowMuchNextDay`,`gainTimeWhen`,`gainTimeWhich`,`gpsSource`,`heading`,`latitude`,`longitude`,`location`,`mobileOSVersion`,`nextViolation`,`nextViolationTimestamp`,`odometerKm`,`softwareVersion`,`speedKph`,`userServerId`,`vbusConnected`,`vehiclePowerOn`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverStatus value) {
        stmt.bindLong(1, value.getAccountServerId());
        // assetId is a nullable Long, so it needs the NULL branch that accountServerId at position
        // 1 does not.
        if (value.getAssetId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssetId());
        }
        // A null Duration becomes SQL NULL rather than 0, so "unknown" and "zero" stay distinct.
        final Long _tmp = __converters.durationToMillis(value.getAvailableBreak());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1 = __converters.durationToMillis(value.getAvailableCycle());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Long _tmp_2 = __converters.durationToMillis(value.getAvailableDrive());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final Long _tmp_3 = __converters.durationToMillis(value.getAvailableShift());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final Long _tmp_4 = __converters.durationToMillis(value.getEngineHours());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_4);
        }
        // eventTime is stored as the number dateTimeToTimestamp returns; deleteStatuses compares
        // this column with `<` and the oldest and latest queries sort by it, so callers must pass
        // thresholds in the same encoding.
        final Long _tmp_5 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        // Event type, GPS source and rest state are stored as text via the converters, and reads
        // decode them with the matching FromString methods, so the two sides must round-trip.
        final String _tmp_6 = __converters.eventTypeToString(value.getEventType());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
        // fuelLevel is a nullable Integer bound as a long; NULL keeps "no reading" apart from a
        // level of 0.
        if (value.getFuelLevel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFuelLevel());
        }
        final Long _tmp_7 = __converters.durationToMillis(value.getGainTimeHowMuch());
        if (_tmp_7 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_7);
        }
        final Long _tmp_8 = __converters.durationToMillis(value.getGainTimeHowMuchNextDay());
        if (_tmp_8 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_8);
        }
        final Long _tmp_9 = __converters.dateTimeToTimestamp(value.getGainTimeWhen());
        if (_tmp_9 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_9);
        }
        if (value.getGainTimeWhich() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGainTimeWhich());
        }
        final String _tmp_10 = __converters.gpsSourceToString(value.getGpsSource());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_10);
        }
        // heading, latitude and longitude are primitives, so they are always bound and can never
        // be stored as NULL from this path.
        stmt.bindLong(16, value.getHeading());
        stmt.bindDouble(17, value.getLatitude());
        stmt.bindDouble(18, value.getLongitude());
        if (value.getLocation() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocation());
        }
        if (value.getMobileOSVersion() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMobileOSVersion());
        }
        if (value.getNextViolation() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getNextViolation());
        }
        final Long _tmp_11 = __converters.dateTimeToTimestamp(value.getNextViolationTimestamp());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_11);
        }
        // odometerKm and speedKph at 23 and 25 are primitive doubles and likewise never bound as
        // NULL.
        stmt.bindDouble(23, value.getOdometerKm());
        if (value.getSoftwareVersion() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSoftwareVersion());
        }
        stmt.bindDouble(25, value.getSpeedKph());
        stmt.bindLong(26, value.getUserServerId());
        // booleanToInt returns a primitive int, so both flags are always bound as numbers and read
        // back through booleanFromInt.
        final int _tmp_12 = __converters.booleanToInt(value.getVbusConnected());
        stmt.bindLong(27, _tmp_12);
        final int _tmp_13 = __converters.booleanToInt(value.getVehiclePowerOn());
        stmt.bindLong(28, _tmp_13);
        // The local id goes to position 29, the placeholder wrapped in nullif, which is what lets
        // a fresh entity with id 0 receive a database-chosen key.
        stmt.bindLong(29, value.getId());
        // The server id, column `serverId`, may be null and is then stored as SQL NULL.
        if (value.getSid() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getSid());
        }
        // lastChangedDate uses the same timestamp encoding as eventTime.
        final Long _tmp_14 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_14 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_14);
        }
        final String _tmp_15 = __converters.restStateToString(value.getRestState());
        if (_tmp_15 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_15);
        }
      }
    };
    // handle() returns the number of rows removed, 0 when no row carries the entity's id.
    this.__deletionAdapterOfDriverStatus = new EntityDeletionOrUpdateAdapter<DriverStatus>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DriverStatus` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverStatus value) {
        // The single placeholder is the `_id` in the WHERE clause.
        stmt.bindLong(1, value.getId());
      }
    };
    // Like the insert, OR ABORT makes a constraint failure throw so the caller's transaction rolls
    // back instead of leaving a partial write.
    this.__updateAdapterOfDriverStatus = new EntityDeletionOrUpdateAdapter<DriverStatus>(__db) {
      @Override
      public String createQuery() {
        // 33 placeholders: 32 in SET, in the same order as the insert's columns, plus the WHERE
        // key; `_id` is set to the very value it is matched on, so an update never moves a row to
        // a new key.
        return "UPDATE OR ABORT `DriverStatus` SET `accountServerId` = ?,`assetId` = ?,`availableBreak` = ?,`availableCycle` = ?,`availableDrive` = ?,`availableShift` = ?,`engineHours` = ?,`eventTime` = ?,`eventType` = ?,`fuelLevel` = ?,`gainTimeHowMuch` = ?,`gainTimeHowMuchNextDay` = ?,`gainTimeWhen` = ?,`gainTimeWhich` = ?,`gpsSource` = ?,`heading` = ?,`latitude` = ?,`longitude` = ?,`location` = ?,`mobileOSVersion` = ?,`nextViolation` = ?,`nextViolationTimestamp` = ?,`odometerKm` = ?,`softwareVersion` = ?,`speedKph` = ?,`userServerId` = ?,`vbusConnected` = ?,`vehiclePowerOn` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverStatus value) {
        // Positions 1 to 32 repeat the insert's bind order exactly; any change to one bind method
        // or column list has to be mirrored in the other three places.
        stmt.bindLong(1, value.getAccountServerId());
        if (value.getAssetId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssetId());
        }
        final Long _tmp = __converters.durationToMillis(value.getAvailableBreak());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1 = __converters.durationToMillis(value.getAvailableCycle());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Long _tmp_2 = __converters.durationToMillis(value.getAvailableDrive());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final Long _tmp_3 = __converters.durationToMillis(value.getAvailableShift());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final Long _tmp_4 = __converters.durationToMillis(value.getEngineHours());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_4);
        }
        final Long _tmp_5 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        final String _tmp_6 = __converters.eventTypeToString(value.getEventType());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
        if (value.getFuelLevel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFuelLevel());
        }
        final Long _tmp_7 = __converters.durationToMillis(value.getGainTimeHowMuch());
        if (_tmp_7 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_7);
        }
        final Long _tmp_8 = __converters.durationToMillis(value.getGainTimeHowMuchNextDay());
        if (_tmp_8 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_8);
        }
        final Long _tmp_9 = __converters.dateTimeToTimestamp(value.getGainTimeWhen());
        if (_tmp_9 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_9);
        }
        if (value.getGainTimeWhich() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGainTimeWhich());
        }
        final String _tmp_10 = __converters.gpsSourceToString(value.getGpsSource());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_10);
        }
        stmt.bindLong(16, value.getHeading());
        stmt.bindDouble(17, value.getLatitude());
        stmt.bindDouble(18, value.getLongitude());
        if (value.getLocation() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocation());
        }
        if (value.getMobileOSVersion() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMobileOSVersion());
        }
        if (value.getNextViolation() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getNextViolation());
        }
        final Long _tmp_11 = __converters.dateTimeToTimestamp(value.getNextViolationTimestamp());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_11);
        }
        stmt.bindDouble(23, value.getOdometerKm());
        if (value.getSoftwareVersion() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSoftwareVersion());
        }
        stmt.bindDouble(25, value.getSpeedKph());
        stmt.bindLong(26, value.getUserServerId());
        final int _tmp_12 = __converters.booleanToInt(value.getVbusConnected());
        stmt.bindLong(27, _tmp_12);
        final int _tmp_13 = __converters.booleanToInt(value.getVehiclePowerOn());
        stmt.bindLong(28, _tmp_13);
        // Unlike the insert there is no nullif here, so position 29 writes the id unchanged.
        stmt.bindLong(29, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getSid());
        }
        final Long _tmp_14 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_14 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_14);
        }
        final String _tmp_15 = __converters.restStateToString(value.getRestState());
        if (_tmp_15 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_15);
        }
        // Position 33 is the WHERE key and holds the same id as position 29; for id 7 the
        // statement runs as SET `_id` = 7 ... WHERE `_id` = 7.
        stmt.bindLong(33, value.getId());
      }
    };
    // Deletes rows strictly earlier than the threshold: a row whose eventTime equals it is kept,
    // and a NULL eventTime never satisfies `<`, so such rows are kept too.
    this.__preparedStmtOfDeleteStatuses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DriverStatus WHERE eventTime < ? AND userServerId = ?";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction: if any row aborts, the exception escapes before
  // setTransactionSuccessful and none of the list is kept. The returned ids follow the order of
  // the input list, and an empty list yields an empty id list.
  @Override
  public Object _insert(final List<? extends DriverStatus> objects,
      Continuation<? super List<Long>> p1) {
    // The `true` flag tells Room the callable runs a transaction, so it is dispatched on the
    // database's transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // setTransactionSuccessful must come before endTransaction; if the insert throws, the call
        // is skipped and endTransaction in the finally rolls back.
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfDriverStatus.insertAndReturnIdsList(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Returns the row id of the new row, which is the database-chosen value when the entity's id was
  // 0.
  @Override
  public Object _insert(final DriverStatus obj, Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfDriverStatus.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Returns 1 when a row with the entity's id existed and was removed, otherwise 0.
  @Override
  public Object delete(final DriverStatus obj, Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__deletionAdapterOfDriverStatus.handle(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Sums the rows removed over the whole list in one transaction; a duplicate entity counts once,
  // so ids [3, 3, 9] with 9 absent return 1.
  @Override
  public Object delete(final List<? extends DriverStatus> objects, Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__deletionAdapterOfDriverStatus.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Returns 1 if a row with the entity's id was rewritten and 0 if none exists; it never inserts a
  // missing row.
  @Override
  public Object update(final DriverStatus obj, Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfDriverStatus.handle(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Updates every entity in one transaction and returns the total rows changed; entities without a
  // stored row add 0.
  @Override
  public Object update(final List<? extends DriverStatus> objects, Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfDriverStatus.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Runs the base implementation inside a single database transaction.
  @Override
  public Object insertNewDriverStatus(final DriverStatus driverStatus, final int cacheSize,
      Continuation<? super Unit> p2) {
    // withTransaction suspends until the transaction ends; if the base method throws, everything
    // it wrote through this database is rolled back and the exception reaches the caller.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        return DriverStatusDao_Impl.super.insertNewDriverStatus(driverStatus, cacheSize, __cont);
      }
    }, p2);
  }

  // Runs the base deleteBatch in a transaction, so the rows of the batch are removed together or
  // not at all, and its returned count is passed through.
  @Override
  public Object deleteBatch(final List<DriverStatus> batch, Continuation<? super Integer> p1) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(Continuation<? super Integer> __cont) {
        return DriverStatusDao_Impl.super.deleteBatch(batch, __cont);
      }
    }, p1);
  }

  // Takes a DateTime, while deleteStatuses below takes an already encoded long; the base-class
  // logic runs inside one transaction and its count is returned unchanged.
  @Override
  public Object deleteStatusesBeforeTime(final DateTime deleteStatusesBefore, final long userServerId,
      Continuation<? super Integer> p2) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(Continuation<? super Integer> __cont) {
        return DriverStatusDao_Impl.super.deleteStatusesBeforeTime(deleteStatusesBefore, userServerId, __cont);
      }
    }, p2);
  }

  // The two flags are passed through untouched; whatever reads, checks and writes the base update
  // performs commit together or not at all.
  @Override
  public Object update(final DriverStatus obj, final boolean checkVersionNumber,
      final boolean incrementVersionNumber, Continuation<? super Integer> p3) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(Continuation<? super Integer> __cont) {
        return DriverStatusDao_Impl.super.update(obj, checkVersionNumber, incrementVersionNumber, __cont);
      }
    }, p3);
  }

  // Removes one user's rows with eventTime below the threshold and returns how many went: with
  // rows at 100, 200 and 300 for user 5 and a threshold of 250, two rows are deleted and 2 is
  // returned. The threshold must be in the encoding dateTimeToTimestamp writes.
  @Override
  public Object deleteStatuses(final long deleteStatusesBefore, final long userServerId,
      Continuation<? super Integer> p2) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Arguments are bound before the transaction starts; both are plain longs, so neither can
        // be NULL.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStatuses.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, deleteStatusesBefore);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userServerId);
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows the DELETE removed.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction in the finally, so the cached statement is handed
          // back even when the delete throws.
          __preparedStmtOfDeleteStatuses.release(_stmt);
        }
      }
    }, p2);
  }

  // count(*) always returns exactly one row and never NULL, so a user with no rows gets 0, not
  // null.
  @Override
  public Object getCountByUserId(final long userServerId, Continuation<? super Integer> p1) {
    final String _sql = "SELECT count(*) as count FROM DriverStatus WHERE userServerId = ?";
    // The query object comes from a pool sized for one argument and goes back to it in the finally
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    // The cancellation signal lets cancelling the calling coroutine interrupt a query already
    // running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // `false` marks a plain read, so no transaction is opened around it.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Returns the `_id` of the user's row with the smallest eventTime, or null when the user has no
  // rows. SQLite sorts NULL before any number in ascending order, so a row with a NULL eventTime
  // would be chosen first; among equal times the row picked is not fixed.
  @Override
  public Object getOldestDriverStatusId(final long userServerId, Continuation<? super Integer> p1) {
    final String _sql = "SELECT _id FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The cursor is read only at its first row; LIMIT 1 leaves at most one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Returns up to `count` of the user's rows, newest eventTime first. A count of 0 gives an empty
  // list; SQLite treats a negative LIMIT as no limit, so it returns every row of the user.
  @Override
  public Object getLatestByUserServerIdAndCount(final long userServerId, final int count,
      Continuation<? super List<DriverStatus>> p2) {
    final String _sql = "SELECT * FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    _argIndex = 2;
    // count is widened from int to long for binding as the LIMIT value.
    _statement.bindLong(_argIndex, count);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DriverStatus>>() {
      @Override
      public List<DriverStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if a column is absent, unlike the lenient converter
          // further down; SELECT * over this table yields all 32 names.
          final int _cursorIndexOfAccountServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountServerId");
          final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
          final int _cursorIndexOfAvailableBreak = CursorUtil.getColumnIndexOrThrow(_cursor, "availableBreak");
          final int _cursorIndexOfAvailableCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "availableCycle");
          final int _cursorIndexOfAvailableDrive = CursorUtil.getColumnIndexOrThrow(_cursor, "availableDrive");
          final int _cursorIndexOfAvailableShift = CursorUtil.getColumnIndexOrThrow(_cursor, "availableShift");
          final int _cursorIndexOfEngineHours = CursorUtil.getColumnIndexOrThrow(_cursor, "engineHours");
          final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLevel");
          final int _cursorIndexOfGainTimeHowMuch = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeHowMuch");
          final int _cursorIndexOfGainTimeHowMuchNextDay = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeHowMuchNextDay");
          final int _cursorIndexOfGainTimeWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeWhen");
          final int _cursorIndexOfGainTimeWhich = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeWhich");
          final int _cursorIndexOfGpsSource = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSource");
          final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfMobileOSVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileOSVersion");
          final int _cursorIndexOfNextViolation = CursorUtil.getColumnIndexOrThrow(_cursor, "nextViolation");
          final int _cursorIndexOfNextViolationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "nextViolationTimestamp");
          final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
          final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "softwareVersion");
          final int _cursorIndexOfSpeedKph = CursorUtil.getColumnIndexOrThrow(_cursor, "speedKph");
          final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
          final int _cursorIndexOfVbusConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "vbusConnected");
          final int _cursorIndexOfVehiclePowerOn = CursorUtil.getColumnIndexOrThrow(_cursor, "vehiclePowerOn");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
          final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
          // The list is presized to the cursor's row count.
          final List<DriverStatus> _result = new ArrayList<DriverStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _item_accountServerId;
            _item_accountServerId = _cursor.getLong(_cursorIndexOfAccountServerId);
            final Long _item_assetId;
            if (_cursor.isNull(_cursorIndexOfAssetId)) {
              _item_assetId = null;
            } else {
              _item_assetId = _cursor.getLong(_cursorIndexOfAssetId);
            }
            // A NULL column is passed to durationFromMillis as null, the reverse of how the bind
            // methods store a null Duration.
            final Duration _item_availableBreak;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAvailableBreak)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAvailableBreak);
            }
            _item_availableBreak = __converters.durationFromMillis(_tmp);
            final Duration _item_availableCycle;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAvailableCycle)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAvailableCycle);
            }
            _item_availableCycle = __converters.durationFromMillis(_tmp_1);
            final Duration _item_availableDrive;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAvailableDrive)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfAvailableDrive);
            }
            _item_availableDrive = __converters.durationFromMillis(_tmp_2);
            final Duration _item_availableShift;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAvailableShift)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfAvailableShift);
            }
            _item_availableShift = __converters.durationFromMillis(_tmp_3);
            final Duration _item_engineHours;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfEngineHours)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfEngineHours);
            }
            _item_engineHours = __converters.durationFromMillis(_tmp_4);
            // eventTime is decoded with dateTimeFromTimestamp, the inverse of the encoding used on
            // insert and update.
            final DateTime _item_eventTime;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfEventTime)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfEventTime);
            }
            _item_eventTime = __converters.dateTimeFromTimestamp(_tmp_5);
            final REventType _item_eventType;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfEventType);
            }
            _item_eventType = __converters.eventTypeFromString(_tmp_6);
            final Integer _item_fuelLevel;
            if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
              _item_fuelLevel = null;
            } else {
              _item_fuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
            }
            final Duration _item_gainTimeHowMuch;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfGainTimeHowMuch)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfGainTimeHowMuch);
            }
            _item_gainTimeHowMuch = __converters.durationFromMillis(_tmp_7);
            final Duration _item_gainTimeHowMuchNextDay;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfGainTimeHowMuchNextDay)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfGainTimeHowMuchNextDay);
            }
            _item_gainTimeHowMuchNextDay = __converters.durationFromMillis(_tmp_8);
            final DateTime _item_gainTimeWhen;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfGainTimeWhen)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfGainTimeWhen);
            }
            _item_gainTimeWhen = __converters.dateTimeFromTimestamp(_tmp_9);
            final String _item_gainTimeWhich;
            if (_cursor.isNull(_cursorIndexOfGainTimeWhich)) {
              _item_gainTimeWhich = null;
            } else {
              _item_gainTimeWhich = _cursor.getString(_cursorIndexOfGainTimeWhich);
            }
            // GPS source text is decoded back to the enum-like GpsSource via the converter.
            final GpsSource _item_gpsSource;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfGpsSource)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfGpsSource);
            }
            _item_gpsSource = __converters.gpsSourceFromString(_tmp_10);
            final int _item_heading;
            _item_heading = _cursor.getInt(_cursorIndexOfHeading);
            final double _item_latitude;
            _item_latitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _item_longitude;
            _item_longitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _item_location;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _item_location = null;
            } else {
              _item_location = _cursor.getString(_cursorIndexOfLocation);
            }
            final String _item_mobileOSVersion;
            if (_cursor.isNull(_cursorIndexOfMobileOSVersion)) {
              _item_mobileOSVersion = null;
            } else {
              _item_mobileOSVersion = _cursor.getString(_cursorIndexOfMobileOSVersion);
            }
            final String _item_nextViolation;
            if (_cursor.isNull(_cursorIndexOfNextViolation)) {
              _item_nextViolation = null;
            } else {
              _item_nextViolation = _cursor.getString(_cursorIndexOfNextViolation);
            }
            final DateTime _item_nextViolationTimestamp;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfNextViolationTimestamp)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfNextViolationTimestamp);
            }
            _item_nextViolationTimestamp = __converters.dateTimeFromTimestamp(_tmp_11);
            final double _item_odometerKm;
            _item_odometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
            final String _item_softwareVersion;
            if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
              _item_softwareVersion = null;
            } else {
              _item_softwareVersion = _cursor.getString(_cursorIndexOfSoftwareVersion);
            }
            final double _item_speedKph;
            _item_speedKph = _cursor.getDouble(_cursorIndexOfSpeedKph);
            final long _item_userServerId;
            _item_userServerId = _cursor.getLong(_cursorIndexOfUserServerId);
            // Both flags are read as ints with no NULL check and turned into booleans by
            // booleanFromInt.
            final boolean _item_vbusConnected;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfVbusConnected);
            _item_vbusConnected = __converters.booleanFromInt(_tmp_12);
            final boolean _item_vehiclePowerOn;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfVehiclePowerOn);
            _item_vehiclePowerOn = __converters.booleanFromInt(_tmp_13);
            final DriverStatus _item;
            // The constructor takes the 28 values read so far; id, server id, lastChangedDate and
            // restState are not constructor arguments and are set afterwards through setters.
            _item = new DriverStatus(_item_accountServerId,_item_assetId,_item_availableBreak,_item_availableCycle,_item_availableDrive,_item_availableShift,_item_engineHours,_item_eventTime,_item_eventType,_item_fuelLevel,_item_gainTimeHowMuch,_item_gainTimeHowMuchNextDay,_item_gainTimeWhen,_item_gainTimeWhich,_item_gpsSource,_item_heading,_item_latitude,_item_longitude,_item_location,_item_mobileOSVersion,_item_nextViolation,_item_nextViolationTimestamp,_item_odometerKm,_item_softwareVersion,_item_speedKph,_item_userServerId,_item_vbusConnected,_item_vehiclePowerOn);
            final long _tmp_14;
            _tmp_14 = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmp_14);
            final Long _tmpSid;
            if (_cursor.isNull(_cursorIndexOfSid)) {
              _tmpSid = null;
            } else {
              _tmpSid = _cursor.getLong(_cursorIndexOfSid);
            }
            // A NULL `serverId` column becomes a null server id on the entity.
            _item.setSid(_tmpSid);
            final DateTime _tmpLastChangedDate;
            final Long _tmp_15;
            if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getLong(_cursorIndexOfLastChangedDate);
            }
            _tmpLastChangedDate = __converters.dateTimeFromTimestamp(_tmp_15);
            _item.setLastChangedDate(_tmpLastChangedDate);
            final String _tmp_16;
            if (_cursor.isNull(_cursorIndexOfRestState)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getString(_cursorIndexOfRestState);
            }
            // restState is decoded from text and set last, after the other setters.
            _item.setRestState(__converters.restStateFromString(_tmp_16));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p2);
  }

  // Runs a query supplied by the caller and maps every row with the lenient converter, so a
  // partial projection works: "SELECT _id, eventTime FROM DriverStatus" gives entities with only
  // those two filled and the rest at defaults.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<? extends DriverStatus>> p1) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends DriverStatus>>() {
      @Override
      public List<? extends DriverStatus> call() throws Exception {
        // The caller's query is run as given; this method binds nothing itself.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<DriverStatus> _result = new ArrayList<DriverStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comSolnoniaVtlibModelImplDriverStatus(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, p1);
  }

  // Returns the first column of the first row as a Long; later rows and columns are ignored. An
  // aggregate such as max(eventTime) over no rows gives one NULL row, so the result is null, as it
  // is when there are no rows at all.
  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery _internalQuery, Continuation<? super Long> p1) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, p1);
  }

  // Maps each row to a pair of the `serverId` and `_id` columns, looked up by name so the query
  // may select them in any order.
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<ServerIdToLocalId>> p1) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // getColumnIndex returns -1 for a column the query did not select; that side of each
          // pair then becomes 0L.
          final int _result_cursorIndex1 = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _result_cursorIndex2 = CursorUtil.getColumnIndex(_cursor, "_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServerIdToLocalId _item;
            final long _tmp;
            // There is no NULL check here, so a NULL column is read directly as a long.
            if ((_result_cursorIndex1 != (-1))) {
              _tmp = _cursor.getLong(_result_cursorIndex1);
            } else {
              _tmp = 0L;
            }
            final long _tmp_1;
            if ((_result_cursorIndex2 != (-1))) {
              _tmp_1 = _cursor.getLong(_result_cursorIndex2);
            } else {
              _tmp_1 = 0L;
            }
            // Argument order is the server id first, then the local `_id`.
            _item = new ServerIdToLocalId(_tmp, _tmp_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, p1);
  }

  // Collects the first column of every row; a NULL becomes a null element, so the list always has
  // one entry per row.
  @Override
  public Object getServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<Long>> p1) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, p1);
  }

  // Empty because the Converters instance is created by this class itself, so the database builder
  // has nothing to supply.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Builds one entity from the current cursor row while tolerating missing columns: an absent
  // numeric column becomes 0 or 0L, an absent boolean false and an absent object null. For the
  // four setter-only fields an absent column means the setter is skipped, so the entity keeps
  // whatever its constructor left there.
  private DriverStatus __entityCursorConverter_comSolnoniaVtlibModelImplDriverStatus(
      final Cursor cursor) {
    // Column positions are looked up by name on every call, and getViaQuery calls this once per
    // row.
    final int columnIndexOfAccountServerId = cursor.getColumnIndex("accountServerId");
    final int columnIndexOfAssetId = cursor.getColumnIndex("assetId");
    final int columnIndexOfAvailableBreak = cursor.getColumnIndex("availableBreak");
    final int columnIndexOfAvailableCycle = cursor.getColumnIndex("availableCycle");
    final int columnIndexOfAvailableDrive = cursor.getColumnIndex("availableDrive");
    final int columnIndexOfAvailableShift = cursor.getColumnIndex("availableShift");
    final int columnIndexOfEngineHours = cursor.getColumnIndex("engineHours");
    final int columnIndexOfEventTime = cursor.getColumnIndex("eventTime");
    final int columnIndexOfEventType = cursor.getColumnIndex("eventType");
    final int columnIndexOfFuelLevel = cursor.getColumnIndex("fuelLevel");
    final int columnIndexOfGainTimeHowMuch = cursor.getColumnIndex("gainTimeHowMuch");
    final int columnIndexOfGainTimeHowMuchNextDay = cursor.getColumnIndex("gainTimeHowMuchNextDay");
    final int columnIndexOfGainTimeWhen = cursor.getColumnIndex("gainTimeWhen");
    final int columnIndexOfGainTimeWhich = cursor.getColumnIndex("gainTimeWhich");
    final int columnIndexOfGpsSource = cursor.getColumnIndex("gpsSource");
    final int columnIndexOfHeading = cursor.getColumnIndex("heading");
    final int columnIndexOfLatitude = cursor.getColumnIndex("latitude");
    final int columnIndexOfLongitude = cursor.getColumnIndex("longitude");
    final int columnIndexOfLocation = cursor.getColumnIndex("location");
    final int columnIndexOfMobileOSVersion = cursor.getColumnIndex("mobileOSVersion");
    final int columnIndexOfNextViolation = cursor.getColumnIndex("nextViolation");
    final int columnIndexOfNextViolationTimestamp = cursor.getColumnIndex("nextViolationTimestamp");
    final int columnIndexOfOdometerKm = cursor.getColumnIndex("odometerKm");
    final int columnIndexOfSoftwareVersion = cursor.getColumnIndex("softwareVersion");
    final int columnIndexOfSpeedKph = cursor.getColumnIndex("speedKph");
    final int columnIndexOfUserServerId = cursor.getColumnIndex("userServerId");
    final int columnIndexOfVbusConnected = cursor.getColumnIndex("vbusConnected");
    final int columnIndexOfVehiclePowerOn = cursor.getColumnIndex("vehiclePowerOn");
    final int columnIndexOfId = cursor.getColumnIndex("_id");
    final int columnIndexOfSid = cursor.getColumnIndex("serverId");
    final int columnIndexOfLastChangedDate = cursor.getColumnIndex("lastChangedDate");
    final int columnIndexOfRestState = cursor.getColumnIndex("restState");
    final long _tmpAccountServerId;
    // accountServerId is primitive, so an absent column yields 0L rather than null.
    if ((columnIndexOfAccountServerId != (-1))) {
      _tmpAccountServerId = cursor.getLong(columnIndexOfAccountServerId);
    } else {
      _tmpAccountServerId = 0L;
    }
    // A present column can still be NULL, hence the inner isNull check nested inside the presence
    // check.
    final Long _tmpAssetId;
    if ((columnIndexOfAssetId != (-1))) {
      final Long _tmp;
      if (cursor.isNull(columnIndexOfAssetId)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(columnIndexOfAssetId);
      }
      _tmpAssetId = _tmp;
    } else {
      _tmpAssetId = null;
    }
    // A missing column skips the converter entirely, so the Duration is null whatever
    // durationFromMillis would return for null.
    final Duration _tmpAvailableBreak;
    if ((columnIndexOfAvailableBreak != (-1))) {
      final Long _tmp;
      if (cursor.isNull(columnIndexOfAvailableBreak)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(columnIndexOfAvailableBreak);
      }
      _tmpAvailableBreak = __converters.durationFromMillis(_tmp);
    } else {
      _tmpAvailableBreak = null;
    }
    final Duration _tmpAvailableCycle;
    if ((columnIndexOfAvailableCycle != (-1))) {
      final Long _tmp_1;
      if (cursor.isNull(columnIndexOfAvailableCycle)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getLong(columnIndexOfAvailableCycle);
      }
      _tmpAvailableCycle = __converters.durationFromMillis(_tmp_1);
    } else {
      _tmpAvailableCycle = null;
    }
    final Duration _tmpAvailableDrive;
    if ((columnIndexOfAvailableDrive != (-1))) {
      final Long _tmp_2;
      if (cursor.isNull(columnIndexOfAvailableDrive)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getLong(columnIndexOfAvailableDrive);
      }
      _tmpAvailableDrive = __converters.durationFromMillis(_tmp_2);
    } else {
      _tmpAvailableDrive = null;
    }
    final Duration _tmpAvailableShift;
    if ((columnIndexOfAvailableShift != (-1))) {
      final Long _tmp_3;
      if (cursor.isNull(columnIndexOfAvailableShift)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getLong(columnIndexOfAvailableShift);
      }
      _tmpAvailableShift = __converters.durationFromMillis(_tmp_3);
    } else {
      _tmpAvailableShift = null;
    }
    final Duration _tmpEngineHours;
    if ((columnIndexOfEngineHours != (-1))) {
      final Long _tmp_4;
      if (cursor.isNull(columnIndexOfEngineHours)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getLong(columnIndexOfEngineHours);
      }
      _tmpEngineHours = __converters.durationFromMillis(_tmp_4);
    } else {
      _tmpEngineHours = null;
    }
    // A present but NULL eventTime still goes through dateTimeFromTimestamp with null, whereas an
    // absent column bypasses the converter.
    final DateTime _tmpEventTime;
    if ((columnIndexOfEventTime != (-1))) {
      final Long _tmp_5;
      if (cursor.isNull(columnIndexOfEventTime)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getLong(columnIndexOfEventTime);
      }
      _tmpEventTime = __converters.dateTimeFromTimestamp(_tmp_5);
    } else {
      _tmpEventTime = null;
    }
    // Event type follows the same pattern: present columns are decoded from text, absent ones give
    // null without calling the converter.
    final REventType _tmpEventType;
    if ((columnIndexOfEventType != (-1))) {
      final String _tmp_6;
      if (cursor.isNull(columnIndexOfEventType)) {
        _tmp_6 = null;
      } else {
        _tmp_6 = cursor.getString(columnIndexOfEventType);
      }
      _tmpEventType = __converters.eventTypeFromString(_tmp_6);
    } else {
      _tmpEventType = null;
    }
    final Integer _tmpFuelLevel;
    if ((columnIndexOfFuelLevel != (-1))) {
      if (cursor.isNull(columnIndexOfFuelLevel)) {
        _tmpFuelLevel = null;
      } else {
        _tmpFuelLevel = cursor.getInt(columnIndexOfFuelLevel);
      }
    } else {
      _tmpFuelLevel = null;
    }
    final Duration _tmpGainTimeHowMuch;
    if ((columnIndexOfGainTimeHowMuch != (-1))) {
      final Long _tmp_7;
      if (cursor.isNull(columnIndexOfGainTimeHowMuch)) {
        _tmp_7 = null;
      } else {
        _tmp_7 = cursor.getLong(columnIndexOfGainTimeHowMuch);
      }
      _tmpGainTimeHowMuch = __converters.durationFromMillis(_tmp_7);
    } else {
      _tmpGainTimeHowMuch = null;
    }
    final Duration _tmpGainTimeHowMuchNextDay;
    if ((columnIndexOfGainTimeHowMuchNextDay != (-1))) {
      final Long _tmp_8;
      if (cursor.isNull(columnIndexOfGainTimeHowMuchNextDay)) {
        _tmp_8 = null;
      } else {
        _tmp_8 = cursor.getLong(columnIndexOfGainTimeHowMuchNextDay);
      }
      _tmpGainTimeHowMuchNextDay = __converters.durationFromMillis(_tmp_8);
    } else {
      _tmpGainTimeHowMuchNextDay = null;
    }
    final DateTime _tmpGainTimeWhen;
    if ((columnIndexOfGainTimeWhen != (-1))) {
      final Long _tmp_9;
      if (cursor.isNull(columnIndexOfGainTimeWhen)) {
        _tmp_9 = null;
      } else {
        _tmp_9 = cursor.getLong(columnIndexOfGainTimeWhen);
      }
      _tmpGainTimeWhen = __converters.dateTimeFromTimestamp(_tmp_9);
    } else {
      _tmpGainTimeWhen = null;
    }
    final String _tmpGainTimeWhich;
    if ((columnIndexOfGainTimeWhich != (-1))) {
      if (cursor.isNull(columnIndexOfGainTimeWhich)) {
        _tmpGainTimeWhich = null;
      } else {
        _tmpGainTimeWhich = cursor.getString(columnIndexOfGainTimeWhich);
      }
    } else {
      _tmpGainTimeWhich = null;
    }
    final GpsSource _tmpGpsSource;
    if ((columnIndexOfGpsSource != (-1))) {
      final String _tmp_10;
      if (cursor.isNull(columnIndexOfGpsSource)) {
        _tmp_10 = null;
      } else {
        _tmp_10 = cursor.getString(columnIndexOfGpsSource);
      }
      _tmpGpsSource = __converters.gpsSourceFromString(_tmp_10);
    } else {
      _tmpGpsSource = null;
    }
    // heading, latitude and longitude fall back to 0 when the query did not select them.
    final int _tmpHeading;
    if ((columnIndexOfHeading != (-1))) {
      _tmpHeading = cursor.getInt(columnIndexOfHeading);
    } else {
      _tmpHeading = 0;
    }
    final double _tmpLatitude;
    if ((columnIndexOfLatitude != (-1))) {
      _tmpLatitude = cursor.getDouble(columnIndexOfLatitude);
    } else {
      _tmpLatitude = 0;
    }
    final double _tmpLongitude;
    if ((columnIndexOfLongitude != (-1))) {
      _tmpLongitude = cursor.getDouble(columnIndexOfLongitude);
    } else {
      _tmpLongitude = 0;
    }
    final String _tmpLocation;
    if ((columnIndexOfLocation != (-1))) {
      if (cursor.isNull(columnIndexOfLocation)) {
        _tmpLocation = null;
      } else {
        _tmpLocation = cursor.getString(columnIndexOfLocation);
      }
    } else {
      _tmpLocation = null;
    }
    final String _tmpMobileOSVersion;
    if ((columnIndexOfMobileOSVersion != (-1))) {
      if (cursor.isNull(columnIndexOfMobileOSVersion)) {
        _tmpMobileOSVersion = null;
      } else {
        _tmpMobileOSVersion = cursor.getString(columnIndexOfMobileOSVersion);
      }
    } else {
      _tmpMobileOSVersion = null;
    }
    final String _tmpNextViolation;
    if ((columnIndexOfNextViolation != (-1))) {
      if (cursor.isNull(columnIndexOfNextViolation)) {
        _tmpNextViolation = null;
      } else {
        _tmpNextViolation = cursor.getString(columnIndexOfNextViolation);
      }
    } else {
      _tmpNextViolation = null;
    }
    final DateTime _tmpNextViolationTimestamp;
    if ((columnIndexOfNextViolationTimestamp != (-1))) {
      final Long _tmp_11;
      if (cursor.isNull(columnIndexOfNextViolationTimestamp)) {
        _tmp_11 = null;
      } else {
        _tmp_11 = cursor.getLong(columnIndexOfNextViolationTimestamp);
      }
      _tmpNextViolationTimestamp = __converters.dateTimeFromTimestamp(_tmp_11);
    } else {
      _tmpNextViolationTimestamp = null;
    }
    final double _tmpOdometerKm;
    if ((columnIndexOfOdometerKm != (-1))) {
      _tmpOdometerKm = cursor.getDouble(columnIndexOfOdometerKm);
    } else {
      _tmpOdometerKm = 0;
    }
    final String _tmpSoftwareVersion;
    if ((columnIndexOfSoftwareVersion != (-1))) {
      if (cursor.isNull(columnIndexOfSoftwareVersion)) {
        _tmpSoftwareVersion = null;
      } else {
        _tmpSoftwareVersion = cursor.getString(columnIndexOfSoftwareVersion);
      }
    } else {
      _tmpSoftwareVersion = null;
    }
    final double _tmpSpeedKph;
    if ((columnIndexOfSpeedKph != (-1))) {
      _tmpSpeedKph = cursor.getDouble(columnIndexOfSpeedKph);
    } else {
      _tmpSpeedKph = 0;
    }
    // userServerId falls back to 0L when absent.
    final long _tmpUserServerId;
    if ((columnIndexOfUserServerId != (-1))) {
      _tmpUserServerId = cursor.getLong(columnIndexOfUserServerId);
    } else {
      _tmpUserServerId = 0L;
    }
    // Missing flag columns read as false without calling booleanFromInt.
    final boolean _tmpVbusConnected;
    if ((columnIndexOfVbusConnected != (-1))) {
      final int _tmp_12;
      _tmp_12 = cursor.getInt(columnIndexOfVbusConnected);
      _tmpVbusConnected = __converters.booleanFromInt(_tmp_12);
    } else {
      _tmpVbusConnected = false;
    }
    final boolean _tmpVehiclePowerOn;
    if ((columnIndexOfVehiclePowerOn != (-1))) {
      final int _tmp_13;
      _tmp_13 = cursor.getInt(columnIndexOfVehiclePowerOn);
      _tmpVehiclePowerOn = __converters.booleanFromInt(_tmp_13);
    } else {
      _tmpVehiclePowerOn = false;
    }
    // The same 28-argument constructor as the strict reader, fed with the possibly defaulted
    // values.
    final DriverStatus _result = new DriverStatus(_tmpAccountServerId,_tmpAssetId,_tmpAvailableBreak,_tmpAvailableCycle,_tmpAvailableDrive,_tmpAvailableShift,_tmpEngineHours,_tmpEventTime,_tmpEventType,_tmpFuelLevel,_tmpGainTimeHowMuch,_tmpGainTimeHowMuchNextDay,_tmpGainTimeWhen,_tmpGainTimeWhich,_tmpGpsSource,_tmpHeading,_tmpLatitude,_tmpLongitude,_tmpLocation,_tmpMobileOSVersion,_tmpNextViolation,_tmpNextViolationTimestamp,_tmpOdometerKm,_tmpSoftwareVersion,_tmpSpeedKph,_tmpUserServerId,_tmpVbusConnected,_tmpVehiclePowerOn);
    // `_id` is set only when the query selected it.
    if ((columnIndexOfId != (-1))) {
      final long _tmpId;
      _tmpId = cursor.getLong(columnIndexOfId);
      _result.setId(_tmpId);
    }
    if ((columnIndexOfSid != (-1))) {
      final Long _tmpSid;
      if (cursor.isNull(columnIndexOfSid)) {
        _tmpSid = null;
      } else {
        _tmpSid = cursor.getLong(columnIndexOfSid);
      }
      _result.setSid(_tmpSid);
    }
    if ((columnIndexOfLastChangedDate != (-1))) {
      final DateTime _tmpLastChangedDate;
      final Long _tmp_14;
      if (cursor.isNull(columnIndexOfLastChangedDate)) {
        _tmp_14 = null;
      } else {
        _tmp_14 = cursor.getLong(columnIndexOfLastChangedDate);
      }
      _tmpLastChangedDate = __converters.dateTimeFromTimestamp(_tmp_14);
      _result.setLastChangedDate(_tmpLastChangedDate);
    }
    // restState is decoded and set only when its column is present; a present NULL still passes
    // null to restStateFromString.
    if ((columnIndexOfRestState != (-1))) {
      final String _tmp_15;
      if (cursor.isNull(columnIndexOfRestState)) {
        _tmp_15 = null;
      } else {
        _tmp_15 = cursor.getString(columnIndexOfRestState);
      }
      _result.setRestState(__converters.restStateFromString(_tmp_15));
    }
    return _result;
  }
}
