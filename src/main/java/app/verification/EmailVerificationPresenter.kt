package app.verification

import app.presenter.BasePresenter

/**
 * Presents the email that must be verified.
 * Does not handle the actual email verification - this happens in [EmailVerificationController].
 *
 * @param view the display for presenting the email address.
 */
abstract class EmailVerificationPresenter(override val view: EmailVerificationView) : BasePresenter<EmailVerificationView>(view)
