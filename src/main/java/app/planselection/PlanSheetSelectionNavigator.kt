/*
 * Navigation hooks the selection screen needs: opening a sheet picker for one floorplan, opening a
 * plan picker that can skip or highlight a plan, and reporting a completed primary and secondary
 * selection.
 */
package app.planselection

import dialogs.PlanPickerDialog2
import dialogs.SheetCompareDialog
import java.util.UUID

internal interface PlanSheetSelectionNavigator {
    fun pickFloorplanSheet(floorplanId: UUID, highlightSheetWithId: UUID?, callback: SheetCompareDialog.SheetCompareCallback)
    fun onSelectionChanged(primaryFloorplanId: UUID, primarySheetId: UUID, primaryFloorplanName: String, secondaryFloorplanId: UUID, secondarySheetId: UUID, secondaryFloorplanName: String)
    fun pickPlan(skipPlanWithId: UUID?, highlightPlanWithId: UUID?, callback: PlanPickerDialog2.PlanPickerCallback)
}
