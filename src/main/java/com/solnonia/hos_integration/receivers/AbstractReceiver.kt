package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession

/**
 * Base of the handlers of the `com.solnonia.intent.action.HOS_*` requests other apps broadcast.
 * A handler is built for one request and answers it from [go]; every reply goes out as a global
 * broadcast on the request action plus "_RESULT", carrying back the request's REQUEST_CODE and
 * internal counter.
 */
abstract class AbstractReceiver(
    protected val context: Context,
    intent: Intent,
    protected val userSession: IUserSession
) {

    /** The request being answered. */
    val requestIntent: Intent = intent

    /**
     * This reads through the session on every access, so a handler always sees the session's
     * current preferences.
     */
    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    /**
     * Like userPrefs, this is read from the session on each access, not captured when the handler
     * is built.
     */
    val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.rHosAlg

    /**
     * This is called only from handle, and only while a driver is logged in. handle sends nothing
     * after it, so go must send its own reply through sendSuccess or sendFailure.
     */
    abstract fun go()

    /** Answers the request; while no driver is logged in, with a failure instead. */
    fun handle() {
        if (isDriverLoggedIn()) {
            go()
        } else {
            // The requester is still answered: the result code is the generic HOS_UNKNOWN_ERROR,
            // and RESULT_DESC carries NOT_LOGGED_IN.
            sendFailure(ResultCode.HOS_UNKNOWN_ERROR, NOT_LOGGED_IN)
        }
    }

    /** True when the session the request is answered for is a driver who signed in (not the unidentified driver). */
    fun isDriverLoggedIn(): Boolean = userSession.isDriver && !userSession.isUnidentifiedDriver

    /** Sends [resultIntent], or the request itself on the reply action when none is given. */
    fun sendSuccess(resultIntent: Intent = Intent(requestIntent.action + RESULT_SUFFIX).putExtras(requestIntent)) {
        // The default reply copies every extra of the request onto the "_RESULT" action.
        // REQUEST_CODE and the counter are then set again by the companion.
        sendSuccess(context, resultIntent, requestIntent)
    }

    fun sendFailure(errorCode: ResultCode, errorDetails: String) {
        // -1 and -1L stand for a request that carried no code or counter. A request without an
        // action is answered on "_RESULT" alone.
        sendFailure(
            context = context,
            requestCode = requestIntent.getIntExtra(EXTRA_REQUEST_CODE, -1),
            action = requestIntent.action ?: "",
            errorCode = errorCode,
            internalCounter = requestIntent.getLongExtra(EXTRA_INTERNAL_COUNTER, -1L),
            errorDetails = errorDetails
        )
    }

    companion object {
        const val RESULT_SUFFIX = "_RESULT"
        const val NOT_LOGGED_IN = "Driver is not logged in"
        const val EXTRA_RESULT_CODE = "RESULT_CODE"
        const val EXTRA_RESULT_DESC = "RESULT_DESC"
        const val EXTRA_REQUEST_CODE = "REQUEST_CODE"
        /**
         * Only the counter key is namespaced. The requesting app reads all of these keys by these
         * exact names, so changing one breaks the exchange.
         */
        const val EXTRA_INTERNAL_COUNTER = "com.solnonia.intent.INTERNAL_COUNTER"

        /**
         * Broadcasts [resultIntent] with the request's REQUEST_CODE and internal counter; a result
         * that names no RESULT_CODE gets the success code.
         */
        fun sendSuccess(context: Context, resultIntent: Intent, requestIntent: Intent) {
            // A RESULT_CODE that the handler already put on the result is kept. Only a missing one
            // becomes HOS_SUCCESS.
            if (!resultIntent.hasExtra(EXTRA_RESULT_CODE)) {
                resultIntent.putExtra(EXTRA_RESULT_CODE, ResultCode.HOS_SUCCESS.code)
            }
            // These are written after the result's own extras, so they overwrite any REQUEST_CODE
            // or counter already in resultIntent with the request's values.
            resultIntent.putExtra(EXTRA_REQUEST_CODE, requestIntent.getIntExtra(EXTRA_REQUEST_CODE, -1))
            resultIntent.putExtra(EXTRA_INTERNAL_COUNTER, requestIntent.getLongExtra(EXTRA_INTERNAL_COUNTER, -1L))
            context.sendBroadcast(resultIntent)
        }

        /** Broadcasts the failure [errorCode] with [errorDetails] on [action] plus "_RESULT". */
        fun sendFailure(
            context: Context,
            requestCode: Int,
            action: String,
            errorCode: ResultCode,
            internalCounter: Long,
            errorDetails: String
        ) {
            // Only failures carry RESULT_DESC. Success replies have none unless the handler adds
            // it.
            val resultIntent = Intent(action + RESULT_SUFFIX)
                .putExtra(EXTRA_RESULT_CODE, errorCode.code)
                .putExtra(EXTRA_RESULT_DESC, errorDetails)
                .putExtra(EXTRA_REQUEST_CODE, requestCode)
                .putExtra(EXTRA_INTERNAL_COUNTER, internalCounter)
            context.sendBroadcast(resultIntent)
        }
    }
}
