/*
 * Reads the API key from the manifest metadata entry com.google.android.recaptcha.API_KEY,
 * returning null when there is no metadata or no such entry.
 */
package app.recaptcha

import android.app.Application
import android.content.pm.PackageManager

class ManifestApiKeyProvider(
  private val application: Application
) : ApiKeyProvider {
  override fun getApiKey(): String? = application.packageManager
      .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
      .metaData?.getString("com.google.android.recaptcha.API_KEY")
}
