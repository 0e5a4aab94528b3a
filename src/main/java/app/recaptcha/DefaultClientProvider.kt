/*
 * Default ClientProvider: fetches a reCAPTCHA client for the application and site key, then wraps
 * it in ClientTokenExecutor.
 */
package app.recaptcha

import android.app.Application

import com.google.android.recaptcha.Recaptcha

class DefaultClientProvider : ClientProvider {
  override suspend fun createClient(application: Application, siteKey: String): TokenExecutor = ClientTokenExecutor(
      Recaptcha.fetchClient(application, siteKey)
  )
}
