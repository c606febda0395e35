package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.AppDatabase

/**
 * The driver daily documents together with their media, over the three DAOs of one database.
 */
class DriverDailyDocumentWithMediaDao(
    private val appDatabase: AppDatabase,
    private val documentDao: DriverDailyDocumentDao,
    private val mediaDao: DriverDailyDocumentMediaDao,
    private val readOnlyDao: DriverDailyDocumentReadOnlyDao
)
