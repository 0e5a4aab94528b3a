/*
 * Adapts a reCAPTCHA RecaptchaClient to TokenExecutor by forwarding each execute call with its
 * action and timeout unchanged.
 */
package app.recaptcha

import com.google.android.recaptcha.RecaptchaClient
import com.google.android.recaptcha.RecaptchaAction

class ClientTokenExecutor(
  private val recaptchaClient: RecaptchaClient
) : TokenExecutor {
  override suspend fun execute(action: RecaptchaAction, timeout: Long): Result<String> = recaptchaClient.execute(action, timeout)
}
