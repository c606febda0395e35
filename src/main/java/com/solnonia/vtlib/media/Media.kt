package com.solnonia.vtlib.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import com.solnonia.vtlib.model.impl.Model
import java.io.ByteArrayOutputStream
import java.io.File

/** A media file (a photo) kept on the device and attached to a record, the model [modelId]. */
open class Media() : Model() {

    enum class VtMediaType { PHOTO }

    /**
     * 0 until the media is attached to a model.
     */
    var modelId: Long = 0
    var name: String = ""
    var absolutePath: String = ""
    var type: VtMediaType = VtMediaType.PHOTO

    /** A new media for the file at [uri], attached to the model [modelId]. */
    constructor(modelId: Long, uri: Uri, type: VtMediaType) : this() {
        this.modelId = modelId
        // The file provider's URI names the file below the pictures directory (vt_file_paths.xml).
        this.absolutePath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), uri.pathSegments.drop(1).joinToString("/")).path
        // A URI path /photos/trip/a.jpg gives the path trip/a.jpg under the pictures directory and
        // the name a.jpg.
        this.name = File(absolutePath).name
        this.type = type
    }

    /**
     * The image, re-encoded as JPEG at [jpegQuality] (0-100) so it carries that compression; null
     * when the file is missing or not an image.
     */
    fun toBitmap(jpegQuality: Int): Bitmap? {
        // decodeFile gives null for a missing or undecodable file.
        val bitmap = BitmapFactory.decodeFile(absolutePath) ?: return null
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, bytes)
        // Decoding the compressed bytes, rather than returning bitmap, makes the result carry the
        // JPEG loss. The full-size bitmap stays in memory until then.
        return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size())
    }
}
