/*
 * Builds a TokenExecutor for a site key, suspending while the client is set up.
 */
package app.recaptcha

import android.app.Application

interface ClientProvider {
  suspend fun createClient(application: Application, siteKey: String): TokenExecutor
}
