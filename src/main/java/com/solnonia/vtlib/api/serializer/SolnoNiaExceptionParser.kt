package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtSessionTimeoutException
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection

/**
 * Turns the fleet server's error answer into the app's exception. The server answers an error
 * with a JSON body {"code": …, "message": …}; a body that is not such JSON is taken as the message
 * itself.
 */
class SolnoNiaExceptionParser {

    /**
     * With [peek] the body is read from a copy, so the response can still be read afterwards;
     * otherwise the body is consumed.
     */
    @Throws(IOException::class)
    fun parseException(response: Response, peek: Boolean): SolnoNiaException {
        // peekBody copies the whole body into memory, up to Long.MAX_VALUE bytes.
        val body = if (peek) response.peekBody(Long.MAX_VALUE) else response.body()
        val text = body?.string().orEmpty()
        // The order is the JSON "message", then the raw text, then the status. For example, a
        // blank 502 body gives "Server error 502".
        val message = parseMessage(text) ?: text.ifBlank { "Server error ${response.code()}" }
        // The timeout check runs first, so a 403 whose message reads as a session timeout becomes
        // VtSessionTimeoutException, not AccessDeniedException.
        return when {
            isSessionTimeout(message) -> VtSessionTimeoutException(message)
            response.code() == HttpURLConnection.HTTP_FORBIDDEN -> AccessDeniedException(message, null)
            else -> SolnoNiaException(message)
        }
    }

    private fun parseMessage(text: String): String? = try {
        val json = JsonParser.parseString(text)
        // JSON that is not an object, or has no string-like "message", gives null, and the caller
        // falls back to the raw text.
        if (json.isJsonObject) json.asJsonObject.get("message")?.takeIf { it.isJsonPrimitive }?.asString else null
    } catch (e: JsonParseException) {
        null
    }

    private fun isSessionTimeout(message: String): Boolean {
        // The match ignores case. "Session expired" matches, while "Token expired" and "Timeout"
        // alone do not.
        val lower = message.lowercase()
        return lower.contains("session") && (lower.contains("timeout") || lower.contains("timed out") || lower.contains("expired"))
    }
}
