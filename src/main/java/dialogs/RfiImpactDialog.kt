package dialogs

import android.content.Context
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog3.DialogHandle
import app.presenters.ImpactListPresenter
import app.ui.callbacks.RfiImpactListener
import net.cydalio.app.R
import net.cydalio.app.ui.mvpViews.RfiImpactListView
import net.cydalio.models.Rfi

/**
 * Lists the RFI impacts to pick one; the dialog closes once an impact is chosen.
 */
object RfiImpactDialog {

    interface RfiImpactCallback {
        fun getImpactLabel(impact: Rfi.Impact): String
        fun isImpactSelectable(rfiImpact: Rfi.Impact, currentRfiImpact: Rfi.Impact?): Boolean
        fun onImpactSelected(impact: Rfi.Impact)
    }

    fun create(context: Context, currentImpact: Rfi.Impact?, callback: RfiImpactCallback): DialogHandle {
        val (dialog, view) = DialogViewFactory.createListDialog(context,
                context.getString(R.string.fw_pm_rfi_question_impact))
        val listView = RfiImpactListView(view, object : RfiImpactListener {
            override fun getImpactLabel(rfiImpact: Rfi.Impact): String = callback.getImpactLabel(rfiImpact)

            override fun setImpact(rfiImpact: Rfi.Impact) {
                callback.onImpactSelected(rfiImpact)
                dialog.dismiss()
            }

            override fun isImpactValid(rfiImpact: Rfi.Impact): Boolean =
                    callback.isImpactSelectable(rfiImpact, currentImpact)
        })
        return DialogControllerFactory.createPresenterController(dialog, ImpactListPresenter(listView))
    }
}
