/*
 * Display contract the presenter uses to show the email awaiting verification.
 */
package app.verification

import app.presenter.View2

interface EmailVerificationView : View2 {
    fun showEmail(email: String)
}
