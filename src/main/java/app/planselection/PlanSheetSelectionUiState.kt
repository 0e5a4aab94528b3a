/*
 * Immutable screen state: four optional selections plus a transient message and overlay state,
 * with every field defaulting to empty.
 */
package app.planselection

import net.cydalio.models.Sheet
import net.cydalio.models.lib.FloorplanInfo

data class PlanSheetSelectionUiState(
    val primaryFloorplan: FloorplanInfo? = null,
    val primarySheet: Sheet? = null,
    val secondaryFloorplan: FloorplanInfo? = null,
    val secondarySheet: Sheet? = null,
    val message: SelectionMessage = SelectionMessage.None,
    val loadingState: LoadingState = LoadingState.None,
)
