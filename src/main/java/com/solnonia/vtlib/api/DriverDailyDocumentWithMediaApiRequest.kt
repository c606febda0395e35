package com.solnonia.vtlib.api

import android.accounts.Account
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia

/**
 * The daily documents together with their photos, over the document request [documentApiRequest].
 * The server lists a document's photos apart from it, so a document comes with none here.
 */
class DriverDailyDocumentWithMediaApiRequest(
    private val documentApiRequest: DriverDailyDocumentDtoApiRequest
) {
    /**
     * Each document is given an empty photo list, whatever photos the server holds for it.
     */
    suspend fun get(account: Account, queryStringParams: Map<String, String>): List<DriverDailyDocumentWithMedia> =
        documentApiRequest.get(account, queryStringParams).map { DriverDailyDocumentWithMedia(it, emptyList()) }
}
