/*
 * Handles the end of a map crop for an RFI. A dismissal is forwarded to the weakly held callbacks.
 * A finished crop is saved as a cropped plan, but only once a target backend is found for the
 * project.
 */
package app.invite2

import android.graphics.Bitmap
import app.ui.callbacks.MapCropListener
import forms.RfiAttachmentRepository
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.RecordSubscriber
import org.joda.time.format.DateTimeFormatter
import java.lang.ref.WeakReference
import java.util.UUID

class RfiMapCropPresenter(private val subscriberForUi: RecordSubscriber, private val appComponent: AppComponent, private val callbackWr: WeakReference<Callbacks>) : MapCropListener {
    interface Callbacks {
        fun onDismissed()
    }

    override fun onDismiss() {
        callbackWr.get()?.onDismissed()
    }

    override fun onMapCropped(croppedMap: Bitmap, currentUserId: Long, isoFormatter: DateTimeFormatter, rfiId: UUID, projectId: UUID, floorplanId: UUID) {
        val targetBackend = appComponent.timeTracker.findTargetBackend(projectId)
        // no backend known for the project: nothing to upload the crop to
        if (targetBackend == null) {
            return
        }
        // Runs at once on the calling thread, before the save is queued, so the RFI is tracked as
        // linked even if saveCroppedPlan later fails.
        appComponent.fileStore.trackRfiLinked(rfiId, projectId)
        subscriberForUi.executeSingle(
                singleCreator = {
                    RfiAttachmentRepository.saveCroppedPlan(
                            appComponent.appContext, croppedMap, currentUserId, rfiId, projectId, targetBackend, floorplanId, appComponent.twoLevelCache, appComponent.curationStore, isoFormatter
                    )
                }
        )
    }
}
