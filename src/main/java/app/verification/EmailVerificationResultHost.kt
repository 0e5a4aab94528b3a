/*
 * Operations EmailVerificationResultController exposes, including its result error text.
 */
package app.verification

interface EmailVerificationResultHost {
    fun onLinkInvalid()
    fun onBack()
    fun navigateAfterResult()
    fun getResultErrorMessage(): String
}
