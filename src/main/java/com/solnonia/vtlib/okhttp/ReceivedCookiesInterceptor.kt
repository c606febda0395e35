package com.solnonia.vtlib.okhttp

import com.solnonia.vtlib.authentication.util.AccountGeneral
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the cookies the server sets, other than the session id, with the account the request was
 * made for (its "vt-account" header), so later requests send them again; the load balancer's
 * AWSELB cookie is also kept on its own.
 */
class ReceivedCookiesInterceptor(private val accountGeneral: AccountGeneral) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // When no account matches the header, the response passes through and nothing is stored.
        val account = accountGeneral.getAccountByName(chain.request().header("vt-account")) ?: return response
        // Only name=value is kept, cut before attributes such as Path or Expires, so "a=1; Path=/"
        // keeps "a=1".
        val cookies = response.headers("Set-Cookie")
            .map { it.substringBefore(';').trim() }
            .filter { it.contains('=') && !it.startsWith("JSESSIONID=") }
        // A response that sets no cookies leaves the stored ones as they were.
        if (cookies.isEmpty()) return response
        val accountManager = accountGeneral.accountManager
        // This replaces the stored set whole, for example "a=1; b=2".
        accountManager.setUserData(account, AccountGeneral.KEY_GENERIC_COOKIES, cookies.joinToString("; "))
        cookies.firstOrNull { it.startsWith("AWSELB=") }?.let {
            // The token is stored without its "AWSELB=" prefix.
            accountManager.setUserData(account, AccountGeneral.KEY_LOAD_BALANCER_SESSION_TOKEN, it.substringAfter('='))
        }
        return response
    }
}
