/*
 * Builds a combined manpower and cost dialog. The layout is inflated, wrapped in an AlertDialog
 * set to pan for the keyboard, and bound to a ManPowerCostInput that reports through
 * ManPowerAndCostListener. The listener closes the dialog and forwards confirmed values to the
 * caller's ManPowerAndCostCallback.
 */
package app.task.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.dialog.input.ManPowerCostInput
import app.dialog3.DialogHandle
import app.dialog2.withAdjustPan
import app.dialog2.wrapController
import net.cydalio.app.R
import net.cydalio.models.Project.ManPowerUnit

object ManPowerAndCostDialogFactory {

    fun createManPowerAndCostDialog(
        context: Context,
        manPowerUnit: ManPowerUnit,
        currency: String,
        manPowerInitialValue: Double?,
        costInitialValue: Double?,
        callback: ManPowerAndCostCallback
    ): DialogHandle {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.fw_dialog_prompt_manpower_and_cost, null, false) as ViewGroup

        val builder = AlertDialog.Builder(context).setView(rootView)
        // create builds the dialog without showing it; the wrapped handle is what callers receive.
        val dialog = builder.create().withAdjustPan().wrapController()

        // The input object is not kept; it reaches the dialog and the caller only through the
        // listener passed here. Both initial values may be null.
        ManPowerCostInput(
            rootView,
            manPowerUnit,
            currency,
            manPowerInitialValue,
            costInitialValue,
            ManPowerAndCostListener(dialog, callback)
        )

        return dialog
    }

    interface ManPowerAndCostCallback {
        fun onConfirmed(
            newManpower: Double,
            manPowerUnit: ManPowerUnit,
            newCost: Double,
            currency: String
        )
    }

    class ManPowerAndCostListener(
        private val dialog: DialogHandle,
        private val callback: ManPowerAndCostCallback
    ): ManPowerCostInput.ManPowerCostCallback {
        override fun onManPowerCostConfirmed(
            newManpower: Double,
            manPowerUnit: ManPowerUnit,
            newCost: Double,
            currency: String
        ) {
            // The dialog is dismissed before the caller is told, so the callback runs while the
            // dialog is already closing.
            dialog.dismiss()
            callback.onConfirmed(newManpower, manPowerUnit, newCost, currency)
        }

        override fun onCancel() {
            // Cancelling closes the dialog without notifying the ManPowerAndCostCallback.
            dialog.cancel()
        }

    }
}
