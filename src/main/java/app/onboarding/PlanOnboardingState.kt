/*
 * Immutable onboarding screen state, defaulting to no snackbar and no loading.
 */
package app.onboarding

import app.compose.ui.SnackbarUiState

data class PlanOnboardingState(
    val snackbarState: SnackbarUiState = SnackbarUiState.NoMessage.NONE,
    val showLoadingDialog: Boolean = false
)
