package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.api.ApiRequest
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.toOperationArrayList
import com.solnonia.vtlib.room.RequestMetric
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * Syncs one kind of object between the local table of [dbHelper] and the server through
 * [apiRequest]. A request first sends this device's pending changes (rows marked DIRTY without a
 * server id are created, DIRTY ones with a server id updated, DELETING ones deleted), then fetches
 * the server's objects (all of them on a full sync, those changed since the last fetch on an
 * incremental one) and stores them as [ModelChanges] in one batch.
 */
abstract class AbstractDbSync<T : IModel>(
    context: Context,
    protected val accountGeneral: AccountGeneral,
    protected val accountPropertyUtil: AccountPropertyUtil,
    val objectType: ServerObjectType,
    protected val apiRequest: ApiRequest<T>,
    protected val dbHelper: AbstractDbHelper<T>,
    private val requestMetricDao: RequestMetricDao,
) {
    protected val appContext: Context = context.applicationContext

    /**
     * Keeps the order types were added in and drops duplicates.
     */
    private val dependentObjectTypes = LinkedHashSet<ServerObjectType>()
    private var userFilteredRequest = true
    // Each account's fetch time, recorded once the fetched changes are stored.
    private val pendingRequestTimes = ConcurrentHashMap<String, DateTime>()

    /**
     * Kinds of object that should be synced again after this one changed.
     */
    val dependentTypes: Set<ServerObjectType> get() = dependentObjectTypes

    protected fun addDependentObjectType(type: ServerObjectType) {
        dependentObjectTypes.add(type)
    }

    /**
     * Whether the server is asked only for the account's user's objects (the default).
     */
    protected fun setUserFilteredRequest(userFiltered: Boolean) {
        userFilteredRequest = userFiltered
    }

    open suspend fun handleRequest(account: Account, params: ServerRequestParams) {
        // Sending first gives new rows their server ids. The fetched copies of those rows then
        // match them by server id instead of being inserted a second time.
        sendLocalChanges(account)
        val changesBuilder = ModelChanges.Builder<T>()
        applyChangesFromServer(account, params.requestType, changesBuilder)
        val changes = changesBuilder.build()
        if (changes.hasChanges) {
            applyChanges(account, changes)
        }
        // Recorded only after the changes are stored. If storing throws, the time stays pending
        // and the next incremental sync asks again from the previous time.
        pendingRequestTimes.remove(account.name)?.let { requestMetricDao.insert(RequestMetric(0, account.name, objectType, HttpMethod.GET, it)) }
    }

    private suspend fun sendLocalChanges(account: Account) {
        val toCreate = getModelsToCreate(account)
        if (toCreate.isNotEmpty()) {
            storeSent(account, toCreate, apiRequest.create(account, toCreate))
        }
        val toUpdate = getModelsToUpdate(account)
        if (toUpdate.isNotEmpty()) {
            storeSent(account, toUpdate, apiRequest.update(account, toUpdate))
        }
        val toDelete = getModelsToDelete(account)
        if (toDelete.isNotEmpty()) {
            // Rows never sent to the server (server id 0) are only deleted locally.
            val sentToServer = toDelete.filter { it.serverId != 0L }
            if (sentToServer.isNotEmpty()) {
                apiRequest.delete(account, sentToServer.map { it.serverId })
            }
            // Local rows go only after the server delete returns; if it throws, they stay DELETING
            // for the next sync.
            toDelete.forEach { dbHelper.delete(it.id) }
        }
    }

    /**
     * The server answers the sent objects in the order they were sent; each answer replaces its
     * local row, which keeps its local id and has no pending change left. A row changed while it was
     * being sent keeps that change (with the server id) for the next sync to send.
     */
    private fun storeSent(account: Account, sent: List<T>, answered: List<T>) {
        val operations = ArrayList<ContentProviderOperationWithModel>()
        // zip stops at the shorter list. A sent row without an answer keeps its pending change.
        sent.zip(answered).forEach { (local, server) ->
            if (dbHelper.isChangedSince(local)) {
                // Written at once, outside the batch, so the next sync updates the server's object
                // instead of creating another.
                dbHelper[local.id]?.let { it.serverId = server.serverId; dbHelper.update(it) }
                return@forEach
            }
            server.id = local.id
            addUpdateOperations(account, operations, local, server)
        }
        applyOperations(operations)
    }

    open suspend fun getModelsToCreate(account: Account): List<T> =
        dbHelper.getByRestState(RestState.DIRTY).filter { it.serverId == 0L }

    open suspend fun getModelsToUpdate(account: Account): List<T> =
        dbHelper.getByRestState(RestState.DIRTY).filter { it.serverId != 0L }

    open suspend fun getModelsToDelete(account: Account): List<T> = dbHelper.getByRestState(RestState.DELETING)

    /**
     * Fetches the server's objects and adds them to [changesBuilder]; returns the server ids of
     * the objects received.
     */
    open suspend fun applyChangesFromServer(
        account: Account,
        request: SyncRequestType,
        changesBuilder: ModelChanges.Builder<T>
    ): Set<Long> {
        val queryStringParams = LinkedHashMap<String, String>()
        addQueryStringParams(account, queryStringParams, request)
        // Taken before the GET, so anything the server changes during the request falls after
        // "since" next time.
        val requestTime = DateTime.now()
        val serverModels = apiRequest.get(account, queryStringParams).filterNot { shouldIgnoreChange(it, account) }
        pendingRequestTimes[account.name] = requestTime

        // The server marks deleted objects with DELETING.
        val (deleted, current) = serverModels.partition { it.restState == RestState.DELETING }
        createOrUpdateLocalModels(account, current, changesBuilder)
        if (deleted.isNotEmpty()) {
            deleteModelsByServerId(account, deleted, changesBuilder)
        }
        return serverModels.map { it.serverId }.toSet()
    }

    /**
     * An incremental request asks for what changed since the last fetch, a full one for what
     * changed since the retention date.
     */
    open fun addQueryStringParams(
        account: Account,
        queryStringParams: MutableMap<String, String>,
        request: SyncRequestType,
    ) {
        val since = when (request) {
            SyncRequestType.INCREMENTAL_SYNC ->
                requestMetricDao.getLastRequestTime(account.name, objectType, HttpMethod.GET) ?: getFullSyncDataRetentionDate(account)
            SyncRequestType.FULL_SYNC -> getFullSyncDataRetentionDate(account)
        }
        // Sent as epoch milliseconds.
        queryStringParams["since"] = since.millis.toString()
        if (userFilteredRequest) {
            queryStringParams["userId"] = accountGeneral.getUserServerIdFromAccount(account).toString()
        }
    }

    /**
     * Objects older than this are not fetched on a full sync; by default the last 30 days.
     */
    open fun getFullSyncDataRetentionDate(account: Account): DateTime = DateTime.now().minusDays(30)

    open fun shouldIgnoreChange(serverModel: T, account: Account): Boolean = false

    open fun getMatchingLocalModels(serverModels: List<T>): List<ServerToLocalModel<T>> =
        serverModels.map { ServerToLocalModel(it, dbHelper.getByServerId(it.serverId)) }

    open suspend fun createOrUpdateLocalModels(account: Account, models: List<T>, changesBuilder: ModelChanges.Builder<T>) {
        getMatchingLocalModels(models).forEach { (server, local) ->
            if (local == null) {
                server.restState = RestState.NONE
                changesBuilder.create(server)
            } else {
                updateExisting(account, server, local, changesBuilder)
            }
        }
    }

    /**
     * A row with a change not yet sent keeps it; otherwise the server's object replaces it.
     */
    open suspend fun updateExisting(account: Account, server: T, local: T, changesBuilder: ModelChanges.Builder<T>) {
        // The server's version is dropped this time. The local change is sent on the next sync and
        // its answer replaces the row.
        if (local.restState != RestState.NONE) return
        server.id = local.id
        changesBuilder.update(server)
    }

    open suspend fun deleteModelsByServerId(account: Account, deletedModels: List<T>, changesBuilder: ModelChanges.Builder<T>) {
        deletedModels.forEach { changesBuilder.deleteByServerId(it.serverId) }
    }

    /**
     * Writes the changes to the local table in one batch.
     */
    open fun applyChanges(account: Account, changes: ModelChanges<T>) {
        val operations = ArrayList<ContentProviderOperationWithModel>()
        changes.createList.forEach { addInsertOperations(account, operations, it) }
        changes.updateList.forEach { server ->
            val existing = dbHelper[server.id]
            // The row is gone by now, so the server's object is inserted again.
            if (existing == null) addInsertOperations(account, operations, server)
            else addUpdateOperations(account, operations, existing, server)
        }
        changes.localIdDeleteList.forEach { id -> dbHelper[id]?.let { dbHelper.addDeleteOperations(operations, it) } }
        changes.serverIdDeleteList.forEach { serverId -> dbHelper.getByServerId(serverId)?.let { dbHelper.addDeleteOperations(operations, it) } }
        applyOperations(operations)
    }

    open fun addUpdateOperations(
        account: Account,
        operations: List<ContentProviderOperationWithModel>,
        existingModel: T,
        serverModel: T,
    ) {
        serverModel.id = existingModel.id
        // Callers must pass a mutable list; every list built in this class is an ArrayList.
        dbHelper.addUpdateOperations(operations as MutableList<ContentProviderOperationWithModel>, serverModel, true, false)
    }

    open fun addInsertOperations(
        account: Account,
        operations: List<ContentProviderOperationWithModel>,
        serverModel: T,
    ) {
        serverModel.restState = RestState.NONE
        dbHelper.addInsertOperations(operations as MutableList<ContentProviderOperationWithModel>, serverModel)
    }

    private fun applyOperations(operations: List<ContentProviderOperationWithModel>) {
        if (operations.isEmpty()) return
        // applyBatch returns one result per operation in the same order, which the index lookup
        // below relies on.
        val results = appContext.contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList())
        // Inserted rows give their models the new local ids.
        operations.forEachIndexed { index, operation ->
            val uri = results[index].uri
            if (operation.operation.isInsert && uri != null) {
                operation.model?.id = android.content.ContentUris.parseId(uri)
            }
        }
    }
}
