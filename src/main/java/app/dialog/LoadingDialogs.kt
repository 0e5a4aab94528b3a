/*
 * Creates a loading dialog from the fw_dialog_loading layout on a transparent light alert theme;
 * it can be cancelled only when makeCancellable is true, and no callback is attached.
 */
package app.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.dialog3.DialogHandle
import app.dialog2.createController
import net.cydalio.dialog.R
import net.cydalio.themes.R as ThemeR

object LoadingDialogs {

    fun createLoadingDialog(context: Context, makeCancellable: Boolean): DialogHandle {
        return createController(
                AlertDialog.Builder(context, ThemeR.style.FwAppAlertDialogTheme_Light_Transparent)
                        .setView(R.layout.fw_dialog_loading)
                        .setCancelable(makeCancellable)
        )
    }

}
