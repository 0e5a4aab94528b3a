/*
 * Runs a single upload flow. The first time the activity resumes, it opens a file picker built
 * from the intent extras with auto-upload on. The picked files come back through onActivityResult
 * and are handed to UploadTracker. Each resume also builds a fresh upload dialog, and that
 * dialog's callbacks end the flow: either cancelled, or with the successful uploads returned as a
 * JSON string in the result intent. flowStarted, which is saved across recreation, keeps the
 * picker from opening more than once per flow. A shared upload-size receiver is registered at
 * creation when none exists, and every exit path goes through finishFlow, which unregisters it
 * before finishing.
 */
package net.cydalio.filestack.activities

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.filestack.dialog.FilestackUploadDialog
import app.filestack.model.FilestackFileInfo
import app.upload.UploadTracker
import com.dralalin.Config
import com.dralalin.StorageOptions
import com.dralalin.android.FilestackPicker
import com.dralalin.android.Selection
import com.dralalin.android.Theme
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import filestack.upload.UploadSizeReceiver
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.system.exitProcess
import net.cydalio.filestack.R

class FilestackActivity : AppCompatActivity(), FilestackUploadDialog.DialogCallbacks {
    companion object {
        private val QUALIFIED_NAME = FilestackActivity::class.qualifiedName
        /**
         * Each key is prefixed with the class's qualified name, so these extras and saved-state
         * entries do not collide with other components' keys.
         */
        private val FLOW_STARTED_KEY = "$QUALIFIED_NAME.filestack_flow_started_key"
        private val UPLOADED_ATTACHMENTS_KEY = "$QUALIFIED_NAME.filestack_uploaded_ attachments_key"
        private val ACCEPT_LARGE_ATTACHMENTS_KEY = "$QUALIFIED_NAME.filestack_uploaded_accept_large_attachments_key"
        private val API_KEY_EXTRA = "$QUALIFIED_NAME.filestack_api_key"
        private val S3_BUCKET_REGION_EXTRA = "$QUALIFIED_NAME.filestack_s3_bucket_region"
        private val UPLOAD_STORAGE_ACCESS_EXTRA = "$QUALIFIED_NAME.filestack_upload_storage_access"
        private val ALLOW_MULTIPLE_EXTRA = "$QUALIFIED_NAME.filestack_allow_multiple"
        private val MIME_TYPES_EXTRA = "$QUALIFIED_NAME.filestack_mime_types"
        private val UPLOAD_RESULT_EXTRA = "$QUALIFIED_NAME.filestack_upload_result_key"
        /**
         * Passed as-is to the picker as its list of selectable sources.
         */
        private val SOURCES = listOf("device", "dropbox", "box", "googledrive")
        /**
         * Kept in the companion so it outlives a recreated activity instance. It is non-null
         * exactly while a receiver is registered through this class.
         */
        private var uploadReceiver: UploadSizeReceiver? = null

        /**
         * Always targets S3 in the given region. Public access is set only when requested;
         * otherwise the builder's default access applies.
         */
        private fun buildStorageOptions(isPublicAccess: Boolean, s3BucketRegion: String): StorageOptions {
            val builder = StorageOptions.Builder()
                .location("S3")
                .region(s3BucketRegion)
            if (isPublicAccess) builder.access("public")
            return builder.build()
        }
    }

    /**
     * True once launchPicker has run in this flow. It is restored from saved state so a recreated
     * activity does not open the picker a second time.
     */
    private var flowStarted: Boolean = false
    /**
     * The dialog on screen, non-null only between onResume and onPause.
     */
    private var session: FilestackUploadDialog? = null
    private var acceptLargeAttachments: Boolean = false
    private var apiKey: String? = null
    private var s3BucketRegion: String? = null
    /**
     * Filled by getBooleanExtra with a false default, so it is null only when the activity has no
     * intent.
     */
    private var uploadPublicAccess: Boolean? = null
    /**
     * Used both to read the attachment list and to write the upload result. The Kotlin reflection
     * factory is added last, so any other adapters are tried first.
     */
    private val moshi: Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any uncaught crash ends the flow and terminates the process
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> haltProcess() }

        // The extras are read on every creation; the receiver is registered once per flow, so a
        // recreated activity does not register a second receiver.
        this.acceptLargeAttachments = this.intent?.getBooleanExtra(ACCEPT_LARGE_ATTACHMENTS_KEY, false) ?: false
        this.apiKey = this.intent?.getStringExtra(API_KEY_EXTRA)
        this.s3BucketRegion = this.intent?.getStringExtra(S3_BUCKET_REGION_EXTRA)
        this.uploadPublicAccess = this.intent?.getBooleanExtra(UPLOAD_STORAGE_ACCESS_EXTRA, false)
        if (uploadReceiver == null) {
            uploadReceiver = UploadSizeReceiver(this.acceptLargeAttachments).also { receiver ->
                LocalBroadcastManager.getInstance(this)
                    .registerReceiver(receiver, IntentFilter("com.dralalin.android.BROADCAST_UPLOAD"))
            }
        }
        // On a fresh launch there is no saved bundle, so the flow counts as not started and
        // onResume opens the picker.
        flowStarted = savedInstanceState?.getBoolean(FLOW_STARTED_KEY) ?: false
    }

    override fun onPause() {
        // Cleared here because onResume always creates a new dialog, so no earlier one stays
        // attached.
        session?.dismiss()
        session = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The second argument to setCallback is true only before the picker's first launch,
        // because launchPicker runs after this call and sets flowStarted.
        session = FilestackUploadDialog.create4(
            this,
            this,
            this.intent.readAttachmentList(moshi),
            this.acceptLargeAttachments
        ).also { dialog ->
            UploadTracker.setCallback(WeakReference(dialog), !flowStarted)
        }

        if (!flowStarted) {
            this.launchPicker()
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(FLOW_STARTED_KEY, flowStarted)
    }

    /**
     * The result is set and finishFlow runs before exitProcess, so the receiver is unregistered
     * and the activity finishes before the process ends.
     */
    private fun haltProcess() {
        this.setResult(1521)
        this.finishFlow()
        exitProcess(0)
    }

    private fun Intent?.readAttachmentList(moshi: Moshi): List<String> {
        val pathOfUri = this?.getStringExtra(UPLOADED_ATTACHMENTS_KEY)?.let { Uri.parse(it).path } ?: ""
        val file = File(pathOfUri)
        return try {
            val listType = Types.newParameterizedType(List::class.java, String::class.java)
            val adapter = moshi.adapter<List<String>>(listType)
            adapter.fromJson(file.readText())
        } catch (exception: IOException) {
            emptyList()
        } ?: emptyList()
    }

    private fun finishFlow() {
        // Unregisters and clears the shared receiver, so the next flow's onCreate registers a new
        // one.
        uploadReceiver?.let { receiver ->
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
            uploadReceiver = null
        }

        finish()
    }

    private fun launchPicker() {
        val allowMultiple = intent.getBooleanExtra(ALLOW_MULTIPLE_EXTRA, false)
        val mimeTypes = intent.getStringArrayListExtra(MIME_TYPES_EXTRA) ?: emptyList()
        val accentColor = Color.rgb(53, 58, 67)
        val theme: Theme = Theme.Builder().accentColor(accentColor).build()

        // Both the API key and the region are required; if either is missing, no picker is built.
        val picker = if (apiKey != null && s3BucketRegion != null) {
            FilestackPicker.Builder()
                .config(Config(apiKey!!))
                .storageOptions(buildStorageOptions(uploadPublicAccess!!, s3BucketRegion!!))
                .autoUploadEnabled(true)
                .sources(SOURCES)
                .multipleFilesSelectionEnabled(allowMultiple)
                .mimeTypes(mimeTypes)
                .theme(theme)
                .build()
        } else null

        // Set even when no picker could be built, so the error toast appears once rather than on
        // every resume.
        flowStarted = true

        if (picker != null) {
            picker.launch(this@FilestackActivity)
        } else {
            Toast.makeText(this, R.string.fw_file_picker_error, Toast.LENGTH_SHORT).show()
        }

    }

    override fun onCancel() {
        setResult(Activity.RESULT_CANCELED)
        finishFlow()
    }

    override fun onUploadsConfirmed(successfulUploads: List<FilestackFileInfo>) {
        val adapter = moshi.adapter<List<FilestackFileInfo>>(
            Types.newParameterizedType(List::class.java, FilestackFileInfo::class.java)
        )
        // An empty list is still returned, as the JSON text [].
        val intent = Intent().putExtra(UPLOAD_RESULT_EXTRA, adapter.toJson(successfulUploads))
        setResult(Activity.RESULT_OK, intent)
        finishFlow()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Picker results only pass the selections to UploadTracker. The flow stays open and ends
        // later through the dialog's callbacks.
        if (FilestackPicker.canReadResult(requestCode, resultCode)) {
            if (data == null) {
                Log.d("onActivityResult", "Intent data is null")
                return
            }
            val selections: List<Selection> = FilestackPicker.getSelectedFiles(data)
            val fileTracker = UploadTracker
            fileTracker.setSelections(selections)
            return
        }

        // Any other cancelled result ends the flow without setting a result here.
        if (resultCode == Activity.RESULT_CANCELED) {
            finishFlow()
            return
        }

        if (resultCode == 345) {
            this.haltProcess()
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}
