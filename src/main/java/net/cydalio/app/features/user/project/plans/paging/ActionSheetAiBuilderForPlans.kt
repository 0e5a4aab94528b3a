/*
 * Builds the rows of two plan action sheets, one for sharing and one for plan details, and later
 * switches rows on or off. Each row is an ActionSheetItem keyed by a PlanActionType and wrapped by
 * createListItem into an adapter item. Colors are read from the Context's theme when a list is
 * built. The object keeps no state: setActionsEnabled changes the items of a list the caller
 * already holds.
 */
package net.cydalio.app.features.user.project.plans.paging

import adapter.ItemInfo
import adapter.AdapterItem
import android.content.Context
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import app.fields.ActionSheetItem
import app.filter.list.AdapterItemImpl
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.themes.R as ThemesR
import app.presenters.ActionPanelPresenter
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors

object ActionSheetAiBuilderForPlans {

    /**
     * These values are the keys that setActionsEnabled uses to find rows, so each type should
     * appear at most once per list.
     */
    enum class PlanActionType {
        SHARE_PLAN_LINK,
        EXPORT_PLAN_PDF,
        SHARE_CROP_PLAN,
        QR_CODE,
        PLAN_DETAILS,
        TASKLIST,
        DELETE_PLAN
    }

    // Wraps an action in an adapter item with a fresh id and the default item info.
    private fun createListItem(item: ActionSheetItem<*>): AdapterItemImpl<ActionSheetItem<*>> {
        // A new random id is made on every build, so two builds of the same sheet never share item
        // ids.
        val uuid = UUID.randomUUID()
        val itemInfo: ItemInfo<ActionSheetItem<*>> = ActionPanelPresenter.actionKind
        return AdapterItemImpl<ActionSheetItem<*>>(uuid, item, itemInfo)
    }

    /**
     * Returns four rows, in this order: link, PDF, crop plan, QR code. All of them use the theme's
     * primary color for both color arguments.
     */
    fun buildShareActions(context: Context): List<AdapterItem<ActionSheetItem<*>>> {
        val primaryColor = ThemeColors.primaryColor(context)

        val actionsToBuild = arrayOf(
            ActionSheetItem<PlanActionType>(
                PlanActionType.SHARE_PLAN_LINK,
                GoogleMaterial.Icon.gmd_link,
                primaryColor,
                R.string.fw_share_link,
                primaryColor
            ),

            ActionSheetItem<PlanActionType>(
                PlanActionType.EXPORT_PLAN_PDF,
                CydalioIcons.Icon.fwi_picture_as_pdf_outline,
                primaryColor,
                R.string.fw_pdf_export,
                primaryColor
            ),
            ActionSheetItem<PlanActionType>(PlanActionType.SHARE_CROP_PLAN,
                GoogleMaterial.Icon.gmd_crop,
                primaryColor,
                R.string.fw_share_crop_plan,
                primaryColor
            ),
            ActionSheetItem<PlanActionType>(PlanActionType.QR_CODE,
                CydalioIcons.Icon.fwi_qr_code,
                primaryColor,
                R.string.fw_qr_code,
                primaryColor
            )
        )
        val result = mutableListOf<AdapterItem<ActionSheetItem<*>>>()
        for (item in actionsToBuild) {
            result.add(createListItem(item))
        }
        return result
    }

    /**
     * Returns three rows: details, task list, delete.
     */
    fun buildDetailActions(context: Context): List<AdapterItem<ActionSheetItem<*>>> {
        val primaryColor = ThemeColors.primaryColor(context)
        // Only the delete row uses this red theme attribute; primaryColor is passed as the third
        // argument.
        val destructiveColor = ColorUtils.getThemeColor(context, ThemesR.attr.fwColorRed3, primaryColor)

        val actionsToBuild = arrayOf(
            ActionSheetItem<PlanActionType>(
                PlanActionType.PLAN_DETAILS,
                GoogleMaterial.Icon.gmd_info_outline,
                primaryColor,
                R.string.fw_plan_details,
                primaryColor
            ),
            ActionSheetItem<PlanActionType>(
                PlanActionType.TASKLIST,
                CydalioIcons.Icon.fwi_tasks,
                primaryColor,
                R.string.fw_tasks_list,
                primaryColor
            ),
            ActionSheetItem<PlanActionType>(
                PlanActionType.DELETE_PLAN,
                CydalioIcons.Icon.fwi_trash_outline,
                destructiveColor,
                R.string.fw_delete_plan,
                destructiveColor
            )
        )

        val result = mutableListOf<AdapterItem<ActionSheetItem<*>>>()
        for (item in actionsToBuild) {
            result.add(createListItem(item))
        }
        return result
    }

    /**
     * Sets the enabled flag in place on the items inside list; the list itself is not rebuilt.
     */
    fun setActionsEnabled(
        list: List<AdapterItem<ActionSheetItem<*>>>,
        actionTypes: List<PlanActionType>,
        isEnabled: Boolean,
        onStateChange: () -> Unit
    ) {
        // Tracks whether any flag really changed, so onStateChange runs at most once per call and
        // not at all when nothing changes.
        var anyChanged = false
        for (typeToToggle in actionTypes) {
            // Only the first row with a matching type is changed, and a type missing from the list
            // is skipped. For example, disabling [TASKLIST, SHARE_PLAN_LINK] on the detail list
            // changes only index 1.
            val index = list.indexOfFirst { it.getItem().actionType == typeToToggle }
            if (index != -1) {
                val actionItem = list[index].getItem()
                // Rows that already have the requested state are left as they are, so repeated or
                // duplicate types do not trigger the callback.
                if (actionItem.isEnabled != isEnabled) {
                    actionItem.isEnabled = isEnabled
                    anyChanged = true
                }
            }
        }
        // An empty actionTypes list never calls the callback.
        if (anyChanged) onStateChange()
    }
}
