package com.solnonia.vtlib.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.solnonia.vtlib.model.impl.Model
import java.io.ByteArrayOutputStream
import java.io.Serializable

/**
 * A photo attached to a record (e.g. a work order, [modelId] its local id). [name] is the file's
 * name, as the server knows it; [absolutePath] is where the file is on this device, null while it
 * is known only from the server.
 */
open class Media() : Model(), Serializable {
    var modelId: Long = 0
    var name: String? = null
    var absolutePath: String? = null
    var mediaType: VtMediaType = VtMediaType.PHOTO

    constructor(modelId: Long, uri: Uri, mediaType: VtMediaType) : this() {
        this.modelId = modelId
        this.absolutePath = uri.path
        this.name = uri.lastPathSegment
        this.mediaType = mediaType
    }

    /**
     * The image as it would be after saving it as a JPEG of [jpegQuality] (0–100); null when the
     * file cannot be decoded.
     */
    fun toBitmap(jpegQuality: Int): Bitmap? {
        val original = BitmapFactory.decodeFile(absolutePath ?: return null) ?: return null
        val bytes = ByteArrayOutputStream()
        original.compress(Bitmap.CompressFormat.JPEG, jpegQuality, bytes)
        val data = bytes.toByteArray()
        return BitmapFactory.decodeByteArray(data, 0, data.size)
    }

    enum class VtMediaType {
        PHOTO
    }
}
