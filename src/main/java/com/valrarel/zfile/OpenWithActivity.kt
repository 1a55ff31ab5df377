package com.valrarel.zfile

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.FileUtils
import java.io.File

class OpenWithActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        // Only content URIs are taken: a file URI could name this app's private files.
        if (uri == null || uri.scheme != ContentResolver.SCHEME_CONTENT) {
            finish()
            return
        }
        lifecycleScope.launch {
            // The whole cache is cleared first, so only the newest forwarded file is kept.
            externalCacheDir?.deleteRecursively()
            val tempFile = File(externalCacheDir, contentResolver.query(uri, null, null, null, null)?.use {
                val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val name: String = (if (it.moveToFirst() && index >= 0) it.getString(index) else null) ?: ""
                // Keeping only the last path segment stops a supplied name from pointing outside
                // the cache; an empty or missing name, "." or ".." falls back to "tmp".
                File(name).name.takeIf { base -> base.isNotEmpty() && base != "." && base != ".." }
            } ?: "tmp")
            // Copy the incoming content into the cache so it can be handed on through our own URI
            withContext(Dispatchers.IO) {
                contentResolver.openInputStream(uri).use { input ->
                    if (input != null) {
                        tempFile.outputStream().use { output -> input.copyTo(output) }
                    }
                }
            }
            val contentUri = FileUtils.toContentUri(this@OpenWithActivity, tempFile)
            try {
                startActivity(Intent(Intent.ACTION_VIEW).apply {
                    // The caller's MIME type wins; the file name is used to guess only when none
                    // was given.
                    setDataAndType(contentUri, intent.type ?: FileUtils.getMimeType(tempFile))
                    addFlags(intent.flags)
                    // Our package is added only when the caller did not name an installer package.
                    if (intent.hasExtra("android.intent.extra.INSTALLER_PACKAGE_NAME").not())
                        putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", packageName)
                    intent.extras?.let { putExtras(it) }
                })
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Toast.makeText(this@OpenWithActivity, "No handler for this type of file.", Toast.LENGTH_SHORT).show()
            }
            // Runs whether or not a handler was found, so this activity never stays open.
            finish()
        }
    }
}
