package net.cydalio.app.lib

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Use this to set email in Crashlytics.
 */
fun FirebaseCrashlytics.setEmail(email: String) {
  // Stored under the custom key "EMAIL"; calling it again overwrites the value.
  setCustomKey("EMAIL", email)
}
