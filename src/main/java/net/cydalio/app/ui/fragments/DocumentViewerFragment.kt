/*
 * Hosts a PDF viewer tab that is built from a factory-made argument bundle, and ties its toolbar
 * menu, link taps and saving to the surrounding PdfViewCtrlActivity. The companion factory packs
 * the file, the viewer config and an editable flag into the arguments. Once a tab's document
 * loads, that flag sets the tool manager's read-only state, a change tracker is attached, and URI
 * link annotations are sent to an external app. The tracker is created in onAttach, cleared in
 * onResume and checked in onPause, which asks the activity to save if annotations changed in
 * between.
 */
package net.cydalio.app.ui.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.MimeTypeMap
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.fragment.app.FragmentActivity
import com.soldebex.pdf.Action
import com.soldebex.pdf.Annot
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.annots.Link
import com.soldebex.pdf.config.ViewerConfig
import com.soldebex.pdf.controls.PdfViewCtrlTabBaseFragment
import com.soldebex.pdf.controls.PdfViewCtrlTabHostFragment
import com.soldebex.pdf.tools.R
import com.soldebex.pdf.tools.ToolManager
import java.lang.ref.WeakReference
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.utils.PermissionUtils
import net.cydalio.app.ui.activities.authenticated.PdfViewCtrlActivity
import net.cydalio.app.ui.lib.ToastToaster
import app.prefs.BundleHelper
import app.planselection.CachedImages
import app.util.CacheKeys
import app.util.UrlOpener
import filestack.upload.validate.FileExtensionFilter

class DocumentViewerFragment : PdfViewCtrlTabHostFragment() {
    companion object Factory {
        /**
         * Adds the host config, the back-arrow navigation icon and the editable flag to the base
         * tab bundle. contextHolder is assigned on the instance rather than stored in the
         * arguments.
         */
        fun create(
            context: Context, fileUri: Uri, fileName: String,
            isPdfEditable: Boolean, config: ViewerConfig
        ): DocumentViewerFragment {
            val fragment = DocumentViewerFragment()
            fragment.contextHolder = ToastToaster(AppContext.create(context))
            val b = PdfViewCtrlTabBaseFragment.createBasicPdfViewCtrlTabBundle(
                context, fileUri, fileName, null, config
            )

            b.putParcelable(
                PdfViewCtrlTabHostFragment.BUNDLE_TAB_HOST_CONFIG,
                config
            )

            // Set the left navigation icon
            b.putInt(
                PdfViewCtrlTabHostFragment.BUNDLE_TAB_HOST_NAV_ICON,
                R.drawable.ic_arrow_back_white_24dp
            )
            // Read back in onTabDocumentLoaded under the same literal key, so both strings must
            // stay identical.
            b.putBoolean("bundle_is_pdf_editable", isPdfEditable)
            fragment.arguments = b

            return fragment
        }
    }

    private var contextHolder: ToastToaster? = null
    /**
     * Created in onAttach and shared by the tool manager's listener list, onPause and onResume.
     */
    private var modificationTracker: ModificationTracker? = null

    /**
     * Only onInterceptAnnotationHandling does anything: it returns the filter's result as the
     * intercept decision, so true stops the viewer's own handling and false lets it proceed.
     * Selection and dialog callbacks are left to the tool manager.
     */
    private fun setAnnotationFilter(toolManager: ToolManager, filter: (annot: Annot?) -> Boolean) {
        toolManager.setBasicAnnotationListener(object : ToolManager.BasicAnnotationListener {
            override fun onAnnotationSelected(annot: Annot, num: Int) {
                // no-op
            }

            override fun onAnnotationUnselected() {
                // no-op
            }

            override fun onInterceptAnnotationHandling(
                annot: Annot?,
                info: Bundle?,
                toolUsed: ToolManager.ToolMode?
            ): Boolean {
                return filter(annot)
            }

            override fun onInterceptDialog(dialog: AlertDialog?): Boolean {
                return false
            }
        })
    }

    override fun onTabDocumentLoaded(tag: String?) {
        super.onTabDocumentLoaded(tag)

        // Does nothing if no tab fragment is current yet.
        currentPdfViewCtrlFragment?.let { fragment ->
            @Suppress("DEPRECATION")
            fragment.pdfViewCtrl
                .pagePresentationMode = PDFViewCtrl.PagePresentationMode.SINGLE

            fragment.toolManager.addAnnotationModificationListener(modificationTracker)

            val isPdfEditable = BundleHelper.getBoolean(
                fragment.arguments, "bundle_is_pdf_editable"
            )

            // Editing is allowed only when the factory flag was true.
            fragment.toolManager.isReadOnly = !isPdfEditable

            // For a Link annotation with a URI action, such as one ending in plan.pdf, the text is
            // opened externally and true is returned. A null annotation, a non-link, or a link
            // with any other action type returns false and gets normal handling.
            setAnnotationFilter(fragment.toolManager) { annot ->
                if (annot != null && annot.type == Annot.e_Link) {
                    val action = Link(annot).action
                    if (action.type == Action.e_URI) {
                        // Reads the raw URI entry from the action's dictionary as PDF text.
                        val uri = action.sdfObj.get("URI").value().asPDFText
                        fragment.activity?.let { activity ->
                            openFileExternally(uri, activity)
                        }
                        // The link is opened here, so the viewer must not handle it as well.
                        fragment.toolManager.deselectAll()
                        return@setAnnotationFilter true
                    }
                }
                return@setAnnotationFilter false
            }
        }
    }

    /**
     * Builds an ACTION_VIEW intent whose data is the URI, with a scheme added by UrlOpener when
     * needed. If the extension filter accepts the name, a MIME type is looked up from the URL's
     * extension (pdf gives application/pdf), so apps for that type can be matched.
     */
    private fun openFileExternally(uri: String, activity: Activity) {
        val viewIntent = Intent(Intent.ACTION_VIEW).apply {
            setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setData(Uri.parse(UrlOpener.ensureHttpScheme(uri)))
            if (FileExtensionFilter.isAllowedFilename(uri)) {
                val extension = CacheKeys.getUrlExtension(uri)
                val mimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                // setType alone would clear the data set above
                setDataAndType(data, mimeType)
            }
        }
        // resolveActivity returns null when no installed app handles the intent. In that case the
        // unmodified uri string goes to UrlOpener instead.
        if (viewIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(viewIntent)
        } else {
            UrlOpener.openUrl(activity, uri)
        }
    }

    /**
     * Returns early when detached or when the permission is already held; otherwise it asks for
     * write access with request code 1234.
     */
    private fun requestStoragePermission() {
        val activity = activity ?: return
        val context = activity.baseContext
        if (!PermissionUtils.hasStoragePermission(context)) {
            PermissionUtils.requestPermissions(
                activity,
                arrayOf(PermissionUtils.AppPermissions.WRITE_EXTERNAL_STORAGE),
                1234
            )
        }
    }

    /**
     * Passes the toolbar's print item straight to the base handler, bypassing this class's
     * override and its action_print branch. Nothing happens if the toolbar has no such item.
     */
    fun printDocument() {
        getToolbarOptionMenuItem(R.id.action_print)
            ?.let { super.onOptionsItemSelected(it) }
    }

    @SuppressLint("RestrictedApi")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                (activity as PdfViewCtrlActivity?)?.reloadFile()
                return true
            }
            R.id.menu_export_optimized_copy, R.id.menu_export_flattened_copy -> {
                // The two following entries in the export view don't
                // work without the storage permission.
                requestStoragePermission()
            }
            R.id.action_export_options -> {
                // When offline, the two export entries that need the permission are removed from
                // the submenu. Returning true keeps the base class from acting on the parent item.
                if (CachedImages.isOffline) {
                    (item.subMenu as SubMenuBuilder).removeItem(R.id.menu_export_flattened_copy)
                    (item.subMenu as SubMenuBuilder).removeItem(R.id.menu_export_optimized_copy)
                }
                return true
            }
            // Offline, the activity saves the copy. Online, save-as starts in the same call,
            // without waiting for the permission result.
            R.id.menu_export_copy -> {
                if (CachedImages.isOffline) {
                    val activity = activity as PdfViewCtrlActivity?
                    activity?.saveToDocuments()
                } else {
                    requestStoragePermission()
                    onSaveAsOptionSelected()
                }
                return true
            }
            R.id.action_annotation_toolbar -> {
                // Reverses linkSpecSection, which ModificationTracker calls on every annotation
                // change.
                val activity = activity as PdfViewCtrlActivity?
                activity?.unlinkSpecSection()
            }
            R.id.action_print -> {
                activity?.let { pdfActivity ->
                    val fragment = currentPdfViewCtrlFragment
                    // False when no tab fragment exists, so the activity is always told whether
                    // the document is ready.
                    val isDocumentLoaded = fragment?.isDocumentReady ?: false
                    (pdfActivity as PdfViewCtrlActivity).startPrinting(isDocumentLoaded)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Holds the activity only weakly, so callbacks arriving after it is gone just set the
        // flag.
        modificationTracker = ModificationTracker(WeakReference(activity))
    }

    /**
     * Marks the document modified on any add, modify, remove or page-wide removal, and asks the
     * activity to link the spec section each time. Pre-change and failure callbacks change
     * nothing.
     */
    private class ModificationTracker : ToolManager.AnnotationModificationListener {
        /**
         * Set by notifyActivityChanged, cleared in onResume and read in onPause.
         */
        var isModified = false

        private val activityRef: WeakReference<FragmentActivity?>

        constructor(activityRef: WeakReference<FragmentActivity?>) {
            this.activityRef = activityRef
        }

        override fun onAnnotationsAdded(map: Map<Annot?, Int?>?) {
            notifyActivityChanged()
        }

        override fun onAnnotationsPreModify(map: Map<Annot?, Int?>?) {
            // no-op
        }

        override fun onAnnotationsModified(map: Map<Annot?, Int?>?, bundle: Bundle?) {
            notifyActivityChanged()
        }

        override fun onAnnotationsPreRemove(map: Map<Annot?, Int?>?) {
            // no-op
        }

        override fun onAnnotationsRemoved(map: Map<Annot?, Int?>?) {
            notifyActivityChanged()
        }

        override fun onAnnotationsRemovedOnPage(page: Int) {
            notifyActivityChanged()
        }

        override fun annotationsCouldNotBeAdded(message: String) {
            // no-op
        }

        private fun notifyActivityChanged() {
            // The cast yields null for another activity type or a cleared reference. That skips
            // the call, but isModified is still set.
            val activity = activityRef.get() as? PdfViewCtrlActivity
            activity?.linkSpecSection()

            isModified = true
        }
    }

    override fun onPause() {
        super.onPause()

        // Saves only if a change arrived since the last onResume; adding one highlight and then
        // leaving the screen gives one saveDocument call.
        modificationTracker?.let { modificationTracker ->
            if (modificationTracker.isModified) {
                val activity = requireActivity() as PdfViewCtrlActivity
                activity.saveDocument()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Clearing the flag here stops changes saved at the previous pause from being saved again.
        modificationTracker?.apply {
            isModified = false
        }
    }
}
