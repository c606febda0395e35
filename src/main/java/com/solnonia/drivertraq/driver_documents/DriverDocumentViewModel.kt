package com.solnonia.drivertraq.driver_documents

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao
import kotlinx.coroutines.CoroutineScope

/**
 * The driver's daily documents, kept by [driverDailyDocumentDao]. The documents' Room store has no
 * table or query yet, so there is nothing to read from it.
 */
class DriverDocumentViewModel(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    private val driverDailyDocumentDao: DriverDailyDocumentDao
) : VtViewModel(userSession, applicationScope)
