/*
 * Syncs WorkOrder records for ServerObjectType.WORK_ORDER through AbstractDbSync, with three
 * additions. On update, the local viewTimeStamp and actualStartTime are copied onto the server
 * model, so server data does not replace them. On insert, a work order for the account's user that
 * is on first view and not yet notified is marked notified and raises a notification that opens
 * WorkOrderListActivity, but only when the preference_show_workorder_activity resource is true.
 * Pending local creates, updates and deletes come from WorkOrderDbHelper only for users that
 * userUtils allows to edit, and every request asks for the work orders of all users.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.solnonia.hvat.workorder.WorkOrderListActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.WorkOrderApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils

class WorkOrderSync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    private val appUtils: AppUtils,
    private val userUtils: UserUtils,
    workOrderApiRequest: WorkOrderApiRequest,
    workOrderDbHelper: WorkOrderDbHelper,
    private val jobSiteDbHelper: JobSiteDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<WorkOrder>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.WORK_ORDER,
    workOrderApiRequest,
    workOrderDbHelper,
    requestMetricDao,
) {

    override fun addUpdateOperations(
        account: Account,
        operations: List<ContentProviderOperationWithModel>,
        existingModel: WorkOrder,
        serverModel: WorkOrder,
    ) {
        // carry the local viewTimeStamp and actualStartTime over onto the serverModel
        serverModel.viewTimeStamp = existingModel.viewTimeStamp
        serverModel.actualStartTime = existingModel.actualStartTime
        // Must come after the two assignments, because the base builds its update operations from
        // serverModel.
        super.addUpdateOperations(
            account = account,
            operations = operations,
            existingModel = existingModel,
            serverModel = serverModel
        )
    }

    /**
     * The notification check runs before the base insert, so the notified flag set here is already
     * on serverModel when the base builds its insert operations.
     */
    override fun addInsertOperations(
        account: Account,
        operations: List<ContentProviderOperationWithModel>,
        serverModel: WorkOrder,
    ) {
        val userServerIdFromAccount = accountGeneral.getUserServerIdFromAccount(account)
        val preferenceShowWorkorderActivity = appContext.resources.getBoolean(R.bool.preference_show_workorder_activity)
        val foregroundSession = appState.foregroundSession

        // All five conditions must hold: a non-null userServerId equal to the account's user, the
        // resource flag on, isFirstView true and isNotified false. Any other work order is
        // inserted without a notification.
        if (serverModel.userServerId != null
            && serverModel.userServerId == userServerIdFromAccount
            && preferenceShowWorkorderActivity
            && serverModel.isFirstView
            && !serverModel.isNotified
        ) {

            // Mark the model as notified.
            serverModel.setNotified()

            // The current time in milliseconds, cut to an Int, is used only as the PendingIntent
            // request code; it is not the id passed to notify.
            val workOrderNotificationId = System.currentTimeMillis().toInt()
            // The notification is posted on the "vt_alert_channel" channel, which must exist on
            // Android 8.0 and later for it to show.
            val mBuilder = NotificationCompat.Builder(appContext, "vt_alert_channel")
            mBuilder.setContentTitle(appContext.resources.getString(R.string.workorder_notification_title))

            // retrieve the workorder's JobSite
            val jobSite = jobSiteDbHelper[serverModel.jobSiteId]
            // When no job site is found, the content text is null and the notification is still
            // built.
            mBuilder.setContentText(jobSite?.fullAddress)

            @DrawableRes val smallRes =
                AppUtils.selectNotificationIcon(R.drawable.ic_workorder_insp, R.drawable.ic_stat_action_workorder_white)
            mBuilder.setSmallIcon(smallRes)
            mBuilder.setSubText(serverModel.description)

            // Creates an Intent for the Activity
            val notifyIntent = Intent(appContext, WorkOrderListActivity::class.java)
            notifyIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Creates the PendingIntent
            val notifyPendingIntent = PendingIntent.getActivity(
                appContext, workOrderNotificationId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            mBuilder.setContentIntent(notifyPendingIntent)
            // Auto-cancel removes the notification once the user taps it.
            mBuilder.setAutoCancel(true)
            // A sound is set only when appUtils.isMute returns false for the foreground session
            // read at the start of the method.
            if (!appUtils.isMute(foregroundSession)) {
                // The sound is addressed as an android.resource URI built from the package name
                // and the raw resource id.
                mBuilder.setSound(Uri.parse("android.resource://" + appContext.packageName + "/" + R.raw.workorder_alert_sound))
            }

            val notificationManager = NotificationManagerCompat.from(appContext)
            // Every work-order notification is posted with id 0, so a newer one replaces any that
            // is still showing.
            notificationManager.notify(0, mBuilder.build())
        }

        // Called for every server model, whether a notification was raised or not.
        super.addInsertOperations(account, operations, serverModel)
    }

    /**
     * A user allowed to edit gets the pending creates from WorkOrderDbHelper; any other user gets
     * the base list.
     */
    override suspend fun getModelsToCreate(account: Account): List<WorkOrder> {
        val userServerIdFromAccount = accountGeneral.getUserServerIdFromAccount(account)
        return if (userUtils.isAuthorizedToEdit(userServerIdFromAccount)) {
            (dbHelper as WorkOrderDbHelper).getPendingCreates()
        } else {
            super.getModelsToCreate(account)
        }
    }

    /**
     * Same editor check as for creates, here choosing the pending updates.
     */
    override suspend fun getModelsToUpdate(account: Account): List<WorkOrder> {
        val userServerIdFromAccount = accountGeneral.getUserServerIdFromAccount(account)
        return if (userUtils.isAuthorizedToEdit(userServerIdFromAccount)) {
            (dbHelper as WorkOrderDbHelper).getPendingUpdates()
        } else {
            super.getModelsToUpdate(account)
        }
    }

    /**
     * Same editor check as for creates, here choosing the pending deletes.
     */
    override suspend fun getModelsToDelete(account: Account): List<WorkOrder> {
        val userServerIdFromAccount = accountGeneral.getUserServerIdFromAccount(account)
        return if (userUtils.isAuthorizedToEdit(userServerIdFromAccount)) {
            (dbHelper as WorkOrderDbHelper).getPendingDeletes()
        } else {
            super.getModelsToDelete(account)
        }
    }

    override fun addQueryStringParams(
        account: Account,
        queryStringParams: MutableMap<String, String>,
        request: SyncRequestType,
    ) {
        // The base parameters are added first, so allUsers=true then overwrites any allUsers value
        // the base put in the map.
        super.addQueryStringParams(account, queryStringParams, request)

        // request work orders for all users
        queryStringParams["allUsers"] = "true"
    }
}
