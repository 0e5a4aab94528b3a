/*
 * Immutable UI state for the email verification result screen, starting in LOADING.
 */
package net.cydalio.app.ui.controllers.verification

/**
 * @param state State of the email confirmation process
 */
data class EmailVerificationResultUiState @JvmOverloads constructor(
        val state: EmailConfirmationState = EmailConfirmationState.LOADING) {

    /**
     * Returns a new instance with only the state replaced; the receiver is left unchanged.
     */
    fun withState(state: EmailConfirmationState): EmailVerificationResultUiState {
        return EmailVerificationResultUiState(state)
    }

    enum class EmailConfirmationState {
        LOADING,
        ERROR,
        EXPIRED
    }

}
