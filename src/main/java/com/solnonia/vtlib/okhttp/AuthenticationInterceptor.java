/*
 * OkHttp interceptor that removes the per-request vt-account header, sends the request, and
 * watches the reply for a forced-logout body and for authentication failures. inspectResponse
 * buffers every non-image body, compares its text with the force-logout string, and on a match
 * sends a local ACTION_FORCE_LOGOUT broadcast carrying the account name. When the reply is a 401
 * or 500, intercept looks up the account, and retryIfAuthenticationError decides whether to fetch
 * a fresh token through getNewToken and resend with new session cookies.
 */
package com.solnonia.vtlib.okhttp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solnonia.vtlib.R;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.exceptions.VtSessionTimeoutException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;

public class AuthenticationInterceptor implements Interceptor {
    private static final String TAG = "AuthenticationInterceptor";

    private final Context appContext;
    private final String accountType;
    private final AccountGeneral accountGeneral;
    private final String forceLogoutMessage;
    private final SolnoNiaExceptionParser exceptionParser;

    /**
     * The account type and the force-logout text are read from resources once and stay fixed for
     * the interceptor's lifetime.
     */
    public AuthenticationInterceptor(AccountGeneral accountGeneral, Context appContext,
                                     SolnoNiaExceptionParser exceptionParser) {
        accountType = appContext.getString(R.string.account_type);
        this.accountGeneral = accountGeneral;
        this.appContext = appContext;
        this.forceLogoutMessage = appContext.getString(R.string.force_logout_message);
        this.exceptionParser = exceptionParser;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The header only carries the account name to this interceptor and is removed before the
        // request is sent; if it is absent the name is null.
        String accountName = request.header("vt-account");
        Request.Builder newRequest = request.newBuilder();
        newRequest.removeHeader("vt-account");
        Response originalResponse = inspectResponse(chain, newRequest.build(), accountName);

        // if authentication error, then get a new token and retry the request
        if (!originalResponse.isSuccessful() && (originalResponse.code() == HTTP_INTERNAL_ERROR || originalResponse.code() == 401)) {
            // A null account, for an unknown or missing name, makes the retry step return the
            // original response.
            Account account = accountGeneral.getAccountByName(accountName);
            return retryIfAuthenticationError(originalResponse, account, chain);
        }

        return originalResponse;
    }

    private Response inspectResponse(Chain chain, Request newRequest, String accountName) throws IOException {
        Response response = chain.proceed(newRequest);
        MediaType contentType = response.body().contentType();
        // Image bodies pass through unbuffered, so they never trigger the force-logout check.
        if (contentType != null && "image".equals(contentType.type())) {
            return response;
        } else {
            byte[] bytes = response.body().bytes();

            // The match is exact: the whole UTF-8 body must equal the resource string, not merely
            // contain it.
            if (new String(bytes, Util.UTF_8).contentEquals(forceLogoutMessage)) {
                Intent intent = new Intent("ACTION_FORCE_LOGOUT");
                intent.putExtra("ACCOUNT_NAME", accountName);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }
            // The body was consumed above, so rebuild the response with the buffered bytes.
            Response.Builder builder = response.newBuilder();
            builder.body(ResponseBody.create(response.body().contentType(), bytes));
            return builder.build();
        }
    }

    /**
     * Retries the request with a fresh session token when the server answered with 401 or reported a
     * session timeout, unless the account authenticates through SSO. Otherwise the original response is returned.
     *
     * @param response The HTTP response
     * @param account  The account used to authenticate to the server.
     */
    private Response retryIfAuthenticationError(Response response, Account account, Chain chain) {
        try {
            boolean unAuthorized401 = false;
            boolean sessionTimeout = false;
            if (response.code() == 401) {
                unAuthorized401 = true;
            } else {
                if (exceptionParser.parseException(response, true) instanceof VtSessionTimeoutException) {
                    sessionTimeout = true;
                }
            }
            // A retry needs all three conditions: a known account, a 401 or parsed session
            // timeout, and SSO not enabled. A 500 that parses to any other exception returns the
            // original response.
            if (account != null && (sessionTimeout || unAuthorized401) && !accountGeneral.isSSOAuthEnabled(account)) {
                String newToken = getNewToken(account);
                if (newToken != null) {
                    // The second cookie is GENERIC_COOKIES_TOKEN if stored; otherwise
                    // LOAD_BALANCER_SESSION_TOKEN is wrapped as AWSELB=value.
                    String lbSessionCookie = accountGeneral.getAccountManager().
                            getUserData(account, "GENERIC_COOKIES_TOKEN");
                    if (lbSessionCookie == null) {
                        lbSessionCookie = accountGeneral.getAccountManager().getUserData(account, "LOAD_BALANCER_SESSION_TOKEN");
                        if (lbSessionCookie != null) {
                            lbSessionCookie = String.format("AWSELB=%s", lbSessionCookie);
                        }
                    }
                    // Example: token abc with no stored cookie gives "JSESSIONID=abc; ", ending in
                    // a semicolon and a space.
                    String cookiesString = String.format("JSESSIONID=%1$s; %2$s", newToken, lbSessionCookie == null ? "" : lbSessionCookie);
                    Request.Builder builder = response.request().newBuilder();
                    // header() replaces any Cookie already set. The resent reply goes straight
                    // back without inspectResponse, so it gets neither the force-logout check nor
                    // another retry.
                    builder.header("Cookie", cookiesString);
                    return chain.proceed(builder.build());
                }
            }
        } catch (IOException e) {
            // An IOException from parsing or from the resend is logged, and the original response
            // is returned.
            Log.e(TAG, "Error reading server response.", e);
        }
        return response;
    }

    /**
     * Blocks the calling thread in blockingGetAuthToken, so this must not run on the main thread.
     * It returns null on any exception, or when the authenticator needs user input, in which case
     * the true flag makes AccountManager post a notification.
     */
    private String getNewToken(final Account oldAccount) {
        String token = null;
        Log.w(TAG, "Token has expired. Attempting to get a new one.");
        try {
            AccountManager accountManager = accountGeneral.getAccountManager();
            String oldToken = accountManager.peekAuthToken(oldAccount, "Full access");
            // The cached token must be invalidated first, or the fetch below could return the same
            // expired token.
            accountManager.invalidateAuthToken(accountType, oldToken);
            token = accountManager.blockingGetAuthToken(oldAccount, "Full access", true);
            Log.w(TAG, "Old token invalidated, new token requested.");
        } catch (Exception ex) {
            Log.e(TAG, "Error getting new token", ex);
        }
        return token;
    }

}
