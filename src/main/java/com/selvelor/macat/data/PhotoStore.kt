package com.selvelor.macat.data

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.InputStream
import java.util.UUID

/** Keeps the item photos in the app's own files folder, each under a unique name. */
class PhotoStore(private val context: Context) {
    private val dir: File get() = File(context.filesDir, "photos").apply { mkdirs() }

    fun file(name: String): File = File(dir, name)

    /** Copies a picked or captured photo (content or file Uri) in; returns its new name. */
    fun copyIn(uri: Uri): String = openPhoto(context, uri).use { copyIn(it) }

    fun copyIn(input: InputStream): String {
        val name = "${UUID.randomUUID()}.jpg"
        file(name).outputStream().use { input.copyTo(it) }
        return name
    }

    fun delete(name: String) {
        file(name).delete()
    }
}

/** Opens a content or file Uri for reading. */
internal fun openPhoto(context: Context, uri: Uri): InputStream =
    if (uri.scheme == "file") File(requireNotNull(uri.path)).inputStream()
    else requireNotNull(context.contentResolver.openInputStream(uri)) { "Cannot open $uri" }
