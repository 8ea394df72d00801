package com.briritra.toolbox.common

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Turns a file picker's result into a path the app can read.
 */
object FileResultUtil {
    /** A file URI gives its path; any other is copied, under its display name, into the app's cache. */
    fun getFilePathByUri(uri: Uri, context: Context): String {
        // A file URI points at a readable path already, so nothing is copied.
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path!!
        // With no provider row or no display name, the URI's last path segment names the copy.
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment!!
        // Only the last segment of the name is kept, so the copy lands directly in cacheDir. A
        // later pick with the same name overwrites it.
        val copy = File(context.cacheDir, File(name).name)
        context.contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
        return copy.path
    }
}
