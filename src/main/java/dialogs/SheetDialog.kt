/*
 * Opens a bottom sheet of markup settings containing a PlanEyeFilterView that reports filter
 * changes to the caller's callback. show returns the dialog handle paired with a WeakReference to
 * the filter view. The caller can reach the filter view through the pair without the pair keeping
 * it alive.
 */
package dialogs

import android.content.Context
import app.dialog3.DialogHandle
import app.dialog.input.PlanEyeFilterView
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.ui.DeviceCheck
import app.ui.hyperlink.MarkupSettingsView
import net.cydalio.app.R
import net.cydalio.app.ui.mvpViews.lib.PlanInlayablesHandler
import net.cydalio.widgets.views.sheetView.InlayablesConfig
import java.lang.ref.WeakReference

object SheetDialog {
    /**
     * Returns the object itself.
     */
    val instance: SheetDialog get() = this

    interface SheetCallback : PlanEyeFilterView.FilterListener

    private val viewTagId = R.id.fw_plan_eye_filter_view_updater_tag_id

    fun show(
        context: Context,
        config: InlayablesConfig,
        isFormEntryVisible: Boolean,
        callback: SheetCallback
    ): Pair<DialogHandle, WeakReference<PlanInlayablesHandler.ConfigListener>> {

        val settingsView = MarkupSettingsView(context)
        val settingsInflated = settingsView.createView(context)
        val filterView = PlanEyeFilterView(context, settingsView, config, isFormEntryVisible, callback)
        // Keeps the filter view reachable from the inflated settings view
        settingsInflated.setTag(viewTagId, filterView)
        // Sheet animation is turned off on tablets and on for other devices.
        val enableAnimation = !DeviceCheck.isTablet(context)
        val maxViewShareRatio = 0.8f
        // The peek height is 80% of the screen height in pixels, truncated to an Int; a 2000 px
        // tall display gives 1600.
        val maxHeight = (context.resources.displayMetrics.heightPixels * maxViewShareRatio).toInt()
        val view = settingsView.binding.root
        val dialog = DialogViewFactory.createBottomSheet(context, view, enableAnimation, peekHeight = maxHeight)
        return DialogControllerFactory.createController(dialog) to WeakReference(filterView)
    }

}
