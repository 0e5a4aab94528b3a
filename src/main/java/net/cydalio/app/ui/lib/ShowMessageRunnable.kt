/*
 * Shows a string-resource snackbar in the secondary colour when run, looking up the target view
 * only at that moment.
 */
package net.cydalio.app.ui.lib

import android.view.View

import java.lang.ref.WeakReference

class ShowMessageRunnable(
    private val messenger: SnackbarPresenter,
    private val callbackWr: WeakReference<ViewProvider>,
    private val strRes: Int
) : Runnable {

    interface ViewProvider {
        fun getView(): View?
    }

    override fun run() {
        // The view is null if the provider was collected or returns none.
        messenger.showIdMessageWithAction(
            callbackWr.get()?.getView(),
            strRes,
            emptyArray(),
            backgroundColor = UiColors.instance.secondaryColor
        )
    }
}
