/*
 * Shows one cached project file in a PDF viewer fragment, set up from the intent extras that
 * newIntent packs. onCreate reads those extras and resolves the file's URI through twoLevelCache.
 * It then builds the list of tool modes to disable from canEdit and the file source, and installs
 * DocumentViewerFragment under fragmentTag. If the URI cannot be resolved, a dialog finishes the
 * activity instead. The public methods that print, save, share and track analytics read fields
 * that onCreate sets, so they need onCreate to have resolved the file first. Background work goes
 * through createProjectSession or lifecycleScope, and onDestroy deletes ephemeral cache files and
 * dismisses any held dialog.
 */
package net.cydalio.app.ui.activities.authenticated

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.ui.PdfValidator
import app.ui.activity.ResourceAlertActivity
import app.dialog.SimpleDialogs
import kotlinx.coroutines.launch
import app.markup2.CacheFileHelper
import app.util.CacheKeys as FileNameExtractor
import app.util.EmailComposer
import app.util.ImageSharer
import com.soldebex.pdf.config.ToolManagerBuilder
import com.soldebex.pdf.config.ViewerConfig
import com.soldebex.pdf.tools.R as SoldeBexR
import com.soldebex.pdf.tools.ToolManager
import com.soldebex.pdf.utils.PdfViewCtrlSettingsManager
import app.dialog3.DialogHandle
import app.dialogs.ProgressDialogFragment
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.withContext
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.CachedFileProvider
import net.cydalio.app.lib.FileCacheCoordinator
import net.cydalio.app.ui.fragments.DocumentViewerFragment
import net.cydalio.app.ui.lib.ToastToaster
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.logger.Lumber
import rx.functions.Action1

class PdfViewCtrlActivity : ResourceAlertActivity(R.layout.fw_activity_container) {

    companion object {
        /**
         * The same tag is used to add the viewer fragment in onCreate and to look it up again in
         * startPrinting.
         */
        private val fragmentTag = DocumentViewerFragment::class.qualifiedName
        private val className = PdfViewCtrlActivity::class.qualifiedName
        /**
         * Each extra key is prefixed with this activity's qualified class name, so it cannot clash
         * with keys from other components.
         */
        private val projectIdKey = "$className.project_id_key"
        private val fileInfoKey = "$className.file_info_key"
        private val cacheDirKey = "$className.cache_dir_key"
        private val cacheFileNameKey = "$className.cache_file_name_key"
        private val authorNameKey = "$className.author_name_key"
        private val canEditKey = "$className.can_edit_key"

        /**
         * The UUID is stored as a string and the cache directory through CacheDirectory.toValue;
         * onCreate reverses both with UUID.fromString and CacheDirectory.fromValue.
         */
        fun newIntent(
            context: Context,
            projectId: UUID,
            fileInfo: FileInfo,
            cacheDir: CacheDirectory,
            cacheFileName: String,
            authorName: String,
            canEdit: Boolean,
        ): Intent {
            val intent = Intent(context, PdfViewCtrlActivity::class.java)

            intent.putExtra(projectIdKey, projectId.toString())
            intent.putExtra(fileInfoKey, fileInfo)
            intent.putExtra(cacheDirKey, CacheDirectory.toValue(cacheDir))
            intent.putExtra(cacheFileNameKey, cacheFileName)
            intent.putExtra(authorNameKey, authorName)
            intent.putExtra(canEditKey, canEdit)

            return intent
        }
    }

    /**
     * Only saveDocument uses this coordinator, to write the viewed file back through the cache.
     */
    private val fileLoader = FileCacheCoordinator(appComponent)

    private var toaster: ToastToaster? = null
    private lateinit var authorName: String
    private lateinit var projectId: UUID
    private lateinit var fileInfo: FileInfo

    private lateinit var cacheFileName: String
    /**
     * Set in onCreate from fileInfo.fileName with a pdf extension; it may be null, and then
     * callers fall back to cacheFileName.
     */
    private var exportFileName: String? = null

    /**
     * Held weakly so that this activity does not keep a dialog alive; onDestroy dismisses the
     * dialog and clears the reference.
     */
    private var dialogRef: WeakReference<DialogHandle>? = null
    private lateinit var cacheDir: CacheDirectory
    private var canEdit = false

    /**
     * The lazy delegate creates the dialog fragment on first use, so startPrinting shows and
     * dismisses the same instance.
     */
    private val progressDialogLazy = lazy { ProgressDialogFragment() }
    private val progressDialogInstance: ProgressDialogFragment
        get() = progressDialogLazy.value

    /**
     * Returns false without logging when the cache yields no descriptor; otherwise it returns the
     * validator's verdict. isPdfRendered only feeds the log message, and startPrinting calls this
     * on the io dispatcher because it reads the file.
     */
    private fun canRenderPdf(isPdfRendered: Boolean): Boolean {
        val descriptor = twoLevelCache.openFileDescriptor(cacheFileName, cacheDir)

        if (descriptor != null) {
            val canRead = PdfValidator.isValidPdf(descriptor)

            // Report error if the PDFRenderer cannot read the PDF document.
            if (canRead.not()) {
                Lumber.logger.error(Throwable("PdfRenderer cannot read the file. isPdfRendered:${isPdfRendered}. "
                        + "ProjectId:${projectId}, ModelId:${fileInfo.modelId}"))
            }

            return canRead
        }

        return false
    }

    /**
     * Shows progress, checks the file off the main thread, then switches back to main to dismiss
     * the dialog. If the file is readable it prints through the viewer fragment, which does
     * nothing if the fragment is absent; if not, it toasts an error and falls back to reloadFile.
     */
    fun startPrinting(isPdfRendered: Boolean) {
        progressDialogInstance.show(supportFragmentManager, null)

        lifecycleScope.launch(appComponent.clock.io()) {
            val isRenderable = canRenderPdf(isPdfRendered)

            withContext(appComponent.clock.main()) {
                progressDialogInstance.dismiss()

                if (isRenderable) {
                    (supportFragmentManager.findFragmentByTag(fragmentTag) as? DocumentViewerFragment)?.printDocument()
                } else {
                    Toast.makeText(this@PdfViewCtrlActivity, getString(R.string.fw_error_printing_pdf), Toast.LENGTH_SHORT).show()

                    reloadFile()
                }
            }
        }
    }

    /**
     * Records an analytics event only for spec-section files; every other source is ignored.
     */
    fun linkSpecSection() {
        when (fileInfo.source) {
            FileInfo.Source.SPEC_SECTION -> {
                appComponent.analyticsTracker.trackSpecPinned(fileInfo.modelId, projectId)
            }

            else -> Unit
        }
    }

    /**
     * Mirrors linkSpecSection but records the opened event, again only for spec-section files.
     */
    fun unlinkSpecSection() {
        when (fileInfo.source) {
            FileInfo.Source.SPEC_SECTION -> {
                appComponent.analyticsTracker.trackSpecOpened(fileInfo.modelId, projectId)
            }

            else -> Unit
        }
    }

    /**
     * Hands the current file, its cache location and the user id to fileLoader, with a project
     * session subscriber for the UI result.
     */
    fun saveDocument() {
        fileLoader.cacheFile(
                projectId = projectId,
                fileInfo = fileInfo,
                cacheFileName = cacheFileName,
                cacheDir = cacheDir,
                currentUserId = userId,
                subscriberForUi = createProjectSession(projectId))
    }

    /**
     * Copies fileUri into the public Documents directory as a PDF named exportFileName, or
     * cacheFileName when that is null. The Boolean result is widened to Any? for SaveResultAction,
     * which casts it back.
     */
    fun saveToDocuments() {
        createProjectSession(projectId)
                .subscribeSingle(
                        SaveResultAction(toaster),
                        singleCreator = {
                            ImageSharer.saveFileAsync(
                                    fileUri = fileUri,
                                    context = getAppContext().context,
                                    fileName = exportFileName ?: cacheFileName,
                                    directory = Environment.DIRECTORY_DOCUMENTS,
                                    mimeType = "application/pdf"
                            ).map<Any?> { it }
                        }
                )
    }

    /**
     * Shares the PDF by email. With no export name, for example when fileInfo.fileName gave a null
     * export name, fileName equals cacheFileName and the cached file is attached directly.
     * Otherwise the file is first copied into the cache under the export name, and
     * ActivityReloadAction shares that copy.
     */
    fun reloadFile() {
        val fileName = exportFileName ?: cacheFileName

        if (fileName == cacheFileName) {
            EmailComposer.sharePdf(
                    this,
                    subject = cacheFileName,
                    attachments = CachedFileProvider.buildUri(cacheFileName, cacheDir, true))
        } else {
            createProjectSession(projectId)
                    .subscribeSingle(
                            ActivityReloadAction(WeakReference(this)),
                            singleCreator = {
                                CacheFileHelper.copyUriToCacheAsync(fileName, fileUri, cacheDir, twoLevelCache)
                            }
                    )
        }
    }

    /**
     * Theme applied to this activity, drawn from the shared themes module.
     */
    override fun getThemeResId() = net.cydalio.themes.R.style.FwSoldeBexTheme

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only for result code 123, the copy cached under exportFileName is removed in the
        // background; a null export name skips this.
        if (resultCode == 123) {
            val name = exportFileName

            if (name != null) {
                createProjectSession(projectId)
                        .executeSingle(
                                singleCreator = {
                                    CacheFileHelper.removeFromCacheAsync(twoLevelCache, cacheDir, name)
                                }
                        )
            }
        }
    }

    /**
     * Assigned in onCreate only when the URI resolves; saveToDocuments and reloadFile read it, so
     * they need that branch to have run.
     */
    private lateinit var fileUri: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toaster = ToastToaster(getAppContext())

        // The !! assertions throw if an extra is missing; newIntent always sets every one of these
        // keys.
        authorName = intent.getStringExtra(authorNameKey)!!

        canEdit = intent.getBooleanExtra(canEditKey, false)

        projectId = UUID.fromString(intent.getStringExtra(projectIdKey)!!)

        fileInfo = intent.getParcelableExtra<FileInfo>(fileInfoKey)!!
        cacheFileName = intent.getStringExtra(cacheFileNameKey)!!
        exportFileName = FileNameExtractor.withExtension(fileInfo.fileName, "pdf")
        // fromValue can return null, and then cacheDir stays unset; onDestroy guards against that
        // with isInitialized.
        val directory = CacheDirectory.fromValue(intent.getStringExtra(cacheDirKey)!!)
        val uri: Uri?

        if (directory != null) {
            cacheDir = directory
            uri = twoLevelCache.getUri(cacheFileName, directory)
        } else {
            uri = null
        }

        // With no URI there is nothing to show, so dismissing the dialog finishes the activity.
        if (uri == null) {
            val dialog = SimpleDialogs.createSimpleDialog(this,
                    message = getString(R.string.fw_could_not_open_file), onDismiss = { finish() })

            dialog.show()
        } else {
            this.fileUri = uri

            // The author name is stored in the viewer settings so that new annotations, and the
            // annotation list, show who made them.
            PdfViewCtrlSettingsManager.updateAuthorName(this, authorName)
            PdfViewCtrlSettingsManager.setAnnotListShowAuthor(this, true)

            // Modes left in this list are disabled in the viewer.
            val toolModes = ToolManager.ToolMode.entries.toMutableList()

            // Removing a mode from the list enables it, so editors get the creation, selection,
            // form-fill and annotation-edit tools back.
            if (canEdit) {
                toolModes.remove(ToolManager.ToolMode.TEXT_CREATE)
                toolModes.remove(ToolManager.ToolMode.TEXT_HIGHLIGHT)
                toolModes.remove(ToolManager.ToolMode.TEXT_STRIKEOUT)
                toolModes.remove(ToolManager.ToolMode.INK_CREATE)
                toolModes.remove(ToolManager.ToolMode.RECT_CREATE)
                toolModes.remove(ToolManager.ToolMode.CLOUD_CREATE)
                toolModes.remove(ToolManager.ToolMode.ARROW_CREATE)
                toolModes.remove(ToolManager.ToolMode.SIGNATURE)
                toolModes.remove(ToolManager.ToolMode.TEXT_SELECT)
                toolModes.remove(ToolManager.ToolMode.FORM_FILL)

                when (fileInfo.source) {
                    // Fillable PDF attachments and templates also get the rich media tool back for
                    // editors.
                    FileInfo.Source.FILLABLE_PDF_ATTACHMENT,
                        FileInfo.Source.FILLABLE_PDF_TEMPLATE_ATTACHMENT -> {
                            toolModes.remove(ToolManager.ToolMode.RICH_MEDIA)
                        }

                    else -> Unit
                }

                toolModes.remove(ToolManager.ToolMode.ANNOT_EDIT)
                toolModes.remove(ToolManager.ToolMode.ANNOT_EDIT_LINE)
                toolModes.remove(ToolManager.ToolMode.ANNOT_EDIT_TEXT_MARKUP)
                toolModes.remove(ToolManager.ToolMode.ANNOT_EDIT_ADVANCED_SHAPE)
            }

            // These two modes stay disabled whatever canEdit is.
            toolModes.remove(ToolManager.ToolMode.TEXT_HIGHLIGHTER)
            toolModes.remove(ToolManager.ToolMode.LINK_ACTION)

            val toolManagerBuilder = ToolManagerBuilder
                    .from()
                    .setShowSavedSignatures(false)
                    .setShowAuthor(true)
                    .disableToolModes(toolModes.toTypedArray())

            // The quick menu, document editing and the annotation toolbar follow canEdit; the
            // other options are fixed for every file.
            val viewerConfig = ViewerConfig.Builder()
                    .toolManagerBuilder(toolManagerBuilder)
                    .toolbarTitle(fileInfo.fileName ?: "")
                    .fullscreenModeEnabled(true)
                    .multiTabEnabled(false)
                    .showBookmarksView(true)
                    .showThumbnailView(false)
                    .showEditPagesOption(false)
                    .showDocumentSettingsOption(false)
                    .showPageNumberIndicator(true)
                    .showBottomNavBar(true)
                    .showShareOption(true)
                    .showOpenFileOption(true)
                    .showOpenUrlOption(true)
                    .showPrintOption(true)
                    .showCloseTabOption(false)
                    .showAnnotationsList(true)
                    .showOutlineList(true)
                    .showUserBookmarksList(false)
                    .showSearchView(true)
                    .longPressQuickMenuEnabled(canEdit)
                    .documentEditingEnabled(canEdit)
                    .showAnnotationToolbarOption(canEdit)
                    .build()

            val pdfViewCtrlTabFragment = DocumentViewerFragment.Factory.create(
                    this, uri, fileInfo.fileName ?: "", canEdit, viewerConfig)

            // Replacing the content under fragmentTag means startPrinting can find this fragment
            // later.
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content_frame, pdfViewCtrlTabFragment, fragmentTag)
                    .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The isInitialized check maps an unset cacheDir to null, so that case falls to else; only
        // EPHEMERAL files are deleted when the activity is destroyed.
        when (if (::cacheDir.isInitialized) cacheDir else null) {
            CacheDirectory.EPHEMERAL -> {
                createProjectSession(projectId)
                        .executeSingle(
                                singleCreator = {
                                    CacheFileHelper.removeFromCacheAsync(twoLevelCache, cacheDir, cacheFileName)
                                }
                        )
            }

            else -> Unit
        }

        // Dismisses the dialog if it still exists, then clears the weak reference.
        dialogRef
                ?.let { reference ->
                    reference.get()?.dismiss()

                    reference.clear()
                }
    }

    /**
     * Turns the save result into a short toast for success or failure; a null toaster silently
     * skips it.
     */
    private class SaveResultAction(private val toaster: ToastToaster?) : Action1<Any?> {

        fun onSaveResult(success: Boolean) {
            if (success) {
                toaster?.showShortMessageById(SoldeBexR.string.saved)
            } else {
                toaster?.showShortMessageById(SoldeBexR.string.save_to_copy_failed)
            }
        }

        override fun call(t: Any?) {
            // saveToDocuments maps a Boolean into Any?, so this cast restores it.
            onSaveResult(t as Boolean)
        }
    }

    /**
     * Holds the activity weakly so that a late copy result does not keep a destroyed activity
     * alive. If the activity is gone or exportFileName is null, nothing is shared.
     */
    private class ActivityReloadAction(private val activityWr: WeakReference<PdfViewCtrlActivity>) : Action1<Unit> {
        override fun call(t: Unit) {
            activityWr.get()
                    ?.let { activity ->
                        activity
                                .exportFileName
                                ?.let { fileName ->
                                    EmailComposer.sharePdf(
                                            activity,
                                            subject = fileName,
                                            attachments = CachedFileProvider.buildUri(fileName, activity.cacheDir, true))
                                }
                    }
        }
    }
}
