/*
 * Receives markup, attachment, media-link and project-user events and forwards them to a markup
 * view. It keeps the last markups with bounds, the media link and the current user as state.
 * Loaded markups run off the main thread through a pipeline that refits text geometry with the
 * supplied measurer and then sorts; MarkupsSubscriber stores and shows the result. Errors show a
 * callback text together with the throwable. Attachment errors also empty the stored markups, and
 * media-link errors clear the stored link.
 */
package app.presenters

import app.callbacks.AttachmentListener
import app.callbacks.MarkupListener
import app.callbacks.MediaLinkListener
import app.cydalio.view.MarkupWithBounds
import app.listitems.AsyncPresenterKeyDeps
import app.presenter.BasePresenter
import app.presenter.View2
import app.projectuser.UserActionListener
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.MarkupTransformPipeline
import net.cydalio.app.ui.lib.ModelSorter
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.app.ui.lib.TextGeometryFitter
import net.cydalio.models.Attachment
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import java.util.UUID

class MarkupPresenter(view: MarkupView,
                      private val currentUserId: Long,
                      private val deps: AsyncPresenterKeyDeps,
                      private val callback: MarkupCallback,
                      private val textMarkupBoundsTransformerCallback: TextGeometryFitter.TextMeasurer) :
        BasePresenter<MarkupPresenter.MarkupView>(view), MarkupListener,
        MediaLinkListener, UserActionListener, AttachmentListener {
    private val modelExecutor = ExecutorScheduler.FACTORY.create(deps.executors().fwModelHandlingExecutorService)
    private var currentUser: ProjectUser? = null
    private var mediaLink: MediaLink? = null
    private var markupsWithBounds: List<MarkupWithBounds<MarkupEntity>> = emptyList()

    private fun showMarkupsError(throwable: Throwable) = view.showError(callback.markupsError, throwable)
    private fun showAttachmentsError(throwable: Throwable?) {
        view.showError(callback.attachmentsError, throwable)
        markupsWithBounds = emptyList()
    }

    override fun onMarkupsError(throwable: Throwable) = showMarkupsError(throwable)

    override fun onAttachmentLoadError(throwable: Throwable) = showAttachmentsError(throwable)

    override fun onMediaLinkError(throwable: Throwable) {
        mediaLink = null
        view.showError(callback.mediaLinkError, throwable)
    }

    override fun onAttachmentLoaded(attachment: Attachment) = view.showAttachment(attachment)

    override fun onComplete() {
        // NO-OP
    }

    override fun onCancel() {
        // NO-OP
    }

    override fun onAttachmentsFetched(projectId: UUID) {
        // NO-OP
    }

    override fun onMarkupsLoaded(markups: List<MarkupEntity>) {
        // The fitter gets the measurer and a function that returns a copy of the markup with the
        // new geoData instead of changing the markup passed in. ModelSorter then orders the fitted
        // list.
        SortJobRunner.execute(DeferredCall(markups, MarkupTransformPipeline(TextGeometryFitter(textMarkupBoundsTransformerCallback, { markup, newGeoData -> markup.copy(geoData = newGeoData) }),
                ModelSorter())), modelExecutor, deps.schedulers().mainThread(), MarkupsSubscriber())
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        // Events for other users are ignored: with currentUserId 7, a change for user 9 neither
        // updates currentUser nor reaches the view.
        if (projectUser.userId == currentUserId) {
            currentUser = projectUser
            view.showUserRole(projectUser.userId, projectUser.role, projectUser.pmRole)
        }
    }

    /**
     * The field takes the new value even when it is null, but the view is told only about a
     * non-null link, so a null leaves whatever the view showed before.
     */
    override fun onMediaLinkLoaded(mediaLink: MediaLink?) {
        this.mediaLink = mediaLink
        mediaLink?.run { view.showMediaLink(this) }
    }

    private inner class MarkupsSubscriber: LogOnErrorSubscriber<List<MarkupWithBounds<MarkupEntity>>>() {
        override fun onNext(t: List<MarkupWithBounds<MarkupEntity>>) {
            markupsWithBounds = t
            view.showMarkupsWithBounds(markupsWithBounds)
        }

        /**
         * Calls the base handler first, then reports the failure with the attachments error text,
         * which also empties markupsWithBounds.
         */
        override fun onError(t: Throwable?) {
            super.onError(t)
            showAttachmentsError(t)
        }
    }

    interface MarkupView: View2 {
        fun showError(reason: String, throwable: Throwable?)
        fun showAttachment(attachment: Attachment)
        fun showMarkupsWithBounds(markupsWithBounds: List<MarkupWithBounds<MarkupEntity>>)
        fun showUserRole(userId: Long, role: ProjectUserRole, pmRole: ProjectUserPmRole?)
        fun showMediaLink(mediaLink: MediaLink)
    }

    interface MarkupCallback {
        val mediaLinkError: String
        val markupsError: String
        val attachmentsError: String
    }

}
