package app.planselection

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.ComposeView
import app.compose.helpers.SaveableValueProvider
import net.cydalio.app.ui.lib.ViewFactory

/**
 * Compose view factory for picking a primary and a secondary plan sheet; every user action is
 * forwarded to the presenter passed in.
 */
internal class PlanSheetSelectionComponent(
    private val planSheetSelectionViewDelegate: SheetComparePresenter,
    private val saverProvider: SaveableValueProvider,
) : ViewFactory {

    @Composable
    private fun getStateRememberSaveable(): PlanSheetSelectionUiState {
        // Keyed on the presenter's current state, so a new state object resets the saved slot
        // instead of keeping a stale copy.
        val state = rememberSaveable(
            planSheetSelectionViewDelegate.state,
            saver = saverProvider.createSaver(
                id = "34jh538j916et1ms",
                restore = { restoredState: PlanSheetSelectionUiState? ->
                    restoredState?.let {
                        // A restored message or failure state is cleared so it is not shown again
                        // after recreation; only the selections carry over.
                        planSheetSelectionViewDelegate.state = it.copy(
                            message = SelectionMessage.None,
                            loadingState = LoadingState.None,
                        )
                    }
                },
                save = { value -> value.primaryFloorplan != null && value.secondaryFloorplan != null },
            ),
        ) { planSheetSelectionViewDelegate.state }

        return state
    }

    override fun createView(context: Context): View {
        // Each call builds a fresh ComposeView, while all of them read the same presenter state.
        val view = ComposeView(context)
        view.setContent {
            val state = getStateRememberSaveable()
            PlanSheetSelection(
                state = state,
                onToolbarAction = planSheetSelectionViewDelegate::onNavClick,
                onDone = planSheetSelectionViewDelegate::onNextClick,
                pickPrimaryPlan = planSheetSelectionViewDelegate::onPrimaryFloorplanClick,
                pickPrimarySheet = planSheetSelectionViewDelegate::onPrimarySheetClick,
                pickSecondaryPlan = planSheetSelectionViewDelegate::onSecondaryFloorplanClick,
                pickSecondarySheet = planSheetSelectionViewDelegate::onSecondarySheetClick,
                recordMessage = planSheetSelectionViewDelegate::onSnackbarDismissed,
            )
        }
        return view
    }
}
