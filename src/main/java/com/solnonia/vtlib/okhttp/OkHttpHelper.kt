/*
 * Builds OkHttp calls to the configured server, stamping every request with client identification,
 * source and session headers, and runs calls on an IO dispatcher. The REST builders go through
 * getBaseBuilder, which combines getUrl (scheme, host and port from device preferences) with
 * headers whose session value comes from getSessionIds and whose name comes from getAuthHeader.
 * The page and HEAD builders send the same headers but take a ready-made URL. Failed responses are
 * turned into SolnoNiaException subtypes, either by matching known authentication messages and
 * status codes or by delegating to the exception parser.
 */
package com.solnonia.vtlib.okhttp

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.os.Build
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtAccountDeactivatedException
import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.exceptions.VtDriverDeactivatedException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.exceptions.VtLicenseExpiredOrDeactivatedError
import com.solnonia.vtlib.exceptions.VtNoLicenseFoundError
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.VtGlobals
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

class OkHttpHelper(
    private val appContext: Context,
    private val okHttpClient: OkHttpClient,
    private val accountManager: AccountManager,
    private val accountGeneral: AccountGeneral,
    private val devicePrefs: VtDevicePreferences,
    private val exceptionParser: SolnoNiaExceptionParser,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    companion object {
        /**
         * MediaType.parse returns null for a malformed string, which is why these constants are
         * nullable.
         */
        val MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg")
        val MEDIA_TYPE_PDF = MediaType.parse("application/pdf")
        val MEDIA_TYPE_CSV = MediaType.parse("text/csv")
        private val MEDIA_TYPE_XML = MediaType.parse("text/xml")
        private val MEDIA_TYPE_XML_UTF8 = MediaType.parse("application/xml; charset=utf-8")
        val MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8")

        /**
         * Reads VtApplication.instance, so it can only be called once the application object
         * exists; the result looks like "VT-Android/<package>;<version name>".
         */
        fun getXClientIdentifier(): String =
            "VT-Android/${VtApplication.instance.packageName};${VtGlobals.getAppVersionName(VtApplication.instance)}"
    }

    /**
     * Get an OkHttpClient with longer timeouts for PDF requests.
     */
    private fun getPdfOkHttpClient(): OkHttpClient {
        // newBuilder keeps the base client's interceptors and connection pool and only overrides
        // timeouts and retry, so a new derived client is built on each PDF call.
        return okHttpClient.newBuilder()
            .readTimeout(300, TimeUnit.SECONDS)
            .writeTimeout(300, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * A null account always gets the Cookie header name. The value format is chosen separately in
     * getSessionIds, from the account's SSO_AUTH user data.
     */
    private fun getAuthHeader(account: Account?): String {
        return if (account != null && accountGeneral.isSSOAuthEnabled(account))
            "Authorization"
        else
            "Cookie"
    }

    /**
     * Sends the same headers as getBaseBuilder, but the URL is used as given instead of being
     * built from device preferences.
     */
    fun buildHeadRequest(account: Account?, pageUrl: String): Call {
        val requestBuilder = Request.Builder()
            .url(pageUrl)
            .addHeader("X-Client-Identifier", getXClientIdentifier())
            .addHeader("X-Source", "Android App " + Build.MODEL)
            .addHeader("X-Source-Version", VtGlobals.getAppVersionName(VtApplication.instance))
            .addHeader(getAuthHeader(account), getSessionIds(account))
            .addHeader("vt-account", account?.name ?: "")
            .head()
        return okHttpClient.newCall(requestBuilder.build())
    }

    /**
     * Build a GET request with the account data.
     */
    fun buildGetRequest(account: Account?, api: String, queryStringParams: Map<String, String>?): Call {
        val requestBuilder = getBaseBuilder(account, api, queryStringParams)
        return okHttpClient.newCall(requestBuilder.build())
    }

    /**
     * Build a GET request with the account data for a dedicated page.
     */
    fun buildGetPageRequest(account: Account?, pageUrl: String): Call {
        // No method is set, so OkHttp's default GET is used.
        val requestBuilder = Request.Builder()
            .url(pageUrl)
            .addHeader("X-Client-Identifier", getXClientIdentifier())
            .addHeader("X-Source", "Android App " + Build.MODEL)
            .addHeader("X-Source-Version", VtGlobals.getAppVersionName(VtApplication.instance))
            .addHeader(getAuthHeader(account), getSessionIds(account))
            .addHeader("vt-account", account?.name ?: "")
        return okHttpClient.newCall(requestBuilder.build())
    }

    /**
     * Build a POST request with the account data so it can be run using the returned Call object.
     */
    fun buildPdfPostRequest(account: Account?, api: String, body: RequestBody, queryStringParams: Map<String, String>?): Call {
        // Uses the long-timeout client for this call only; other builders share the base client.
        val client = getPdfOkHttpClient()
        val requestBuilder = getBaseBuilder(account, api, queryStringParams)
        requestBuilder.post(body)
        return client.newCall(requestBuilder.build())
    }

    /**
     * Build a POST request with the account data so it can be run using the returned Call object.
     */
    fun buildPostRequest(account: Account?, api: String, body: RequestBody, queryStringParams: Map<String, String>?): Call {
        val requestBuilder = getBaseBuilder(account, api, queryStringParams)
        requestBuilder.post(body)
        return okHttpClient.newCall(requestBuilder.build())
    }

    /**
     * Build a PUT request with the account data so it can be run using the returned Call object.
     */
    fun buildPutRequest(account: Account?, api: String, body: RequestBody, queryStringParams: Map<String, String>?): Call {
        val requestBuilder = getBaseBuilder(account, api, queryStringParams)
        requestBuilder.put(body)
        return okHttpClient.newCall(requestBuilder.build())
    }

    /**
     * Build a DELETE request with the account data so it can be run using the returned Call object
     */
    fun buildDeleteRequest(account: Account?, api: String, queryStringParams: Map<String, String>? = null): Call {
        val requestBuilder = getBaseBuilder(account, api, queryStringParams)
        requestBuilder.delete()
        return okHttpClient.newCall(requestBuilder.build())
    }

    /**
     * Build the base builder for REST request using the API and account data
     */
    private fun getBaseBuilder(
        account: Account?,
        api: String,
        queryStringParams: Map<String, String>?
    ): Request.Builder {
        val url = getUrl(api, queryStringParams)
        return Request.Builder()
            .url(url)
            .addHeader("X-Client-Identifier", getXClientIdentifier())
            .addHeader("X-Source", "Android App " + Build.MODEL)
            .addHeader("X-Source-Version", VtGlobals.getAppVersionName(VtApplication.instance))
            .addHeader(getAuthHeader(account), getSessionIds(account))
            .addHeader("vt-account", account?.name ?: "")
    }

    /**
     * Generate session handles for current account
     */
    fun getSessionIds(account: Account?): String {
        // Example: with SSO_AUTH "ACTIVE" and token "abc", the result is "Bearer abc". Without
        // SSO, the same token with generic cookies "AWSELB=xyz" gives "JSESSIONID=abc;
        // AWSELB=xyz". With a null account, %s formats the null token as the text null.
        var loadBalancerSessionToken: String? = null
        var genericCookies: String? = null
        var isSSOEnabled: String? = null
        if (account != null) {
            // peekAuthToken returns only a cached token, so it never prompts or goes to the
            // network, and it may return null.
            loadBalancerSessionToken = accountManager.peekAuthToken(account, "Full access")
            genericCookies = accountManager.getUserData(account, "GENERIC_COOKIES_TOKEN")
            isSSOEnabled = accountManager.getUserData(account, "SSO_AUTH")
            // The load balancer cookie is built only when no generic cookies are stored, so stored
            // generic cookies take precedence.
            if (genericCookies == null) {
                val token =
                    accountManager.getUserData(account, "LOAD_BALANCER_SESSION_TOKEN")
                if (token != null) {
                    val lbCookie = String.format("AWSELB=%s", token)
                    genericCookies = lbCookie
                }
            }
        }

        return if (isSSOEnabled == "ACTIVE") {
            "Bearer ${loadBalancerSessionToken.orEmpty()}"
        } else {
           String.format("JSESSIONID=%1\$s; %2\$s", loadBalancerSessionToken, genericCookies.orEmpty())
        }
    }

    /**
     * Return the full URL for the given API and optional query parameters.
     */
    fun getUrl(api: String, queryStringParams: Map<String, String>?): HttpUrl {
        // Preferences are read on every call, so changing the server, port or protocol affects the
        // next URL built. HttpUrl.Builder rejects an invalid host or a port outside 1..65535 with
        // an exception.
        val scheme = if (devicePrefs.isUseHttpsProtocol) "https" else "http"
        val server = devicePrefs.server
        val port = devicePrefs.port
        val urlBuilder =
            HttpUrl.Builder()
                .scheme(scheme)
                .host(server)
                .port(port)
                .addPathSegments(api)
        // Parameters are appended and encoded in the map's iteration order.
        queryStringParams?.forEach {
            urlBuilder.addQueryParameter(it.key, it.value)
        }
        return urlBuilder.build()
    }

    /**
     * Perform the network request and return the [Response].
     */
    suspend fun executeRequest(request: Request): Response {
        val call = okHttpClient.newCall(request)
        return executeCall(call)
    }

    /**
     * Perform the network call and return the [Response].
     */
    suspend fun executeCall(call: Call): Response = withContext(dispatcherProvider.io) {
        call.execute()
    }

    /**
     * Build the exception for an authentication error response
     */
    internal fun handleAuthenticationError(response: Response): SolnoNiaException {
        return try {
            // string() reads and closes the body, so the response body cannot be read again after
            // this method.
            val body = response.body()?.string().orEmpty()
            // The message checks come first, so a license message in the body decides the
            // exception whatever the status code is.
            when {
                body.contains("No user license found") -> VtAuthenticationException(
                    response,
                    appContext.getString(R.string.error_no_license_found),
                    VtNoLicenseFoundError()
                )
                body.contains("User license expired or deactivated") -> VtAuthenticationException(
                    response,
                    appContext.getString(R.string.error_license_expired_or_deactivated),
                    VtLicenseExpiredOrDeactivatedError()
                )
                // A 401 gets a fixed English message rather than a localized string resource.
                response.code() == HttpURLConnection.HTTP_UNAUTHORIZED -> VtAuthenticationException(
                    response,
                    "Invalid user id or password"
                )
                response.code() == ErrorCode.AccountDeactivated.value -> VtAuthenticationException(
                    response,
                    appContext.getString(R.string.error_account_deactivated),
                    VtAccountDeactivatedException()
                )
                response.code() == ErrorCode.DriverDeactivated.value -> VtAuthenticationException(
                    response,
                    appContext.getString(R.string.error_driver_deactivated),
                    VtDriverDeactivatedException()
                )
                else -> AccessDeniedException("Access denied", null)
            }
        } catch (e: IOException) {
            // Failing to read the body is reported as an I/O exception instead of an
            // authentication error.
            VtIoException("Error reading authentication error from server", e)
        }
    }

    /**
     * Build the exception for an error response from the server
     */
    internal fun handleServerError(response: Response): SolnoNiaException {
        return try {
            // Errors from reading the response body are wrapped in the same way as in
            // handleAuthenticationError.
            exceptionParser.parseException(response, false)
        } catch (e: IOException) {
            VtIoException("Error reading error response from server", e)
        }
    }
}
