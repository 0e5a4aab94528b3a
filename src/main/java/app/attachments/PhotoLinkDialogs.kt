/*
 * Builds the bottom sheet that shows a file's photo links and returns a handle to it. The binding
 * is inflated and wrapped in a bottom sheet. A PhotoLinksView is then built from the file's
 * timestamp and location and from the sync manager's date and time formatters. A
 * PhotoLinkPresenter is paired with the dialog by a controller, and that controller is the
 * returned handle. The presenter is fed by listeners attached to it: a PhotoLinkSubscriber for the
 * links and, when the file has a creator id, a UserLoader for that user. Both listeners reach the
 * presenter only through a WeakReference.
 */
package app.attachments

import account.profile.UserLoader
import android.content.Context
import android.view.LayoutInflater
import app.binding.PhotoLinkBottomSheetBinding
import app.dialog2.DialogControllerFactory
import app.dialog3.DialogHandle
import app.dialog2.DialogViewFactory
import app.events.EventBus
import app.pelritra.PhotoLinkSubscriber
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ThreadPools
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.db.daos.DaosProvider
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Shows the photo link bottom sheet dialog of a file.
 */
object PhotoLinkDialogs {

    /**
     * The callback is handed only to the view, so the caller learns of new links through
     * PhotoLinksView and not through the presenter.
     */
    fun showPhotoLinkDialog(
            context: Context,
            appComponent: AppComponent,
            projectId: UUID,
            fileInfo: FileInfoImpl,
            currentUserId: Long,
            callback: LinkListener
    ): DialogHandle {

        val binding = PhotoLinkBottomSheetBinding.inflate(LayoutInflater.from(context))

        val dialog = DialogViewFactory.createBottomSheet(
                context,
                binding.root)

        val createdAt = fileInfo.timestamp
        val dateFormatter = appComponent.syncManager.dateFormatter
        val timeFormatter = appComponent.syncManager.timeFormatter
        val latLng = fileInfo.location
        val backgroundWorkQueue = appComponent.workQueue
        val view = PhotoLinksView(binding, createdAt, dateFormatter, timeFormatter, backgroundWorkQueue, callback, latLng)

        // The view is passed to the presenter, which takes it as the view it updates.
        val presenter = createPresenter(view, appComponent.daos, appComponent.config, appComponent.fileUploader, fileInfo, currentUserId, projectId, appComponent.logger)
        val controller = DialogControllerFactory.createPresenterController(
            dialog,
            presenter
        )

        return controller
    }

    /**
     * Create the photo link presenter.
     */
    private fun createPresenter(
        photoLinkView: PhotoLinkView,
        daosProvider: DaosProvider,
        fwSchedulers: RxSchedulers,
        fwExecutors: ThreadPools,
        fileInfo: FileInfoImpl,
        currentUserId: Long,
        projectId: UUID,
        eventBus: EventBus
    ): PhotoLinkPresenter {

        // The presenter has to exist before the listeners, because each listener is given a weak
        // reference to it.
        val presenter = PhotoLinkPresenter(photoLinkView, fwSchedulers, fwExecutors)

        // Links are read on the dbStore scheduler and delivered on the main thread scheduler. The
        // weak reference means a pending load does not keep the presenter reachable.
        val photoLinkListener = PhotoLinkSubscriber(
                daosProvider,
                fwSchedulers.dbStore(),
                projectId,
                fileInfo,
                currentUserId,
                eventBus,
                fwSchedulers.mainThreadScheduler(),
                WeakReference(presenter)
        )
        presenter.addListener(photoLinkListener)

        // also load the file's creator, when known
        val creatorId = fileInfo.creatorUserId
        // When the creator id is null, only the photo link listener is attached.
        if (creatorId != null) {
            presenter.addListener(
                UserLoader(
                    creatorId.toLong(),
                    daosProvider.userDao,
                    eventBus,
                    fwSchedulers.dbStore(),
                    fwSchedulers.mainThreadScheduler(),
                    WeakReference(presenter)
                )
            )
        }

        return presenter
    }
}
