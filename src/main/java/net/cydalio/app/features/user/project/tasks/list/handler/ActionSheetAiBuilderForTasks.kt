package net.cydalio.app.features.user.project.tasks.list.handler

import adapter.AdapterItem
import android.content.Context
import app.fields.ActionSheetItem
import app.fields.createWithRandomId
import app.ui.viewext.ThemeColors
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons

/**
 * Builds the items of the task action sheet: the share actions in one row and the duplicate and
 * delete actions below, and switches single actions on or off.
 */
object ActionSheetAiBuilderForTasks {

    enum class TaskActionType {
        SHARE_TASK_LINK,
        EXPORT_TASK_PDF,
        EMAIL_TASK,
        QR_CODE,
        DUPLICATE_TASK,
        DELETE_TASK
    }

    /**
     * Share link, PDF export, email and QR code.
     */
    fun taskActions(context: Context): List<AdapterItem<ActionSheetItem<*>>> {
        val primaryColor = ThemeColors.instance.primaryColor(context)
        return listOf(
            ActionSheetItem(TaskActionType.SHARE_TASK_LINK, GoogleMaterial.Icon.gmd_link, primaryColor, R.string.fw_share_link, primaryColor),
            ActionSheetItem(TaskActionType.EXPORT_TASK_PDF, CydalioIcons.Icon.fwi_picture_as_pdf_outline, primaryColor, R.string.fw_pdf_export, primaryColor),
            ActionSheetItem(TaskActionType.EMAIL_TASK, GoogleMaterial.Icon.gmd_email, primaryColor, R.string.fw_email, primaryColor),
            ActionSheetItem(TaskActionType.QR_CODE, CydalioIcons.Icon.fwi_qr_code, primaryColor, R.string.fw_qr_code, primaryColor)
        ).map { it.createWithRandomId() }
    }

    /**
     * Duplicate, then delete in the error color.
     */
    fun moreActions(context: Context): List<AdapterItem<ActionSheetItem<*>>> {
        val colors = ThemeColors.instance
        val primaryColor = colors.primaryColor(context)
        val errorColor = colors.red3Color(context)
        return listOf(
            ActionSheetItem(TaskActionType.DUPLICATE_TASK, GoogleMaterial.Icon.gmd_content_copy, primaryColor, R.string.fw_task_duplicate, primaryColor),
            ActionSheetItem(TaskActionType.DELETE_TASK, CydalioIcons.Icon.fwi_trash_outline, errorColor, R.string.fw_task_delete, errorColor)
        ).map { it.createWithRandomId() }
    }

    /**
     * Sets isEnabled of the items with the given action types; onChange runs once if any item
     * changed.
     */
    fun setActionsEnabled(
        items: List<AdapterItem<ActionSheetItem<*>>>,
        actionTypes: List<TaskActionType>,
        enabled: Boolean,
        onChange: () -> Unit
    ) {
        var changed = false
        for (item in items) {
            val sheetItem = item.getItem()
            if (sheetItem.actionType in actionTypes && sheetItem.isEnabled != enabled) {
                sheetItem.isEnabled = enabled
                changed = true
            }
        }
        if (changed) onChange()
    }
}
