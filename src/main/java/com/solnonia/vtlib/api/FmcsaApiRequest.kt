/*
 * Sends ELD records and reports to server endpoints whose paths come from string resources,
 * through OkHttpHelper. submit posts a JSON model and ping sends a GET request with the ELD
 * identity; both read a JSON reply into a model with Gson. sendEmail and sendCanadianEmail upload
 * files as multipart forms and do not look at the reply. Every method follows the same order:
 * build the body, pass it with the account to an OkHttpHelper build method, then run it with
 * executeCall.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.solnonia.hos.model.impl.FmcsaPingResponseModel
import com.solnonia.hos.model.impl.FmcsaResponseModel
import com.solnonia.hos.model.impl.FmcsaSubmitModel
import com.solnonia.vtlib.R
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response

class FmcsaApiRequest(
    context: Context,
    private val gson: Gson,
    private val okHttpHelper: OkHttpHelper,
    private val devicePrefs: VtDevicePreferences
) {

    /**
     * Keeps the application context rather than the one passed in, so this object does not hold a
     * short-lived context such as an Activity. It is used only to look up endpoint strings.
     */
    private val appContext = context.applicationContext

    suspend fun submit(account: Account?, model: FmcsaSubmitModel?): FmcsaResponseModel? {
        // Gson writes a null model as the JSON literal null, so a request is still sent when model
        // is null.
        val json: String = gson.toJson(model, FmcsaSubmitModel::class.java)
        val body = RequestBody.create(OkHttpHelper.MEDIA_TYPE_JSON, json)
        val request = okHttpHelper.buildPostRequest(
            account, appContext.getString(R.string.api_fmcsa_submit), body, null
        )
        val response: Response = okHttpHelper.executeCall(request)
        try {
            val responseBody = response.body()
            // A missing body gives null. Gson also returns null for an empty body. Malformed JSON
            // is rethrown as VtParseException, so callers handle a single parse error type.
            return if (null != responseBody) {
                try {
                    val responseModel: FmcsaResponseModel? =
                        gson.fromJson(responseBody.charStream(), FmcsaResponseModel::class.java)
                    responseModel
                } catch (e: JsonSyntaxException) {
                    throw VtParseException("Error parsing JSON.", e)
                }
            } else {
                null
            }
        } finally {
            // The finally block closes the body whether parsing succeeds or throws, which releases
            // the connection in both cases.
            response.body()?.close()
        }
    }

    suspend fun ping(account: Account?, eldIdentifier: String?, eldRegistrationId: String?): FmcsaPingResponseModel? {
        // The ELD identity goes in the query string here, but as form fields in sendEmail. A null
        // value is sent as an empty string.
        val headers = mapOf(
            "eld-identifier" to eldIdentifier.orEmpty(),
            "eld-registration-id" to eldRegistrationId.orEmpty()
        )
        val request = okHttpHelper.buildGetRequest(
            account, appContext.getString(R.string.api_fmcsa_ping), headers
        )
        val response: Response = okHttpHelper.executeCall(request)
        try {
            val responseBody = response.body()
            return if (null != responseBody) {
                try {
                    // Parsed and closed the same way as in submit, but into the ping reply model.
                    val responseModel: FmcsaPingResponseModel? =
                        gson.fromJson(responseBody.charStream(), FmcsaPingResponseModel::class.java)
                    responseModel
                } catch (e: JsonSyntaxException) {
                    throw VtParseException("Error parsing JSON.", e)
                }
            } else {
                null
            }
        } finally {
            response.body()?.close()
        }
    }

    suspend fun sendEmail(
        account: Account?,
        pdfFile: File,
        eldIdentifier: String,
        eldRegistrationId: String,
        emailMessage: String
    ) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("eld-identifier", eldIdentifier)
        builder.addFormDataPart("eld-registration-id", eldRegistrationId)
        // The file part carries pdfFile's own name as its filename and is sent with the PDF media
        // type.
        builder.addFormDataPart("eld-file", pdfFile.getName(), RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, pdfFile))
        builder.addFormDataPart("email-message", emailMessage)
        // The debug field is added only when the device is in internal debug mode.
        if (devicePrefs.isDebugModeInternal) {
            builder.addFormDataPart("debug", "true")
        }
        val request = okHttpHelper.buildPdfPostRequest(
            account, appContext.getString(R.string.api_fmcsa_email), builder.build(), null
        )
        // This method neither reads the reply's status nor its body.
        okHttpHelper.executeCall(request)
    }

    suspend fun sendCanadianEmail(
        account: Account?,
        recipient: String,
        subject: String,
        csvFile: File,
        pdfFile: File,
        extraPdf: File,
        eldIdentifier: String,
        eldRegistrationId: String,
        emailMessage: String
    ) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Unlike sendEmail, the recipient, subject, ELD identity and debug flag go in the map
        // passed to buildPdfPostRequest, not in form fields. Only the files and the message are
        // sent as form parts.
        val headers: MutableMap<String, String> = HashMap()
        headers["recipient"] = recipient
        headers["subject"] = subject
        headers["eld-identifier"] = eldIdentifier
        headers["eld-registration-id"] = eldRegistrationId
        if (devicePrefs.isDebugModeInternal) {
            headers["debug"] = "true"
        }
        builder.addFormDataPart(
            "eld-file-1", csvFile.getName(), RequestBody.create(OkHttpHelper.MEDIA_TYPE_CSV, csvFile)
        )
        builder.addFormDataPart(
            "eld-file-2", pdfFile.getName(), RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, pdfFile)
        )
        // The third attachment is optional. If extraPdf does not exist it is left out, so the form
        // holds either two or three files.
        if (extraPdf.exists()) {
            builder.addFormDataPart(
                "eld-file-3", extraPdf.getName(), RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, extraPdf)
            )
        }
        builder.addFormDataPart("email-message", emailMessage)
        val request = okHttpHelper.buildPdfPostRequest(
            account, appContext.getString(R.string.api_ccmta_email), builder.build(), headers
        )
        okHttpHelper.executeCall(request)
    }
}
