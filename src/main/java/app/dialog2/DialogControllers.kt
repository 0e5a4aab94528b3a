package app.dialog2

import androidx.appcompat.app.AlertDialog
import app.dialog3.DialogHandle

/**
 * Creates the builder's dialog and wraps it in a DialogHandle; the form the dialog factories call.
 */
fun createController(builder: AlertDialog.Builder): DialogHandle = builder.createController()
