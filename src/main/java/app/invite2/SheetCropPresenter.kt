/*
 * Turns a finished sheet crop into a share through SheetCropSharer, which needs an Activity taken
 * from the weakly held callbacks; dismissal is forwarded to the same callbacks.
 */
package app.invite2

import android.app.Activity
import android.graphics.Bitmap
import app.ui.callbacks.SheetCropListener
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.app.ui.lib.SheetCropSharer
import java.lang.ref.WeakReference
import java.util.UUID

class SheetCropPresenter(private val subscriberForUi: RecordSubscriber, private val appComponent: AppComponent, private val callbackWr: WeakReference<Callbacks>) : SheetCropListener {
    interface Callbacks {
        fun getActivity(): Activity?

        fun onDismissed()
    }

    override fun onSheetCropped(croppedSheet: Bitmap, floorplanId: UUID, projectId: UUID) {
        val activity = callbackWr.get()?.getActivity()
        // Either the callbacks were collected or they have no activity. In both cases the crop is
        // dropped without sharing and without any notice.
        if (activity == null) {
            return
        }
        SheetCropSharer.shareSheetCrop(activity, subscriberForUi, croppedSheet, floorplanId, appComponent, projectId)
    }

    override fun onDismiss() {
        callbackWr.get()?.onDismissed()
    }
}
