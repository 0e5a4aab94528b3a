/*
 * Turns the processing status of a BIM model, a plan or a sheet upload into a localized message,
 * and can show such a message in a simple dialog. The model and plan functions return null when
 * the status needs no message. The sheet-upload function always returns a processing message. The
 * dialog builder takes any message string and offers only an OK button.
 */
package dialogs

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.dialog2.createController
import app.dialog3.DialogHandle
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.models.BimVersion
import net.cydalio.models.SheetUpload
import net.cydalio.models.lib.BimWithVersionAndFolder
import net.cydalio.models.lib.Plan

object ModelStatusMessages {
    fun getBimStatusMessage(
        context: Context,
        bimWithVersionAndFolder: BimWithVersionAndFolder
    ): String? {
        val status = bimWithVersionAndFolder.bimVersionStatus
        // The when has no else branch, so as an expression it must cover every BimVersion.Status
        // value; adding a status means adding a branch here. PROCESSED maps to no message.
        val messageResource = when (status) {
            BimVersion.Status.ERRORED -> R.string.fw_model_has_errors_resolve_using_web
            BimVersion.Status.PROCESSING -> R.string.fw_model_is_being_processed
            BimVersion.Status.TIMED_OUT -> R.string.fw_model_has_timed_out_resolve_using_web
            BimVersion.Status.UNKNOWN -> R.string.fw_requested_action_could_not_be_performed
            BimVersion.Status.PROCESSED -> null
        }
        // Each message is formatted with the model name as its single format argument.
        return messageResource?.let {
            context.getString(
                it,
                bimWithVersionAndFolder.bimName
            )
        }
    }
    fun getPlanStatusMessage(
        context: Context,
        plan: Plan
    ): String? {
        val planName = plan.floorplanInfo.name
        // A blank name, whether empty or whitespace only, selects the no-name string variants. In
        // both branches, statuses other than ERROR, CONFLICT and PROCESSING give null.
        val messageResource = if (planName.isBlank()) {
            when (plan.status) {
                Plan.Status.ERROR -> R.string.fw_no_name_plan_has_errors_resolve_using_web
                Plan.Status.CONFLICT -> R.string.fw_no_name_plan_has_conflicts_resolve_using_web
                Plan.Status.PROCESSING -> R.string.fw_no_name_plan_is_being_processed
                else -> null
            }
        } else {
            when (plan.status) {
                Plan.Status.ERROR -> R.string.fw_plan_has_errors_resolve_using_web
                Plan.Status.CONFLICT -> R.string.fw_plan_has_conflicts_resolve_using_web
                Plan.Status.PROCESSING -> R.string.fw_plan_is_being_processed
                else -> null
            }
        }
        return messageResource?.let { context.getString(it, planName) }
    }
    /**
     * Always returns a processing message. A null or empty name uses the no-name variant, while a
     * whitespace-only name is still inserted.
     */
    fun getSheetUploadMessage(context: Context, sheetUpload: SheetUpload) = if (TextUtils.isEmpty(sheetUpload.name)) {
        context.getString(R.string.fw_no_name_plan_is_being_processed)
    } else {
        context.getString(R.string.fw_plan_is_being_processed, sheetUpload.name)
    }
    fun createInvalidModelDialog(context: Context, message: String): DialogHandle {
        val invalidModelView =
            LayoutInflater.from(context).inflate(R.layout.fw_dialog_invalid_model, null, false)
        val messageView = ViewUtils.findViewTyped<TextView>(
            invalidModelView,
            R.id.invalid_model_message
        )
        messageView.text = message
        val dialog = AlertDialog.Builder(context)
            .setView(invalidModelView)
            .setPositiveButton(android.R.string.ok, null)
        return dialog.createController()
    }
}
