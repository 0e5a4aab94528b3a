/*
 * Lets the user pick existing photos, photo spheres and videos of one project and hands the picked
 * items back to the controller that opened this screen. createUi builds an
 * ExistingPhotosStateHolder that serves as both the presenter's view and the Compose state, then
 * wires an AttachmentListPresenter to an AttachmentListLoader for the project. When the presenter
 * calls showExistingMedia, the items are narrowed to the checked ids, passed to the target
 * controller, and this controller pops itself. The project id must be in the args bundle, which
 * create puts there.
 */
package app.photos.ui

import adapter.AdapterItem
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.os.Bundle
import app.attachments2.AttachmentListLoader
import app.attachments2.AttachmentListPresenter
import app.compose.helpers.ImmutableList
import app.compose.helpers.ImmutableSet
import app.prefs.BundleHelper
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.SyncViewModel
import attachments.MediaAttachmentsContract
import com.bluelinelabs.conductor.Controller
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.models.ExistingMedia
import java.lang.ref.WeakReference
import java.util.UUID

class ExistingPhotosController(args: Bundle) : UiController<ExistingPhotosController.Host, ExistingPhotosComposeUi>(ExistingPhotosController.Host::class, args), AttachmentListLoader.Callback, MediaAttachmentsContract, AttachmentListPresenter.Callback {
    interface Host {
        fun getDialogHost(): ToolbarActions?
    }

    /**
     * create stores the project id under a key built from the class name plus a suffix, so it does
     * not clash with other controllers' keys.
     */
    companion object Factory {
        private val qualifiedName = ExistingPhotosController::class.qualifiedName
        private val projectIdKey = qualifiedName + "#project_id_key"

        fun create(projectId: UUID, listener: OnFilesSelectedListener): ExistingPhotosController {
            val args = Bundle()
            BundleHelper.putUuid(args, projectIdKey, projectId)
            return ExistingPhotosController(args, listener)
        }
    }

    /**
     * Set in createUi to the state holder, held weakly so this controller does not keep a
     * discarded UI's state alive.
     */
    private var viewRef3: WeakReference<AttachmentListPresenter.View2>? = null

    /**
     * The !! throws when the bundle lacks the key, so the bundle must come from create or carry
     * the same key.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, projectIdKey)!!
    private val loadingState = SyncViewModel(projectId = projectId)
    /**
     * The swipe indicator follows loadingState.isLoading, and a pull runs the action from
     * createRefreshAction.
     */
    private val loader = SwipeRefreshManager(loadingState.isLoading, createRefreshAction())
    /**
     * Read once at construction and reported by getTotalCount.
     */
    private val colorRes = appComponent.searchIndex.getPhotosLimit()

    /**
     * The listener must also be a Controller, or this cast throws; onFilesSelected later casts the
     * target back to OnFilesSelectedListener.
     */
    constructor(args: Bundle, listener: OnFilesSelectedListener) : this(args) {
        targetController = listener as Controller
    }


    private fun bindLoadingState() {
        super.bindViewModel(loadingState)
    }

    /**
     * Runs on every attach, so each new UI is bound to the same loadingState.
     */
    override fun onUiAttached(ui: ExistingPhotosComposeUi) {
        bindLoadingState()
    }

    /**
     * The presenter is registered before the UI is returned, and the UI gets the same state holder
     * the presenter writes into.
     */
    override fun createUi(): ExistingPhotosComposeUi {
        val stateHolder = ExistingPhotosStateHolder(projectId)
        val view = WeakReference(stateHolder as AttachmentListPresenter.View2)
        viewRef3 = view
        registerPresenter(createPresenter(stateHolder))
        return ExistingPhotosComposeUi(appComponent, stateHolder, loader, this, stateHolder.projectId)
    }

    /**
     * The throwable is ignored; every error gives the same text as formatLoadError.
     */
    override fun formatError(v: Throwable?): String = getString(R.string.fw_could_not_load_photos)

    override fun isPersonalTeamSelected(): Boolean = false

    override fun getTotalCount(): Int = colorRes

    /**
     * Ends the screen, because onFilesSelected pops this controller after handing off the list.
     */
    override fun showExistingMedia(existingMedia: ImmutableList<AdapterItem<*>>, checkedFilesList: ImmutableSet<UUID>) {
        val files = selectCheckedMedia(existingMedia, checkedFilesList)
        onFilesSelected(files)
    }

    // Hands the selection to the target controller and closes this screen
    fun onFilesSelected(existingMedia: List<ExistingMedia>) {
        (targetController as OnFilesSelectedListener).onFilesSelected(existingMedia)
        router.popController(this)
    }

    /**
     * Sets loading to true before asking for the project, so the indicator is on while the request
     * runs.
     */
    private fun createRefreshAction(): () -> Unit = {
        loadingState.setLoading(true)
        loadProject(projectId)
    }

    override val screenName: String
        get() = "ExistingPhotosController"

    /**
     * Does nothing when no host is attached or it has no dialog host.
     */
    override fun onCancel() {
        val dialogHostGetter = host
        dialogHostGetter?.getDialogHost()?.reset()
    }

    override fun formatLoadError(v: Throwable): String {
        val res = this.getString(R.string.fw_could_not_load_photos)
        return res
    }

    /**
     * Each item is tried as a photo, then a photo sphere, then a video; the first match is cast,
     * and items of any other type are dropped. The survivors keep their order and are then kept
     * only if their modelId is checked: for items [photo A, header, video B] and checked {B}, the
     * result is [B].
     */
    private fun selectCheckedMedia(
        allItems: ImmutableList<out AdapterItem<*>>,
        checkedFilesList: ImmutableSet<UUID>
    ): List<ExistingMedia> {
        val allItemsMediaLiteral = mutableListOf<ExistingMedia>()
        for (item in allItems.items) {
            val existingMedia =
                item.takeIf {
                    AttachmentListPresenter.photoType.isSameViewTypeAndClass(it)
                }?.let {
                    AttachmentListPresenter.photoType.castItem(
                        it
                    )
                }
                    ?: item.takeIf {
                        AttachmentListPresenter.photoSphereType.isSameViewTypeAndClass(
                            it
                        )
                    }?.let {
                        AttachmentListPresenter.photoSphereType.castItem(
                            it
                        )
                    }
                    ?: item.takeIf {
                        AttachmentListPresenter.videoType.isSameViewTypeAndClass(
                            it
                        )
                    }?.let {
                        AttachmentListPresenter.videoType.castItem(
                            it
                        )
                    }
            if (existingMedia != null) allItemsMediaLiteral.add(existingMedia)
        }
        return allItemsMediaLiteral.filter { checkedFilesList.contains(it.modelId) }
    }

    /**
     * The loader reads on a database scheduler and delivers on the main thread; it holds the
     * presenter and this controller only weakly, and it is added as a listener of the presenter.
     */
    private fun createPresenter(view: AttachmentListPresenter.View2): AttachmentListPresenter {
        val presenter = AttachmentListPresenter(view, appComponent.presenterKeyDeps(), this)
        val factory = QueryFactory.instance
        val loader = AttachmentListLoader(
            projectId,
            daos.attachmentDao,
            userId,
            eventBus,
            loadOnScheduler = factory.createDbScheduler(threadPools),
            observeOnScheduler = schedulers.mainThread(),
            listenerWr = WeakReference(presenter),
            callbackWr = WeakReference(this)
        )
        presenter.addListener(loader)
        return presenter
    }

    fun interface OnFilesSelectedListener {
        fun onFilesSelected(mediaSelected: List<ExistingMedia>)
    }
}
