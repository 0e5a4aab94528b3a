/*
 * Operations and offline message that EmailVerificationController exposes through this interface.
 */
package app.verification

interface EmailVerificationHost {
    fun closeFlow()
    fun onBackPressed()
    val noInternetMessage: String
}
