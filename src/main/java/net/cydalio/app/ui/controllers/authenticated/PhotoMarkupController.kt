/*
 * Shows one photo with its markups, and turns the presenter's "item linked" callbacks into
 * navigation on the host. onUiAttached builds the view first, keeping only a weak reference to it,
 * and then builds the presenter. The presenter gets three or four database loaders as listeners.
 * The project id and the photo's PhotoInfo come from the argument bundle that newInstance fills
 * in. When a linked form, task or hyperlink is the one the photo itself came from, the controller
 * exits to the plan instead of opening it again. Every navigation first dismisses the info dialog.
 */
package net.cydalio.app.ui.controllers.authenticated

import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.UUID
import app.gardebex.ToolbarConsumer
import app.data.loaders.AttachmentLoader
import app.data.loaders.MediaLinkLoader
import app.data.loaders.PhotoMarkupsLoader
import app.invite2.MarkupRouter
import app.prefs.BundleHelper
import app.presenters.MarkupPresenter
import app.project.presenters.ProjectUserLoader
import net.cydalio.app.R
import app.ui.hyperlink.PhotoMarkupViewHolder
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.lib.StaticLayoutTextMeasurer
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.mvpViews.PhotoDetailView
import net.cydalio.app.ui.mvpViews.lib.RestorableCallbacks
import net.cydalio.models.lib.PhotoInfo

class PhotoMarkupController(args: Bundle) :
    UiController<PhotoMarkupController.PhotoMarkupActions, PhotoMarkupViewHolder>(
        PhotoMarkupActions::class,
        args
    ), MarkupPresenter.MarkupCallback,
    RestorableCallbacks {
    /**
     * Holds the view only weakly, so the controller does not keep it alive. It is null until
     * onUiAttached runs, and every call through it is skipped when it is null or cleared.
     */
    private var mvpView: WeakReference<PhotoDetailView>? = null

    /**
     * The !! throws if the bundle lacks the key, for example when the bundle was not built by
     * newInstance.
     */
    override val projectId = BundleHelper.getUuid(args, projectIdKey)!!

    /**
     * The cast needs the bundle entry to be a PhotoInfo. Any other stored type throws at
     * construction.
     */
    private val photoInfo: PhotoInfo =
        BundleHelper.getSerializableOrNull(args, markupSourceKey)!! as PhotoInfo

    /**
     * The host implements these. Every call goes through the nullable host, so it does nothing
     * when no host is attached.
     */
    interface PhotoMarkupActions {
        val toolbarActions: ToolbarActions

        fun openForm(
            formId: UUID,
            projectId: UUID,
            includeInviteUserOption: Boolean,
            isFormCreation: Boolean
        )

        fun openTask(taskId: UUID, projectId: UUID)

        fun openHyperlink(
            projectId: UUID,
            initialFloorplanId: UUID,
            initialSheetId: UUID?,
            highlightMultiHyperlinkId: UUID?
        )

        /**
         * Receives the unlockRotationIfInLocalMedia flag from exitToPlan unchanged.
         */
        fun exitToPlan(exitToPlan: Boolean)
    }

    companion object {
        /**
         * The key strings must match between newInstance and the property initialisers that read
         * them. The class-name prefix keeps them apart from other controllers' keys.
         */
        private val projectIdKey = PhotoMarkupController::class.qualifiedName + ".project_id_key"

        private val markupSourceKey =
            PhotoMarkupController::class.qualifiedName + ".markup_source_key"

        /**
         * This writes both entries that the constructor requires, so it is the construction path
         * that cannot fail on a missing key.
         */
        fun newInstance(
            projectId: UUID,
            photoInfo: PhotoInfo
        ): PhotoMarkupController {
            val args = Bundle()
            BundleHelper.putUuid(args, projectIdKey, projectId)
            BundleHelper.putSerializable(args, markupSourceKey, photoInfo)
            return PhotoMarkupController(args)
        }
    }

    override fun createUi() = PhotoMarkupViewHolder()

    override val controllerName: String get() = "PhotoMarkupController"

    override fun onUiAttached(ui: PhotoMarkupViewHolder) {
        // The local strong reference hands the view to the presenter. The field keeps only a weak
        // copy for the click and loading methods below.
        val mvpView = createMvpView(ui).also { this.mvpView = WeakReference(it) }
        attachPresenter(createPresenter(mvpView))
    }

    /**
     * Example: a photo from a form input value with fsrivId F in project P, linked to a form with
     * fsrivId F in P, exits. Any other match opens the form with the invite option on and
     * isFormCreation false.
     */
    override fun onFormLinked(formId: UUID, fsrivId: UUID, projectId: UUID) {
        val photoInfo = photoInfo
        if (photoInfo is PhotoInfo.FromFormSectionRecordInputValue
            && photoInfo.projectId == projectId
            && photoInfo.fsrivId == fsrivId
        ) {
            //The linked form is the one this photo belongs to, so leave instead of reopening it
            exitToPlan()
        } else {
            runWithMvpView {
                host?.openForm(formId, projectId, true, false)
            }
        }
    }

    override fun onRfiLinked(rfiId: UUID, projectId: UUID) {
        //Nothing to do for a linked RFI
    }

    /**
     * A match needs both the bubble's taskId and its projectId to equal the linked ones; otherwise
     * the task is opened.
     */
    override fun onTaskLinked(taskId: UUID, projectId: UUID) {
        val photoInfo = photoInfo
        if (photoInfo is PhotoInfo.FromBubble &&
            photoInfo.bubble.taskId == taskId &&
            photoInfo.bubble.projectId == projectId
        ) {
            exitToPlan()
        } else {
            runWithMvpView { host?.openTask(taskId, projectId) }
        }
    }

    /**
     * The multiHyperlinkId comparison uses ==, so a null id never matches a non-null one. Only
     * this exit passes true to exitToPlan.
     */
    override fun onSheetPlanLinked(
        sheetPlanId: UUID,
        sheetId: UUID?,
        multiHyperlinkId: UUID?,
        projectId: UUID
    ) {
        val photoInfo = photoInfo
        if (photoInfo is PhotoInfo.FromMultiHyperlink
            && photoInfo.projectId == projectId
            && photoInfo.multiHyperlinkId == multiHyperlinkId
        ) {
            //The linked hyperlink is the one this photo belongs to, so go back to the plan
            exitToPlan(true)
        } else {
            runWithMvpView {
                host?.openHyperlink(projectId, sheetPlanId, sheetId, multiHyperlinkId)
            }
        }
    }

    /**
     * The controller is passed as the MarkupCallback. Inside apply, this is the presenter, so each
     * WeakReference(this) makes the loaders report to the presenter without keeping it alive.
     */
    private fun createPresenter(mvpView: PhotoDetailView): MarkupPresenter {
        val presenter = MarkupPresenter(
            mvpView,
            getUserId(),
            getKeyDeps(),
            this,
            StaticLayoutTextMeasurer()
        ).apply {
            // The qualified this is needed because a plain this inside apply would be the
            // presenter.
            val fileId = this@PhotoMarkupController.photoInfo.entityId
            addListener(
                listener = MediaLinkLoader(
                    fileId = fileId,
                    projectId = projectId,
                    attachmentDao = getProjectDatabaseAccessor().attachmentDao,
                    bubbleDao = getProjectDatabaseAccessor().bubbleDao,
                    rfiAttachmentDao = getProjectDatabaseAccessor().rfiAttachmentDao,
                    eventBus = getEventBus(),
                    dbScheduler = QueryFactory.createDbScheduler(getAppComponent().fileUploader),
                    failureHandler = getSchedulers().mainThread(),
                    callback = WeakReference(this)
                )
            )
            addListener(
                PhotoMarkupsLoader(
                    attachmentMarkupDao = getProjectDatabaseAccessor().attachmentMarkupDao,
                    attachmentMultiMarkupDao = getProjectDatabaseAccessor().attachmentMultiHyperlinkMarkupDao,
                    formSectionRecordInputValueMarkupDao = getProjectDatabaseAccessor().formSectionRecordInputValueMarkupDao,
                    rfiAttachmentMarkupDao = getProjectDatabaseAccessor().rfiAttachmentMarkupDao,
                    fileId = photoInfo,
                    projectId = projectId,
                    bubbleMarkupDao = getProjectDatabaseAccessor().bubbleMarkupDao,
                    eventBus = getEventBus(),
                    dbScheduler = QueryFactory.createDbScheduler(getAppComponent().fileUploader),
                    failureHandler = getSchedulers().mainThread(),
                    callback = WeakReference(this)
                )
            )

            addListener(
                listener = ProjectUserLoader(
                    projectId = projectId,
                    userId = getUserId(),
                    projectUserDao = getProjectDatabaseAccessor().projectUserDao,
                    eventBus = getEventBus(),
                    loadOnScheduler = QueryFactory.createDbScheduler(getDbExecutor()),
                    observeOnScheduler = getSchedulers().mainThread(),
                    listenerWr = WeakReference(this)
                )
            )

            // The extra AttachmentLoader is added only for a bubble photo that has a linked
            // attachment. Otherwise the presenter gets three listeners.
            if (photoInfo is PhotoInfo.FromBubble) {
                val linkedAttachmentId = photoInfo.linkedAttachmentId
                if (linkedAttachmentId != null) {
                    //Also load the attachment the bubble is linked to

                    addListener(
                        listener = AttachmentLoader(
                            projectId = projectId,
                            id = linkedAttachmentId,
                            dao = getProjectDatabaseAccessor().attachmentDao,
                            eventBus = getEventBus(),
                            loadOnScheduler = QueryFactory.createDbScheduler(getDbExecutor()),
                            observeOnScheduler = getSchedulers().mainThread(),
                            listenerWr = WeakReference(this)
                        )
                    )
                }
            }
        }
        return presenter
    }

    /**
     * Resolved through getString on every read, not cached.
     */
    override val attachmentsError: String get() = getString(R.string.fw_could_not_load_media_attachment)

    override val markupsError: String get() = getString(R.string.fw_could_not_load_bubble_markups)

    override val mediaLinkError: String get() = getString(R.string.fw_could_not_load_photo_bubble)

    /**
     * The router takes the view's callbacks and is given the photo, the project, the DAOs and the
     * services. If no host is attached, the toolbar falls back to NoOpToolbarCallbacks.
     */
    private fun createMvpView(ui: PhotoMarkupViewHolder): PhotoDetailView {
        val services = getAppComponent().formatter
        val router = MarkupRouter(
            attachmentMultiHyperlinkMarkupEngineer = services.getAnalyticsService(),
            fsrivMarkupsEngineer = services.getProjectUserService(),
            rfiAttachmentMarkupEngineer = services.getFileService(),
            photoInfo = photoInfo,
            projectId = projectId,
            subscriberForUi = requestRunner(projectId),
            curator = uiChangeAgent(),
            daosProvider = getProjectDatabaseAccessor(),
            appContext = appContext,
            appComponent = getAppComponent(),
            currentUserId = getUserId(),
            twoLevelCache = twoLevelCache,
            bubbleMarkupsEngineer = services.getBubbleMarkupService(),
            rfiAttachmentsEngineer = services.getDocumentService()
        )
        return PhotoDetailView(
            ui = ui,
            callback = router,
            appComponent = getAppComponent(),
            projectId = projectId,
            photoInfo = photoInfo,
            appBarIconManager = host?.toolbarActions
                ?: NoOpToolbarCallbacks,
            mediaDisplayCallback = this
        )
    }

    /**
     * Returns null and does nothing when the view is absent or already collected.
     */
    fun setLoading(loading: Boolean) = mvpView?.get()?.setFullSize(loading)

    fun setAppBar(appBarWrapper: ToolbarConsumer) {
        mvpView?.get()?.attachAppBar(appBarWrapper)
    }

    override fun onShareClick() {
        mvpView?.get()?.showSourceDialog()
    }

    override fun onInfoClick() {
        mvpView?.get()?.showInfoDialog()
    }

    /**
     * op runs even when the view is gone; only the dialog dismissal is skipped then.
     */
    private fun runWithMvpView(op: () -> Unit) {
        mvpView?.get()?.dismissInfoDialog()
        op()
    }

    /**
     * Defaults to false. The form and task exits use the default.
     */
    private fun exitToPlan(unlockRotationIfInLocalMedia: Boolean = false) {
        runWithMvpView { host?.exitToPlan(unlockRotationIfInLocalMedia) }
    }
}
