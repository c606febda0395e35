package com.solnonia.drivertraq.driver_documents

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao
import kotlinx.coroutines.CoroutineScope

/**
 * The driver's daily documents, kept by [driverDailyDocumentDao]. Their photos are not stored, so
 * a document comes with none.
 */
class DriverDocumentViewModel(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    private val driverDailyDocumentDao: DriverDailyDocumentDao
) : VtViewModel(userSession, applicationScope) {

    /** The documents of the driver's dailies, the latest first. */
    suspend fun documents(): List<DriverDailyDocumentWithMedia> =
        driverDailyDocumentDao.getForDailies(userSession.driverDailyCache.getAll().map { it.id })
            .map { DriverDailyDocumentWithMedia(it, emptyList()) }

    /**
     * Null when no document has this id; the editor then starts a blank one.
     */
    suspend fun document(id: Long): DriverDailyDocument? = driverDailyDocumentDao.get(id)

    /** Stores [document]; a new one goes to today's daily. */
    suspend fun save(document: DriverDailyDocument) {
        // A driverDailyId of 0 marks a document not yet tied to a daily. An edited document keeps
        // the daily it has.
        if (document.driverDailyId == 0L) {
            document.driverDailyId = userSession.driverDailyCache.getDaily(rHosAlg.toLocalDate(DateTime.now())).id
        }
        document.lastChangedDate = DateTime.now()
        // The id from the dao is kept on the object, so a later save of the same object carries
        // it.
        document.id = driverDailyDocumentDao.save(document)
    }

    suspend fun delete(document: DriverDailyDocument) {
        driverDailyDocumentDao.delete(document.id)
    }
}
