package com.solnonia.vtlib.api.serializer

import android.accounts.Account
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Turns the media a server object lists (server id and file name) into the app's media models.
 */
class ParserUtils(
    private val mediaApi: String,
    private val okHttpHelper: OkHttpHelper,
    private val dvirSignatureMediaDbHelper: DvirSignatureMediaDbHelper
) {
    /**
     * The stored media with [serverId] when there is one; otherwise a new one from [creator] that
     * names the server's file [name], whose file is not fetched here.
     */
    fun <T : Media> createMediaWithoutRequestingFile(
        serverId: Long,
        name: String,
        creator: () -> T,
        getByServerId: (Long) -> T?
    ): T = getByServerId(serverId) ?: creator().also {
        // Only a new model takes the server's id and name. A stored one keeps its own, even when
        // the server's file name differs.
        it.serverId = serverId
        it.name = name
    }

    /** A DVIR signature the server names, as [createMediaWithoutRequestingFile] makes it. */
    fun createDvirSignatureMedia(serverId: Long, name: String): Media =
        createMediaWithoutRequestingFile(serverId, name, mediaCreator, dvirSignatureMediaDbHelper::getByServerId)

    /** The media a server list names ("id", "filename"), each from [getByServerId] when stored. */
    fun <T : Media> deserializeMedia(json: JsonElement, creator: () -> T, getByServerId: (Long) -> T?): List<T> =
        if (json.isJsonNull) emptyList() else json.asJsonArray.map {
            // Each item must be an object with "id" and "filename". A JSON null gives an empty
            // list rather than an error.
            val item = it.asJsonObject
            createMediaWithoutRequestingFile(item.get("id").asLong, item.get("filename").asString, creator, getByServerId)
        }

    /**
     * Uploads the files of [media] the server does not have yet (server id 0) to the media path;
     * each takes the server id the answer gives it.
     */
    suspend fun uploadMedia(account: Account, media: List<Media>) = media.filter { it.serverId <= 0 }.forEach {
        // Every file is sent as JPEG, one request per media, one after another.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", it.name, RequestBody.create(OkHttpHelper.MEDIA_TYPE_JPEG, File(it.absolutePath))).build()
        // use closes the response. A failed answer leaves the server id at 0 or less, so that
        // media is tried again on the next call and stays out of serializeMedia until it succeeds.
        okHttpHelper.executeCall(okHttpHelper.buildPostRequest(account, mediaApi, body, null)).use { response ->
            if (response.isSuccessful) it.serverId = JsonParser.parseString(response.body()!!.string()).asJsonObject.get("id").asLong
        }
    }

    companion object {
        /** Makes a plain media model. */
        val mediaCreator: () -> Media = { Media() }

        /**
         * Media the server has (server id above 0) as the server lists them: id and file name; media
         * not yet uploaded are left out.
         */
        fun serializeMedia(media: List<Media>): JsonArray = JsonArray().also { array ->
            media.filter { it.serverId > 0 }.forEach {
                // These are the keys deserializeMedia reads, so a written list reads back.
                array.add(JsonObject().apply {
                    addProperty("id", it.serverId)
                    addProperty("filename", it.name)
                })
            }
        }
    }
}
