/*
 * Pages through the media attachments of one RFI, starting at a given file. newInstance stores the
 * project, RFI and start file ids in the bundle, and the constructor reads all three back.
 * onUiAttached builds an AttachmentPagerView, then a presenter. The presenter gets an
 * RfiMediaAttachmentsLoader that reports back to it through a weak reference.
 */
package net.cydalio.app.ui.controllers.authenticated

import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import app.data.loaders.RfiMediaAttachmentsLoader
import app.prefs.BundleHelper
import app.presenters.RfiAttachmentPresenter
import app.ui.hyperlink.ToolbarPagerScreen
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.mvpViews.AttachmentPagerView

class RfiMediaPagingController(args: Bundle) :
    UiController<RfiMediaPagingController.RfiMediaPagingActions, ToolbarPagerScreen>(
        RfiMediaPagingController.RfiMediaPagingActions::class,
        args
    ),
    RfiAttachmentPresenter.Callback {

    /**
     * Empty because this screen asks nothing of its host.
     */
    interface RfiMediaPagingActions

    override val projectId = BundleHelper.getUuid(args, projectIdKey)!!

    private val rfiId = BundleHelper.getUuid(args, rfiIdKey)!!

    /**
     * All three ids are required: each !! throws if newInstance was bypassed and the key is
     * missing.
     */
    private val startWithFileWithId = BundleHelper.getUuid(args, startWithFileWithIdKey)!!

    companion object {
        private val className = RfiMediaPagingController::class.qualifiedName

        /**
         * Keys use a "#" separator after the class name and must match what newInstance writes.
         */
        private val projectIdKey = className + "#" + "project_id_key"

        private val rfiIdKey = className + "#" + "rfi_id_key"

        private val startWithFileWithIdKey = className + "#" + "start_with_file_with_id_key"

        fun newInstance(projectId: UUID, rfiId: UUID, startWithFileWithId: UUID): RfiMediaPagingController {
            return RfiMediaPagingController(
                Bundle().apply {
                    BundleHelper.putUuid(this, rfiIdKey, rfiId)
                    BundleHelper.putUuid(this, projectIdKey, projectId)
                    BundleHelper.putUuid(this, startWithFileWithIdKey, startWithFileWithId)
                }
            )
        }
    }

    override fun createUi() = ToolbarPagerScreen()

    override val controllerName get() = "RfiMediaPagingController"

    override fun onUiAttached(ui: ToolbarPagerScreen) {
        attachPresenter(createPresenter(createMvpView(ui)))
    }

    private fun createMvpView(ui: ToolbarPagerScreen): RfiAttachmentPresenter.View2 {
        return AttachmentPagerView(
            ui, this, getSnackbarPresenter(), startWithFileWithId
        )
    }

    /**
     * The start file id goes both to the view and to the loader, as attachmentId. The loader holds
     * the presenter only weakly.
     */
    private fun createPresenter(mvpView: RfiAttachmentPresenter.View2): RfiAttachmentPresenter {
        val presenter = RfiAttachmentPresenter(
            view = mvpView,
            deps = getKeyDeps(),
            callback = this@RfiMediaPagingController
        )
        val loader = RfiMediaAttachmentsLoader(
            projectId = projectId,
            rfiId = rfiId,
            dao = getProjectDatabaseAccessor().rfiAttachmentDao,
            eventBus = getEventBus(),
            loadOnScheduler = QueryFactory.createDbScheduler(getAppComponent().fileUploader),
            attachmentId = startWithFileWithId,
            observeOnScheduler = getSchedulers().mainThread(),
            listenerWr = WeakReference(presenter)
        )
        presenter.addListener(loader)
        return presenter
    }

    /**
     * Supplied to the presenter through its Callback and resolved from resources on each call.
     */
    override fun getEmptyReason(): String = getString(R.string.fw_could_not_load_media_attachments)
}
