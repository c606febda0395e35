/*
 * Logs a user into a server over HTTP and turns the login response's cookies into SessionTokens.
 * Password login first sends a basic-auth request to the EULA endpoint, then a basic-auth login
 * request. SSO login sends only a login request that carries a bearer token. Both login paths
 * build the URL from loginApi and a parameter map. They then read only the response headers,
 * picking out the session and load-balancer cookies. The class keeps no state beyond its
 * constructor arguments.
 */
package com.solnonia.vtlib.authentication.authenticator

import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.AppUtils

import java.io.IOException

import okhttp3.Cookie
import okhttp3.Credentials
import okhttp3.Request

class SolnoNiaServerAuthenticator(
    private val appUtils: AppUtils,
    private val okHttpHelper: OkHttpHelper,
    private val loginApi: String,
    private val eulaApi: String
) {
    @Throws(IOException::class)
    suspend fun vtLogin(pemail: String?, ppassword: String?, forceLogout: Boolean): SessionTokens {
        // The EULA request runs first and its returned body is ignored here; if it throws an
        // IOException, the login request is never sent.
        executeEulaRequest(pemail, ppassword)
        return executeLoginRequest(pemail, ppassword, forceLogout)
    }

    @Throws(IOException::class)
    suspend fun vtLoginSSO(pemail: String?, jwt: String?, forceLogout: Boolean): SessionTokens {
        return executeLoginSSORequest(pemail, jwt, forceLogout)
    }

    @Throws(IOException::class)
    private suspend fun executeLoginRequest(pemail: String?, ppassword: String?, forceLogout: Boolean): SessionTokens {
        val postParams = hashMapOf<String, String>()
        // Both parameters are added only for a forced logout; otherwise getUrl receives an empty
        // map.
        if (forceLogout) {
            postParams["device"] = appUtils.deviceIdentifier
            postParams["force-logout"] = "true"
        }

        val request = Request.Builder().apply {
            url(okHttpHelper.getUrl(loginApi, postParams))
            header("Authorization", Credentials.basic(pemail, ppassword))
            addHeader("X-Client-Identifier", OkHttpHelper.getXClientIdentifier())
        }.build()

        val response = okHttpHelper.executeRequest(request)

        // Only the headers are used below, so the body is closed unread before the cookies are
        // parsed.
        response.close()

        val cookies = Cookie.parseAll(request.url(), response.headers())
        // Names are compared in upper case, so "jsessionid" also matches; if no cookie matches,
        // the token value passed on is null.
        val sessionCookie = cookies.firstOrNull { it.name().uppercase() == "JSESSIONID" }
        val awsElbCookie = cookies.firstOrNull { it.name().uppercase() == "AWSELB" }
        // Every cookie except JSESSIONID is joined, AWSELB included: cookies JSESSIONID=a,
        // AWSELB=b and X=c give "AWSELB=b; X=c". With no other cookies the result is an empty
        // string.
        val genericCookies = cookies.asSequence()
            .filter { it.name().uppercase() != "JSESSIONID" }
            .map { String.format("%1\$s=%2\$s", it.name(), it.value()) }
            .joinToString("; ")

        // Password login has no token to return, so the last field is null.
        return SessionTokens(sessionCookie?.value(), awsElbCookie?.value(), genericCookies, null)
    }

    @Throws(IOException::class)
    private suspend fun executeLoginSSORequest(pemail: String?, jwt: String?, forceLogout: Boolean): SessionTokens {
        val postParams = hashMapOf<String, String>()
        // Unlike password login, only the device identifier is sent, with no force-logout flag.
        if (forceLogout) {
            postParams["device"] = appUtils.deviceIdentifier
        }

        val request = Request.Builder().apply {
            url(okHttpHelper.getUrl(loginApi, postParams))
            header("Authorization", "Bearer $jwt")
            addHeader("X-Client-Identifier", OkHttpHelper.getXClientIdentifier())
        }.build()

        val response = okHttpHelper.executeRequest(request)

        response.close()

        val cookies = Cookie.parseAll(request.url(), response.headers())
        val sessionCookie = cookies.firstOrNull { it.name().uppercase() == "JSESSIONID" }
        val awsElbCookie = cookies.firstOrNull { it.name().uppercase() == "AWSELB" }
        val genericCookies = cookies.asSequence()
            .filter { it.name().uppercase() != "JSESSIONID" }
            .map { String.format("%1\$s=%2\$s", it.name(), it.value()) }
            .joinToString("; ")

        // The JWT that was sent is returned as the last field of the tokens.
        return SessionTokens(sessionCookie?.value(), awsElbCookie?.value(), genericCookies, jwt)
    }

    @Throws(IOException::class)
    private suspend fun executeEulaRequest(email: String?, password: String?): String {
        val request = Request.Builder().apply {
            url(okHttpHelper.getUrl(eulaApi, null))
            header("Authorization", Credentials.basic(email, password))
            addHeader("X-Client-Identifier", OkHttpHelper.getXClientIdentifier())
        }.build()
        val response = okHttpHelper.executeRequest(request)
        // A null body yields an empty string rather than null.
        return response.body()?.string().orEmpty()
    }
}
