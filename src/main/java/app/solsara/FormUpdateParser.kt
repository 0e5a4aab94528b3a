/*
 * Decodes one stored form-update JSON string into FormUpdateEventField with Moshi, rejecting any
 * unknown fields.
 */
package app.solsara

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import net.cydalio.app.lib.AppContext
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.FormUpdateEventField

object FormUpdateParser {
  fun parseUpdateEvent(
    moshi: Moshi,
    json: String,
    appContext: AppContext
  ): FormUpdateEventField? {
    val prefs = FormUpdateTracker.getPreferences(appContext)

    return try {
      moshi.run {
        adapter(FormUpdateEventField::class.java).failOnUnknown().fromJson(json)
      }
    } catch (e: JsonDataException) {
      prefs.edit().clear().apply()
      Lumber.logger.d(e)
      null
    }
  }
}
