/*
 * Hands permission dialogs that a PermissionDialogPresenter has built to the owning controller,
 * which attaches them through attachDialog.
 */
package app.ui.base

import app.dialog3.DialogHandle
import net.cydalio.app.ui.lib.PermissionDialogPresenter

class ProjectDialogForwarder internal constructor(private val controller: ArgsController<*>) :
    PermissionDialogPresenter.DialogListener {

    override fun onPermissionDialogReady(dialog: DialogHandle) {
        controller.attachDialog(dialog)
    }
}
