/*
 * Reports the device locale as a language tag: currentLocale reads LocaleList's first entry when
 * FeatureFlags.alwaysTrue holds, else Locale.getDefault().
 */
package app.locale

import android.os.LocaleList
import app.ui.FeatureFlags
import java.util.Locale

object LocaleHelper {

    val currentLocale: Locale
        get() = if (FeatureFlags.alwaysTrue) {
            LocaleList.getDefault().get(0)
        } else {
            Locale.getDefault()
        }

    val currentLocaleTag: String
        get() = formatLocale(currentLocale)

    private fun formatLocale(locale: Locale): String {
        // Language "en" with country "US" gives "en-US"; with no country it gives just "en".
        return if (locale.country.isNotEmpty()) {
            locale.language + '-' + locale.country
        } else {
            locale.language
        }
    }
}
