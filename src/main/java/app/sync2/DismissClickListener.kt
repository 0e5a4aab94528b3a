package app.sync2

import android.content.DialogInterface

/** A dialog button listener that only closes the dialog. */
object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
