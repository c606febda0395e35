/*
 * Room DAO for cached web page records, built on AbstractDao with settings from
 * VtContract.DbWebPageCacheInfo, adding a lookup of entries whose expiration has passed.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class WebPageCacheInfoDao(appDatabase: AppDatabase) :
    AbstractDao<WebPageCacheInfo>(
        appDatabase,
        WebPageCacheInfo::class.java,
        VtContract.DbWebPageCacheInfo.WEB_PAGE_CACHE_CONTENT_URI,
        VtContract.DbWebPageCacheInfo.AVAILABLE_COLUMNS) {

    /**
     * The comparison is strict, so a page whose expiration equals currentTime is not returned yet.
     * The method is not suspend, so it runs blocking on the caller's thread.
     */
    @Query("SELECT * FROM ${VtContract.DbWebPageCacheInfo.WEB_PAGE_CACHE_TABLE_NAME} WHERE ${WebPageCacheInfo.COLUMN_NAME_EXPIRATION} < :currentTime")
    abstract fun getExpiredPages(currentTime: DateTime): List<WebPageCacheInfo?>
}
