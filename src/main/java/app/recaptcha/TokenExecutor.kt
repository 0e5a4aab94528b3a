package app.recaptcha

import com.google.android.recaptcha.RecaptchaAction

/**
 * Returns the token wrapped in a Result rather than throwing on failure.
 */
interface TokenExecutor {
  suspend fun execute(action: RecaptchaAction, timeout: Long): Result<String>
}
