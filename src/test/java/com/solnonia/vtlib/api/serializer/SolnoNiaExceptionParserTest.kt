package com.solnonia.vtlib.api.serializer

import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtSessionTimeoutException
import fleetserver.FleetServerStub
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SolnoNiaExceptionParserTest {
    private val parser = SolnoNiaExceptionParser()

    @Test
    fun serverErrorBodyBecomesTheAppsException() {
        val server = FleetServerStub(0)
        try {
            // Updating a job site the server never had answers 404 with an error body.
            val request = Request.Builder()
                .url("http://127.0.0.1:${server.port}/api/v1/jobsites")
                .put(RequestBody.create(MediaType.parse("application/json"), """[{"id":42,"name":"x"}]"""))
                .build()
            val response = OkHttpClient().newCall(request).execute()
            val exception = parser.parseException(response, false)
            assertEquals(SolnoNiaException::class.java, exception.javaClass)
            assertEquals("Object not found", exception.message)
        } finally {
            server.stop()
        }
    }

    @Test
    fun sessionTimeoutIsRecognisedAndPeekingLeavesTheBody() {
        val body = """{"code":500,"message":"Session timeout"}"""
        val response = Response.Builder()
            .request(Request.Builder().url("http://127.0.0.1/api/v1/users").build())
            .protocol(Protocol.HTTP_1_1).code(500).message("Server Error")
            .body(ResponseBody.create(MediaType.parse("application/json"), body))
            .build()
        assertTrue(parser.parseException(response, true) is VtSessionTimeoutException)
        assertEquals(body, response.body()!!.string())
    }
}
