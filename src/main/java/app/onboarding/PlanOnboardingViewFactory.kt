/*
 * Builds a Compose-backed View that renders OnboardingUi from a flow of onboarding states and
 * routes its UI events to PlanOnboardingActions.
 */
package app.onboarding

import android.content.Context
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.flow.Flow
import net.cydalio.app.ui.lib.ViewFactory

class PlanOnboardingViewFactory(
	private val flow: Flow<PlanOnboardingState>,
	private val callback: PlanOnboardingActions
) : ViewFactory {

	override fun createView(context: Context): View {
		val view = ComposeView(context)
		view.setContent {
			// Shows a default PlanOnboardingState until the flow emits, then recomposes on each
			// new state.
			val state by flow.collectAsState(PlanOnboardingState())
			OnboardingUi(
				state = state,
				onAddPlansClick = callback::onClickClose,
				onUploadPlansClick = callback::onClickUploadPlans,
				onAddSamplePlansClick = callback::onClickAddSamplePlans,
				onSnackbarDismissed = callback::onDismissSnackbar
			)
		}
		return view
	}

}
