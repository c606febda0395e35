/*
 * Backs AppDatabase with its SQLite side. createOpenHelper builds the six tables and the master
 * row on a new file, createInvalidationTracker watches the same tables, and each DAO getter hands
 * out one shared implementation built on its first call. CREATE_TABLES, TABLE_NAMES and
 * IDENTITY_HASH are the schema state that creating, dropping, clearing and tracking all read.
 * RoomOpenHelper drives the order: on a fresh file it calls createAllTables and then onCreate, and
 * on every open it calls onOpen, which wires up the invalidation tracker before any callback runs.
 */
package com.solnonia.vtlib.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.AssetStatusDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao_Impl;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao_Impl;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.TerminalDao_Impl;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao_Impl;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AppDatabase's implementation, written in the style Room generates: the schema, the invalidation
 * tracker and one lazily built instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Holds one statement per entity table, run in this order on a new file. IF NOT EXISTS lets a
  // rerun over existing tables pass without error.
  private static final String[] CREATE_TABLES = {
    "CREATE TABLE IF NOT EXISTS `DriverDailyDocument` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `versionNum` INTEGER NOT NULL DEFAULT 0, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, `dateTime` INTEGER NOT NULL, `driverDailyId` INTEGER NOT NULL, `documentType` TEXT NOT NULL, `referenceNumber` TEXT)",
    "CREATE TABLE IF NOT EXISTS `DriverStatus` (`accountServerId` INTEGER NOT NULL, `assetId` INTEGER, `availableBreak` INTEGER, `availableCycle` INTEGER, `availableDrive` INTEGER, `availableShift` INTEGER, `engineHours` INTEGER, `eventTime` INTEGER, `eventType` TEXT NOT NULL, `fuelLevel` INTEGER, `gainTimeHowMuch` INTEGER, `gainTimeHowMuchNextDay` INTEGER, `gainTimeWhen` INTEGER, `gainTimeWhich` TEXT, `gpsSource` TEXT, `heading` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `location` TEXT, `mobileOSVersion` TEXT, `nextViolation` TEXT, `nextViolationTimestamp` INTEGER, `odometerKm` REAL NOT NULL, `softwareVersion` TEXT, `speedKph` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vbusConnected` INTEGER NOT NULL, `vehiclePowerOn` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER, `restState` TEXT)",
    "CREATE TABLE IF NOT EXISTS `RequestDataMetric` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `startTimestamp` INTEGER, `endTimestamp` INTEGER, `compressedRequestLength` INTEGER NOT NULL, `requestLength` INTEGER NOT NULL, `compressedResponseLength` INTEGER NOT NULL, `responseLength` INTEGER NOT NULL, `user` TEXT)",
    "CREATE TABLE IF NOT EXISTS `RequestMetric` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account` TEXT NOT NULL, `objectType` TEXT NOT NULL, `httpMethod` TEXT NOT NULL, `requestTime` INTEGER)",
    "CREATE TABLE IF NOT EXISTS `Terminal` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `versionNum` INTEGER NOT NULL DEFAULT 0, `lastChangedDate` INTEGER, `restState` TEXT, `city` TEXT NOT NULL, `country` TEXT, `deletedAt` INTEGER, `isMainOffice` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `startTimeOfDay` TEXT, `phoneNumber` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `state` TEXT, `street` TEXT NOT NULL, `terminalCode` TEXT NOT NULL, `timeZone` TEXT, `ymRadiusThresholdKm` REAL)",
    "CREATE TABLE IF NOT EXISTS `WebPageCacheInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cacheUrl` TEXT NOT NULL, `cacheTimestamp` INTEGER, `cacheExpirationTimestamp` INTEGER)"
  };

  // Every table in CREATE_TABLES must also be named here, because dropping, clearing and
  // invalidation tracking all walk this list and would skip an unlisted table.
  private static final String[] TABLE_NAMES = {"DriverDailyDocument", "DriverStatus", "RequestDataMetric", "RequestMetric", "Terminal", "WebPageCacheInfo"};

  // Written into room_master_table at creation and given to RoomOpenHelper as both the current and
  // the legacy hash. RoomOpenHelper compares it with the stored value on open, so changing it
  // makes files created with the old value fail that check.
  private static final String IDENTITY_HASH = "vt-room-1";

  // Each DAO field starts null and is set once by its getter. Volatile lets the unlocked first
  // read see an instance that another thread built.
  private volatile AssetStatusDao _assetStatusDao;

  private volatile DriverDailyDocumentDao _driverDailyDocumentDao;

  private volatile DriverDailyDocumentMediaDao _driverDailyDocumentMediaDao;

  private volatile DriverDailyDocumentReadOnlyDao _driverDailyDocumentReadOnlyDao;

  private volatile DriverStatusDao _driverStatusDao;

  private volatile RequestDataMetricDao _requestDataMetricDao;

  private volatile RequestMetricDao _requestMetricDao;

  private volatile TerminalDao _terminalDao;

  private volatile UnassignedInterEventDao _unassignedInterEventDao;

  private volatile WebPageCacheInfoDao _webPageCacheInfoDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // RoomOpenHelper compares DATABASE_VERSION with the version stored in the file to decide
    // whether to create, migrate or just open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(DATABASE_VERSION) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (String _sql : CREATE_TABLES) {
          db.execSQL(_sql);
        }
        // The master table holds the identity hash that RoomOpenHelper checks on later opens.
        // INSERT OR REPLACE keeps a single row at id 42 even if this runs twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops tables by TABLE_NAMES only, so room_master_table and any table not in that list
        // survive.
        for (String _table : TABLE_NAMES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // mCallbacks is read once into a local so the loop works on one list, and it may be null,
        // hence the check.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker is initialized, and callbacks run last, so they see
        // a database whose table changes are already tracked.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Reports the schema as valid without reading db, so no table or column is compared against
      // CREATE_TABLES at open.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from config, which the builder filled with DATABASE_NAME. The callback
    // above is what the file's creation and opening go through.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the configuration builds the actual helper, so a different SQLite
    // implementation can be supplied through the builder.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because none of these tables has an FTS shadow table and no views are
    // declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // TABLE_NAMES tells the tracker which tables to watch, so writes to them notify observers of
    // queries on those tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLE_NAMES);
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the builder allowed main-thread queries, since the
    // deletes and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes run in one transaction, so a failure part-way rolls back and no table is left
      // half cleared.
      super.beginTransaction();
      for (String _table : TABLE_NAMES) {
        // DELETE without WHERE empties the table but keeps its schema, and the AUTOINCREMENT
        // counters kept in sqlite_sequence are not reset.
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs whether or not the deletes succeeded. A full WAL checkpoint moves the logged changes
      // into the main file, and the cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one. Otherwise it rebuilds the file to release the freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports needing, which
    // Room checks against the converters it has when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AssetStatusDao.class, AssetStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DriverDailyDocumentDao.class, DriverDailyDocumentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DriverDailyDocumentMediaDao.class, DriverDailyDocumentMediaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DriverDailyDocumentReadOnlyDao.class, DriverDailyDocumentReadOnlyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DriverStatusDao.class, DriverStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RequestDataMetricDao.class, RequestDataMetricDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RequestMetricDao.class, RequestMetricDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TerminalDao.class, TerminalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UnassignedInterEventDao.class, UnassignedInterEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WebPageCacheInfoDao.class, WebPageCacheInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list because no auto-migrations are declared, so a version change could
    // only rely on migrations added through the builder.
    return new ArrayList<Migration>();
  }

  @Override
  public AssetStatusDao assetStatusDao() {
    // Fast path: once the DAO is built, it is returned without taking the lock.
    if (_assetStatusDao != null) {
      return _assetStatusDao;
    }
    // The lock is the database object itself, shared by all ten getters. The second null check
    // means only the first thread to enter builds the DAO, so the getter returns one instance for
    // the life of this database.
    synchronized (this) {
      if (_assetStatusDao == null) {
        _assetStatusDao = new AssetStatusDao_Impl(this);
      }
      return _assetStatusDao;
    }
  }

  @Override
  public DriverDailyDocumentDao driverDailyDocumentDao() {
    // Uses the same double-checked pattern as assetStatusDao, giving one
    // DriverDailyDocumentDao_Impl per database.
    if (_driverDailyDocumentDao != null) {
      return _driverDailyDocumentDao;
    }
    synchronized (this) {
      if (_driverDailyDocumentDao == null) {
        _driverDailyDocumentDao = new DriverDailyDocumentDao_Impl(this);
      }
      return _driverDailyDocumentDao;
    }
  }

  @Override
  public DriverDailyDocumentMediaDao driverDailyDocumentMediaDao() {
    if (_driverDailyDocumentMediaDao != null) {
      return _driverDailyDocumentMediaDao;
    }
    synchronized (this) {
      if (_driverDailyDocumentMediaDao == null) {
        _driverDailyDocumentMediaDao = new DriverDailyDocumentMediaDao_Impl(this);
      }
      return _driverDailyDocumentMediaDao;
    }
  }

  @Override
  public DriverDailyDocumentReadOnlyDao driverDailyDocumentReadOnlyDao() {
    if (_driverDailyDocumentReadOnlyDao != null) {
      return _driverDailyDocumentReadOnlyDao;
    }
    synchronized (this) {
      if (_driverDailyDocumentReadOnlyDao == null) {
        _driverDailyDocumentReadOnlyDao = new DriverDailyDocumentReadOnlyDao_Impl(this);
      }
      return _driverDailyDocumentReadOnlyDao;
    }
  }

  // Uses the same double-checked pattern, giving one DriverStatusDao_Impl per database.
  @Override
  public DriverStatusDao driverStatusDao() {
    if (_driverStatusDao != null) {
      return _driverStatusDao;
    }
    synchronized (this) {
      if (_driverStatusDao == null) {
        _driverStatusDao = new DriverStatusDao_Impl(this);
      }
      return _driverStatusDao;
    }
  }

  @Override
  public RequestDataMetricDao requestDataMetricDao() {
    if (_requestDataMetricDao != null) {
      return _requestDataMetricDao;
    }
    synchronized (this) {
      if (_requestDataMetricDao == null) {
        _requestDataMetricDao = new RequestDataMetricDao_Impl(this);
      }
      return _requestDataMetricDao;
    }
  }

  @Override
  public RequestMetricDao requestMetricDao() {
    if (_requestMetricDao != null) {
      return _requestMetricDao;
    }
    synchronized (this) {
      if (_requestMetricDao == null) {
        _requestMetricDao = new RequestMetricDao_Impl(this);
      }
      return _requestMetricDao;
    }
  }

  // Uses the same double-checked pattern, giving one TerminalDao_Impl per database.
  @Override
  public TerminalDao terminalDao() {
    if (_terminalDao != null) {
      return _terminalDao;
    }
    synchronized (this) {
      if (_terminalDao == null) {
        _terminalDao = new TerminalDao_Impl(this);
      }
      return _terminalDao;
    }
  }

  @Override
  public UnassignedInterEventDao unassignedInterEventDao() {
    if (_unassignedInterEventDao != null) {
      return _unassignedInterEventDao;
    }
    synchronized (this) {
      if (_unassignedInterEventDao == null) {
        _unassignedInterEventDao = new UnassignedInterEventDao_Impl(this);
      }
      return _unassignedInterEventDao;
    }
  }

  // Uses the same double-checked pattern as the other getters, giving one WebPageCacheInfoDao_Impl
  // per database.
  @Override
  public WebPageCacheInfoDao webPageCacheInfoDao() {
    if (_webPageCacheInfoDao != null) {
      return _webPageCacheInfoDao;
    }
    synchronized (this) {
      if (_webPageCacheInfoDao == null) {
        _webPageCacheInfoDao = new WebPageCacheInfoDao_Impl(this);
      }
      return _webPageCacheInfoDao;
    }
  }
}
