package com.solnonia.vtlib.authentication.authenticator

/**
 * What a login gives back: the session id, the load balancer's session cookie, the other cookies
 * joined as "name=value; …", and the SSO token (null for a password login).
 */
data class SessionTokens(
    val sessionId: String?,
    val loadBalancerSessionToken: String?,
    val genericCookies: String,
    val ssoToken: String?
)
