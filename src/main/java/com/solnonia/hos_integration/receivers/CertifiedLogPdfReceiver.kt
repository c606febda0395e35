/*
 * Answers a request for the PDF of a driver's certified daily log for the date given in the
 * CL_DATE extra. go() reads that date, rejects future dates and uncertified logs with failure
 * codes, and replies with a file URI when the PDF already exists. If the PDF does not exist yet,
 * it hands the request to the generator activity. The static reply helper builds the success
 * intent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File

class CertifiedLogPdfReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // Parsing runs before the login check, so a missing or malformed date sends an
        // invalid-date failure even with no driver logged in. A null result means that failure was
        // already sent.
        val driverDate = parseLocalDate()

        if (isDriverLoggedIn() && driverDate != null) {

            // Only dates strictly after today are rejected; today's log passes.
            if (driverDate > LocalDate.now()) {
                sendFailure(
                    ResultCode.CL_ERROR_INVALID_DATE,
                    "Log with date ['$driverDate'] was not yet exists"
                )
                return
            }

            val daily = userSession.driverDailyCache.getDaily(driverDate)

            // A PDF is served only for logs already marked certified.
            if (!daily.certified) {
                sendFailure(
                    ResultCode.CL_ERROR_LOG_NOT_CERTIFIED,
                    "Log was not yet certified, cannot retrieve its pdf report"
                )
                return
            }

            val certifiedLogPdf = VtFileUtils.getCertifiedLogFile(context, daily)
            // An existing file is returned as is, with no regeneration.
            if (certifiedLogPdf.exists()) {
                sendPdfFileResponse(context, requestIntent, certifiedLogPdf, driverDate)

            } else {
                // PDF doesn't exist yet, let the generator activity create it
                val pdfGeneratorIntent = Intent(context, CertifiedLogPdfGeneratorActivity::class.java)
                    .setAction(requestIntent.action)
                    .putExtras(requestIntent)
                // NEW_TASK lets the start work when context is not an Activity. The generator gets
                // the request's action and all its extras, including CL_DATE.
                pdfGeneratorIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                context.startActivity(pdfGeneratorIntent)
            }
        }
    }

    private fun parseLocalDate(): LocalDate? {
        return try {
            // A missing extra is turned into an exception, so the same catch reports it along with
            // parse errors.
            LocalDate.parse(
                requestIntent.getStringExtra("CL_DATE") ?: throw InvalidPropertyException(
                    "IntegrationGlobals.CL_DATE",
                    "Missing required intent extra"
                )
            )
        } catch (ex: Exception) {
            // An exception without a message gives an empty description.
            sendFailure(ResultCode.CL_ERROR_INVALID_DATE, ex.message ?: "")
            null
        }
    }

    companion object {

        /**
         * Being in the companion lets code without a receiver instance send the same reply.
         */
        fun sendPdfFileResponse(context: Context, requestIntent: Intent, certifiedLogPdf: File, certifiedLogDate: LocalDate) {
            val pdfFileUri = VtFileUtils.generateUri(context, certifiedLogPdf)
            // The reply action is the request action with _RESULT appended, so X becomes X_RESULT.
            val resultIntent = Intent(requestIntent.action + "_RESULT")
            resultIntent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
            resultIntent.putExtra("CL_DATE", certifiedLogDate.toString())
            resultIntent.putExtra("HOS_EXTRA_CL_PDF_FILE", pdfFileUri)
            resultIntent.putExtra("RESULT_DESC", "PDF Certified success")
            AbstractReceiver.sendSuccess(context, resultIntent, requestIntent)
        }
    }
}
