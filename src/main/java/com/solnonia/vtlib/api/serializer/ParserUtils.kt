package com.solnonia.vtlib.api.serializer

import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper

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
        it.serverId = serverId
        it.name = name
    }

    /** The stored DVIR signature with [serverId], for [createMediaWithoutRequestingFile]. */
    fun getSignatureByServerId(serverId: Long): Media? = dvirSignatureMediaDbHelper.getByServerId(serverId)

    companion object {
        /** Makes a plain media model. */
        val mediaCreator: () -> Media = { Media() }
    }
}
