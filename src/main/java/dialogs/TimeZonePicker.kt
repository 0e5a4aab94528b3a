/*
 * Shows a searchable time-zone dialog and reports the chosen zone id through a callback.
 * showTimeZoneDialog gets a dialog and its root view, builds a ValueSelectView on that view with a
 * TimeZoneSelectListener, hands the view to a PresetListPresenter, and returns a handle built from
 * the dialog and presenter. The listener closes the dialog after reporting.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.presenters.PresetListPresenter
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.mvpViews.ValueSelectView

object TimeZonePicker {
    /**
     * As a fun interface it can be passed as a Kotlin lambda.
     */
    fun interface OnTimeZoneSelectedListener {
        fun onTimeZoneSelected(timeZoneId: String)
    }

    private fun buildView(view: ViewGroup, dialog: Dialog, selectedTimeZoneName: String, appComponent: AppComponent, callback: OnTimeZoneSelectedListener): ValueSelectView {
        return ValueSelectView(
                view,
                appComponent.config,
                TimeZoneSelectListener(selectedTimeZoneName, callback, dialog)
        )
    }

    fun showTimeZoneDialog(appComponent: AppComponent,
                           context: Context,
                           selectedTimeZoneName: String,
                           callback: OnTimeZoneSelectedListener): DialogHandle {
        // pair.first is the Dialog and pair.second the ViewGroup holding its content, as
        // buildView's parameter types require.
        val pair = DialogViewFactory.createSearchableDialog(context, false, true, true)
        val dialog = pair.first
        val view = pair.second
        val builder = buildView(view, dialog, selectedTimeZoneName, appComponent, callback)
        val presetListPresenter = PresetListPresenter(builder, appComponent.tagger)
        return DialogControllerFactory.createPresenterController(dialog, presetListPresenter)
    }
}
