/*
 * Answers a driver profile request by looking up the user whose server id is stored in userPrefs
 * and picking a carrier from the account properties. It sends a result intent back through
 * sendSuccess, with the request action plus "_RESULT" as its action. Name, carrier and DOT fields
 * fall back to empty strings when the user or carrier lookup finds nothing.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils

/**
 * This is a receiver for driver profile request.
 */
class DriverProfileReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val acctPropUtil: AccountPropertyUtil,
    private val userUtil: UserUtils
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        //driver profile information request from other apps

        val user = userUtil.getUserByServerId(userPrefs.userServerId)
        val carrierInfoList = acctPropUtil.getCarrierInformationList()
        // The carrier whose id matches userPrefs.carrierId is chosen first, and the list's own
        // first entry is used when nothing matches. For example, with ids [3, 1] and carrierId 5,
        // the carrier with id 3 is chosen, not the lowest id. An empty list yields null.
        val primaryCarrier = carrierInfoList
            .sortedBy { it.id }
            .firstOrNull { it.id == userPrefs.carrierId }
            ?: carrierInfoList.getOrNull(0)
        val carrierName = primaryCarrier?.carrierName ?: ""
        val dotNumber = primaryCarrier?.carrierDotNumber ?: ""
        val responseIntent = Intent(requestIntent.action + "_RESULT").apply {
            putExtra("HOS_EXTRA_DP_USERNAME", userSession.vtAccount.accountName)
            putExtra("HOS_EXTRA_DP_FIRST_NAME", user?.firstName ?: "")
            putExtra("HOS_EXTRA_DP_LAST_NAME", user?.lastName ?: "")
            putExtra("HOS_EXTRA_DP_DRIVER_ID", userPrefs.userServerId)
            putExtra("HOS_EXTRA_DP_CARRIER_NAME", carrierName)
            putExtra("HOS_EXTRA_DP_CARRIER_DOT_NUMBER", dotNumber)
            putExtra("HOS_EXTRA_DP_DRIVING_RULE", userPrefs.cycle.name)
            putExtra("HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE", userPrefs.homeTerminalTimeZone.id)
            // The offset is taken at the moment the request is handled, so the same zone can
            // report different offsets at different times.
            putExtra("HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE_OFFSET", userPrefs.homeTerminalTimeZone.getOffset(DateTime.now()))
        }
        sendSuccess(responseIntent)
    }
}
