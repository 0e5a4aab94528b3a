/*
 * Turns a finished map crop into a bubble by passing the cropped bitmap, its timestamp, and the
 * task and project ids to BubbleFactory through the UI subscriber's executeSingle. Dismissal goes
 * to a weakly held UploadCallback.
 */
package net.cydalio.app.features.user.project.plans.crop

import access.BubbleFactory
import android.graphics.Bitmap
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.RecordSubscriber
import sheetview.MapCropListener
import java.lang.ref.WeakReference
import java.util.UUID

class CropUploader(
        private val subscriberForUi: RecordSubscriber,
        private val appComponent: AppComponent,
        private val callbackWr: WeakReference<UploadCallback>,
        ) : MapCropListener {
    override fun onMapCropped(croppedMap: Bitmap, ts: Long, taskId: UUID, projectId: UUID) {
        // If the project has no target backend, the crop is dropped: no bubble is built and
        // nothing is reported back.
        val targetBackend = appComponent.timeTracker.findTargetBackend(projectId) ?: return
        subscriberForUi.executeSingle {
            BubbleFactory.addFullBitmapBubble(
                    appComponent.appContext, croppedMap, ts, taskId, projectId, targetBackend,
                    appComponent.syncManager.isoDateTimeFormatter, appComponent.twoLevelCache,
                    appComponent.curationStore
            )
        }
    }
    
    override fun onDismiss() {
        // If the parent has already been collected, the dismissal is ignored.
        callbackWr.get()?.onDismissed()
    }
    
    /**
     * Thin interface that declares features that the parent should implement
     */
    interface UploadCallback {
        /** Called when cropping is cancelled */
        fun onDismissed()
    }
}
