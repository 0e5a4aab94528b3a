// Stand-in for the file-picker SDK's picker (com.dralalin.android.FilestackPicker): picks documents through the
// system document picker and, with auto upload, stores each picked file under a new handle in the app's files and
// reports it with the SDK's upload broadcast ("selection" and "fileLink" extras).
package com.dralalin.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dralalin.Config
import com.dralalin.FileLink
import com.dralalin.StorageOptions
import java.io.File
import java.util.UUID

class FilestackPicker private constructor(
    private val config: Config?,
    private val storageOptions: StorageOptions?,
    private val autoUpload: Boolean,
    private val sources: List<String>,
    private val multiple: Boolean,
    private val mimeTypes: List<String>,
    private val theme: Theme?
) {
    class Builder {
        private var config: Config? = null
        private var storageOptions: StorageOptions? = null
        private var autoUpload = false
        private var sources: List<String> = emptyList()
        private var multiple = false
        private var mimeTypes: List<String> = emptyList()
        private var theme: Theme? = null

        fun config(config: Config) = apply { this.config = config }
        fun storageOptions(options: StorageOptions) = apply { storageOptions = options }
        fun autoUploadEnabled(enabled: Boolean) = apply { autoUpload = enabled }
        fun sources(sources: List<String>) = apply { this.sources = sources }
        fun multipleFilesSelectionEnabled(enabled: Boolean) = apply { multiple = enabled }
        fun mimeTypes(mimeTypes: List<String>) = apply { this.mimeTypes = mimeTypes }
        fun theme(theme: Theme) = apply { this.theme = theme }
        fun build() = FilestackPicker(config, storageOptions, autoUpload, sources, multiple, mimeTypes, theme)
    }

    fun launch(activity: Activity) {
        launched = this
        appContext = activity.applicationContext
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        if (mimeTypes.isEmpty()) {
            intent.type = "*/*"
        } else {
            intent.type = if (mimeTypes.size == 1) mimeTypes[0] else "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
        }
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    companion object {
        private const val REQUEST_CODE = 0x5e1
        const val ACTION_UPLOAD = "com.dralalin.android.BROADCAST_UPLOAD"

        private var launched: FilestackPicker? = null
        private var appContext: Context? = null

        fun canReadResult(requestCode: Int, resultCode: Int): Boolean =
            requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK

        /** The picked files; with auto upload each one is then stored and reported in the background. */
        fun getSelectedFiles(data: Intent): List<Selection> {
            val context = appContext ?: return emptyList()
            val uris = ArrayList<Uri>()
            val clip = data.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) }
            } else {
                data.data?.let { uris.add(it) }
            }
            val selections = uris.map { describe(context, it) }
            if (launched?.autoUpload == true) {
                Thread { selections.forEach { upload(context, it) } }.start()
            }
            return selections
        }

        private fun describe(context: Context, uri: Uri): Selection {
            var name: String? = uri.lastPathSegment
            var size = 0L
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    c.getString(0)?.let { name = it }
                    if (!c.isNull(1)) size = c.getLong(1)
                }
            }
            return Selection(uri, name ?: "", size, context.contentResolver.getType(uri))
        }

        private fun upload(context: Context, selection: Selection) {
            val handle = try {
                val dir = File(context.filesDir, "dralalin").apply { mkdirs() }
                val id = UUID.randomUUID().toString()
                context.contentResolver.openInputStream(selection.uri ?: return)!!.use { input ->
                    File(dir, id).outputStream().use { input.copyTo(it) }
                }
                id
            } catch (e: Exception) {
                null
            }
            val intent = Intent(ACTION_UPLOAD).putExtra("selection", selection).putExtra("fileLink", FileLink(handle))
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
