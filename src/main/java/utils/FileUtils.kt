package utils

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

object FileUtils {
    /**
     * This app's FileProvider URI for the file; the manifest's provider serves external storage and
     * the external cache.
     */
    fun toContentUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".provider", file)

    // Null when MimeTypeMap does not know the extension.
    fun getMimeType(file: File): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
}
