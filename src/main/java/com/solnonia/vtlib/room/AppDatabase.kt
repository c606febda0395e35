/*
 * Declares the process-wide Room database: its six entity tables, the converters applied to their
 * columns, and one getter per DAO. getDatabase builds the database once under a lock and returns
 * the same instance after that. AppDatabase_Impl supplies the schema and the DAO objects behind
 * these abstract getters.
 */
package com.solnonia.vtlib.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao

/**
 * The app's Room database. Its implementation, AppDatabase_Impl, is kept as source like the DAOs'
 * (Room's annotation processor does not run).
 */
@Database(
    entities = [DriverDailyDocument::class, DriverStatus::class, RequestDataMetric::class, RequestMetric::class, Terminal::class, WebPageCacheInfo::class],
    version = AppDatabase.DATABASE_VERSION,
    exportSchema = false
)
/**
 * Converters is registered at database level, so its conversions apply to every entity column and
 * DAO of this database.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun assetStatusDao(): AssetStatusDao

    abstract fun driverDailyDocumentDao(): DriverDailyDocumentDao

    abstract fun driverDailyDocumentMediaDao(): DriverDailyDocumentMediaDao

    abstract fun driverDailyDocumentReadOnlyDao(): DriverDailyDocumentReadOnlyDao

    abstract fun driverStatusDao(): DriverStatusDao

    abstract fun requestDataMetricDao(): RequestDataMetricDao

    abstract fun requestMetricDao(): RequestMetricDao

    abstract fun terminalDao(): TerminalDao

    abstract fun unassignedInterEventDao(): UnassignedInterEventDao

    abstract fun webPageCacheInfoDao(): WebPageCacheInfoDao

    companion object {
        const val DATABASE_NAME = "vt_room.db"
        const val DATABASE_VERSION = 1

        /**
         * Volatile makes a database built inside the lock visible to threads that read instance
         * outside it.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The one database of the process.
         */
        fun getDatabase(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both missed the
                // fast path from each building a database. Using applicationContext keeps the
                // singleton from holding on to a caller's shorter-lived context.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                    .build()
                    .also { instance = it }
            }
    }
}
