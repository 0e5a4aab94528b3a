/*
 * Opens a bottom-sheet action panel that lists two sets of items, one horizontal and one vertical.
 * show inflates ActionSheetBinding and hosts its root in a bottom sheet. It builds an
 * ActionSheetView over the binding, dialog and callback, then returns a controller pairing that
 * dialog with an ActionPanelPresenter fed both lists.
 */
package dialogs

import adapter.AdapterItem
import android.content.Context
import android.view.LayoutInflater
import app.binding.ActionSheetBinding
import app.ui.callbacks.ItemCallback
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.fields.ActionSheetItem
import net.cydalio.app.ui.mvpViews.ActionSheetView
import app.presenters.ActionPanelPresenter

object ContentDialogFactory {
    fun show(
        context: Context,
        horizontalContent: List<AdapterItem<ActionSheetItem<*>>>,
        verticalContent: List<AdapterItem<ActionSheetItem<*>>>,
        callback: ItemCallback
    ): DialogHandle {
        val binding = ActionSheetBinding.inflate(LayoutInflater.from(context))
        val dialog = DialogViewFactory.createBottomSheet(context, binding.root)
        val view = ActionSheetView(binding, dialog, callback)
        return DialogControllerFactory.createPresenterController(
            dialog,
            ActionPanelPresenter(view, horizontalContent, verticalContent)
        )
    }
}
