package app.ui

import android.os.Build

/** Checks for features supported by the running platform. */
object FeatureFlags {
  /**
   * Each flag reads SDK_INT on every access.
   */
  val isAtLeastApi29: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

  val isAtLeastApi33: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

  val alwaysTrue: Boolean
    get() = true

  val isAtLeastApi34: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

  /** Email apps are left out of the share chooser (EXTRA_EXCLUDE_COMPONENTS, API 24+). */
  fun getRemoveSharingEmailAppsFromDeepShare(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}
