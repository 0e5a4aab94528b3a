/*
 * Immutable UI state holding the shown email address and resend progress, defaulting to empty and
 * NOT_YET.
 */
package net.cydalio.app.ui.controllers.verification

data class EmailVerificationUiState @JvmOverloads constructor(
        val emailAddress: String = "",
        val resendStatus: EmailResendState = EmailResendState.NOT_YET)
{
    enum class EmailResendState{
        SUCCESS,
        FAILURE,
        LOADING,
        NOT_YET
    }
}
