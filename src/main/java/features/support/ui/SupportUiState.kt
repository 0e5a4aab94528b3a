/*
 * Immutable snapshot of the support screen, replaced as a whole through copy.
 */
package features.support.ui

internal data class SupportUiState(
    val isLoading: Boolean,
    val isDiagnosticsEnabled: Boolean,
    val isAppRatingEnabled: Boolean,
    val appVersion: String,
    val message: SupportMessage
)
