/*
 * Pushes the preset email to the view; createPresenter calls bindEmail once.
 */
package app.verification

class EmailVerificationPresenterImpl(
    view: EmailVerificationView
) : EmailVerificationPresenter(view) {
    fun bindEmail(email: String) {
        view.showEmail(email)
    }
}
