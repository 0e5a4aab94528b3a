package net.cydalio.app.features.user.project.forms.form.detail.handler

import adapter.AdapterItem
import android.content.Context
import app.fields.ActionSheetItem
import app.fields.createWithRandomId
import app.ui.viewext.ThemeColors
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons

/**
 * Builder object for the items of the form action sheet.
 * This centralizes all action configurations and their enable/disable logic.
 */
object ActionSheetAiBuilderForForm {

    /**
     * Enum defining all possible action types in the form action sheet.
     */
    enum class FormActionType {
        /**
         * updateActionStates finds items by these values, so each type should appear at most once
         * in a list.
         */
        FORM_SHARE_LINK,
        FORM_EXPORT_PDF,
        FORM_QR_CODE,
        FORM_DUPLICATE,
        FORM_DELETE
    }

    /**
     * Creates the share link, PDF export and QR code actions for the form action sheet.
     */
    fun getActions(context: Context): List<AdapterItem<ActionSheetItem<*>>> {
        val colors = ThemeColors.instance
        val primaryColor = colors.primaryColor(context)

        // Each item gets a random id, so a repeated call yields items with different ids.
        return mutableListOf(
            ActionSheetItem<FormActionType>(
                FormActionType.FORM_SHARE_LINK,
                GoogleMaterial.Icon.gmd_link,
                primaryColor,
                R.string.fw_share_link,
                primaryColor
            ),
            ActionSheetItem(
                FormActionType.FORM_EXPORT_PDF,
                CydalioIcons.Icon.fwi_picture_as_pdf_outline,
                primaryColor,
                R.string.fw_pdf_export,
                primaryColor
            ),
            ActionSheetItem(
                FormActionType.FORM_QR_CODE,
                CydalioIcons.Icon.fwi_qr_code,
                primaryColor,
                R.string.fw_qr_code,
                primaryColor
            )
        ).map { it.createWithRandomId() }
    }

    /**
     * Creates the delete action and, for forms that are not fillable, the duplicate action.
     */
    fun getFillableFormActions(
        context: Context,
        isFillableForm: Boolean,
    ): List<AdapterItem<ActionSheetItem<*>>> {
        val colors = ThemeColors.instance
        val primaryColor = colors.primaryColor(context)
        // The delete action uses the error color for both icon and text to mark it as destructive.
        val errorColor = colors.red3Color(context)

        return mutableListOf(
            // Always include delete action
            ActionSheetItem(
                FormActionType.FORM_DELETE,
                CydalioIcons.Icon.fwi_trash_outline,
                errorColor,
                R.string.fw_form_delete,
                errorColor
            )
        ).apply {
            // duplicate not available for fillable form
            if (!isFillableForm) {
                // Inserting at index 0 puts duplicate above delete, giving [duplicate, delete] for
                // non-fillable forms and [delete] otherwise.
                add(
                    index = 0,
                    ActionSheetItem(
                        FormActionType.FORM_DUPLICATE,
                        GoogleMaterial.Icon.gmd_content_copy,
                        primaryColor,
                        R.string.fw_form_duplicate,
                        primaryColor
                    ),
                )
            }
        }.map { it.createWithRandomId() }
    }

    /**
     * Updates action states based on current capabilities.
     *
     * @param list        Current action items
     * @param newActionStates List of action type and enabled state pairs
     * @param onStateChange Callback triggered when states change
     */
    fun updateActionStates(
        list: List<AdapterItem<ActionSheetItem<*>>>,
        newActionStates: List<Pair<FormActionType, Boolean>>,
        onStateChange: () -> Unit
    ) {
        // Tracks whether any item changed so the callback fires at most once per call, not once
        // per item.
        var hasChanges = false

        for ((actionType, capability) in newActionStates) {
            // Only the first item with this action type is updated; later duplicates are left as
            // they are.
            val index = list.indexOfFirst {
                it.getItem().actionType == actionType
            }

            // Action types absent from the list are skipped, and items already in the wanted state
            // are left unchanged.
            if (index != -1 && list[index].getItem().isEnabled != capability) {
                list[index].getItem().isEnabled = capability
                hasChanges = true
            }
        }

        // With an empty or unchanged state list the callback is never called.
        if (hasChanges) {
            onStateChange()
        }
    }
}
