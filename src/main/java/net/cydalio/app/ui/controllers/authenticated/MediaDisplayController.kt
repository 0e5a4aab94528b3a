/*
 * Shows one project file either as a photo or as a document, chosen by a flag that the two factory
 * methods write into the argument bundle. createUi wraps the matching UI object in a ViewState,
 * and onUiAttached builds the matching view class, keeps it only through a weak reference and
 * attaches a NoOpPresenter around it. The menu, share and app-bar methods use the same flag to
 * pick which view to call. Link callbacks from the views are forwarded to the host for navigation.
 */
package net.cydalio.app.ui.controllers.authenticated

import android.content.Context
import android.os.Bundle
import android.view.View
import app.gardebex.ToolbarConsumer
import app.prefs.BundleHelper
import app.presenters.NoOpPresenter
import app.ui.hyperlink.MediaItemView
import app.ui.hyperlink.Photo360Viewer
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.ui.mvpViews.FileThumbnailView
import net.cydalio.app.ui.mvpViews.ProjectImageView
import net.cydalio.app.ui.mvpViews.lib.RestorableCallbacks

class MediaDisplayController(args: Bundle) : UiController<MediaDisplayController.Actions, MediaDisplayController.ViewState>(
    Actions::class,
    args
), RestorableCallbacks {

    private var appBarWrapper: ToolbarConsumer? = null
    /**
     * Only one of these two references is set, matching isSimplePhoto. Because they are weak, each
     * call through them does nothing once the view is collected, or before onUiAttached has run.
     */
    private var photoView: WeakReference<ProjectImageView>? = null
    private var formView: WeakReference<FileThumbnailView>? = null

    /**
     * requireNotNull throws if a key is absent; both factory methods write all four keys.
     */
    override val projectId = requireNotNull(BundleHelper.getUuid(args, projectIdKey))
    /**
     * The cast requires the parcelable to be a FileInfoImpl, although the factories accept any
     * FileInfo.
     */
    private val fileInfo = requireNotNull(BundleHelper.getParcelable(args, fileInfoKey)) as FileInfoImpl
    /**
     * Fixed for the controller's lifetime, so createUi and every dispatch method below choose the
     * same variant.
     */
    private val isSimplePhoto = BundleHelper.getBoolean(args, isSimplePhotoKey)
    private val cacheDirectory = requireNotNull(
        BundleHelper.getSerializable(args, cacheDirectoryKey)) as CacheDirectory

    private fun createAdapter(mvpView: NoOpPresenter.View2) = NoOpPresenter(mvpView)

    /**
     * Receives the ViewState returned by createUi. The UI object inside it is passed into the
     * view's constructor.
     */
    override fun onUiAttached(ui: ViewState) {
        if (ui is ViewState.Photo) {
            val view = createPhotoView(ui)
            photoView = WeakReference(view)
            attachPresenter(createAdapter(view))
        } else if (ui is ViewState.Document) {
            val view = createFormView(ui)
            formView = WeakReference(view)
            attachPresenter(createAdapter(view))
        }
    }

    /**
     * For example, newSimplePhotoInstance stores true and yields Photo with a new Photo360Viewer;
     * newInstance stores false and yields Document.
     */
    override fun createUi(): ViewState {
        return if (isSimplePhoto) ViewState.Photo(Photo360Viewer())
        else ViewState.Document(MediaItemView())
    }

    private fun createFormView(ui: ViewState.Document): FileThumbnailView {
        // activity!! throws if the controller has no activity at this point. Without a host,
        // toolbar callbacks go to the do-nothing NoOpToolbarCallbacks instance.
        return FileThumbnailView(ui.formUi, fileInfo, currentUserId, activity!!, cacheDirectory, imageLoader(),
                                 appComponent(), projectId, this,
                                 host()?.viewOptions ?: NoOpToolbarCallbacks.instance)
    }

    private fun createPhotoView(ui: ViewState.Photo): ProjectImageView {

        return ProjectImageView(ui.photoUi,
            fileInfo,
            currentUserId,
            cacheDirectory,
            imageLoader(),
            filesCacher,
            projectId,
            appComponent(),
            this,
            host()?.viewOptions ?: NoOpToolbarCallbacks.instance)
    }

    override val screenName: String
        get() = "MediaDisplayController"

    override fun onTaskLinked(taskId: UUID, projectId: UUID) {
        host()?.openTask(taskId, projectId)
    }

    override fun onSheetPlanLinked(sheetPlanId: UUID, sheetId: UUID?, multiHyperlinkId: UUID?, projectId: UUID) {
        // The host takes projectId first, so the arguments are reordered here.
        host()?.openSheetPlan(projectId, sheetPlanId, sheetId, multiHyperlinkId)
    }

    override fun onFormLinked(formId: UUID, fsrivId: UUID, projectId: UUID) {
        // fsrivId is not passed on. The form opens with the invite-user option on and not in
        // creation mode.
        host()?.showForm(formId, projectId, true, false)
    }

    override fun onRfiLinked(rfiId: UUID, projectId: UUID) { }

    override fun onInfoClick() {
        if (isSimplePhoto) photoView?.get()?.showMoreActions()
        else formView?.get()?.showMenu()
    }

    override fun onShareClick() {
        if (isSimplePhoto) photoView?.get()?.openFile() else formView?.get()?.openFile()
    }

    /**
     * On the photo view the flag goes to setShowFull; on the document view it goes to setActive.
     */
    fun setMenuEnabled(flag: Boolean) {
        if (isSimplePhoto) photoView?.get()?.setShowFull(flag)
        else formView?.get()?.setActive(flag)
    }

    fun setAppBar(appBarWrapper: ToolbarConsumer) {
        // Stored before being forwarded. If no view exists yet, the call does not reach any view.
        this.appBarWrapper = appBarWrapper
        if (isSimplePhoto) photoView?.get()?.setAppBarWrapper(appBarWrapper)
        else formView?.get()?.attachAppBar(appBarWrapper)
    }

    companion object {
        /**
         * Prefixing every key with the class's qualified name keeps these entries apart from other
         * keys in the same bundle.
         */
        private val QUALIFIED_NAME = MediaDisplayController::class.qualifiedName
        private val projectIdKey = "$QUALIFIED_NAME#project_id_key"
        private val fileInfoKey = "$QUALIFIED_NAME#file_info_key"
        private val cacheDirectoryKey = "$QUALIFIED_NAME#cache_directory_key"
        private val isSimplePhotoKey = "$QUALIFIED_NAME#is_simple_photo_key"

        fun newInstance(projectId: UUID, fileInfo: FileInfo, cacheDirectory: CacheDirectory): MediaDisplayController {
            val args = Bundle()
            BundleHelper.putUuid(args, projectIdKey, projectId)
            BundleHelper.putParcelable(args, fileInfoKey, fileInfo)
            // false here is what makes createUi build a Document state.
            BundleHelper.putBoolean(args, isSimplePhotoKey, false)
            BundleHelper.putSerializable(args, cacheDirectoryKey, cacheDirectory)
            return MediaDisplayController(args)
        }

        fun newSimplePhotoInstance(projectId: UUID, fileInfo: FileInfo, cacheDirectory: CacheDirectory):
                MediaDisplayController {
            val args = Bundle()
            BundleHelper.putUuid(args, projectIdKey, projectId)
            BundleHelper.putParcelable(args, fileInfoKey, fileInfo)
            BundleHelper.putBoolean(args, isSimplePhotoKey, true)
            BundleHelper.putSerializable(args, cacheDirectoryKey, cacheDirectory)
            return MediaDisplayController(args)
        }
    }

    /**
     * Each variant carries its UI object, so createView can delegate to it and the same object can
     * later be given to the view class.
     */
    sealed class ViewState : ViewFactory {
        class Photo(val photoUi: Photo360Viewer) : ViewState() {
            override fun createView(context: Context): View {
                return photoUi.createView(context)
            }
        }

        class Document(val formUi: MediaItemView) : ViewState() {
            override fun createView(context: Context): View {
                return formUi.createView(context)
            }
        }
    }

    /**
     * Navigation and toolbar options that the host supplies. The controller reaches them through
     * host() and skips the call when there is no host.
     */
    interface Actions {
        val viewOptions: ToolbarActions
        fun openSheetPlan(projectId: UUID?, initialFloorplanId: UUID?, initialSheetId: UUID?, highlightMultiHyperlinkId: UUID?)
        fun openTask(taskId: UUID, projectId: UUID)
        fun showForm(formId: UUID, projectId: UUID, includeInviteUserOption: Boolean, isFormCreation: Boolean)
    }
}
