/*
 * Decides whether the running device satisfies a set of resource-style qualifiers, each passed as
 * a nullable argument. A null argument means no constraint. Each non-null one is checked in turn
 * against the Configuration, display metrics, default locale, SDK level or UiModeManager, and the
 * first mismatch returns false. The method returns true only when every given qualifier passes.
 */
package app.ui

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import java.util.Locale
import kotlin.ranges.ClosedRange
import net.cydalio.utils.android.Orientation
import net.cydalio.utils.android.ScreenSize
import net.cydalio.utils.android.UiMode

/** Checks whether the current device configuration matches the given resource qualifiers. */
object ConfigQualifierMatcher {
  @JvmStatic
  fun matches(
    ctx: Context,
    screenSize: ScreenSize?,
    density: ClosedRange<Int>?,
    language: String?,
    orientation: Orientation?,
    isLong: Boolean?,
    fromSdk: Int?,
    sdk: Int?,
    uiMode: UiMode?,
    nightMode: Boolean?,
    rightToLeft: Boolean?,
    smallestWidth: Int?,
  ): Boolean {
    // This is read once and shared by the checks below; when it is null, any qualifier that needs
    // it fails rather than being skipped.
    val configuration = ctx.resources?.configuration
    if (screenSize != null) {
      if (configuration == null) return false
      // A size bucket outside the four listed, such as undefined, matches no branch and so passes.
      when (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
        Configuration.SCREENLAYOUT_SIZE_SMALL -> if (screenSize != ScreenSize.SMALL) return false
        Configuration.SCREENLAYOUT_SIZE_NORMAL -> if (screenSize != ScreenSize.NORMAL) return false
        Configuration.SCREENLAYOUT_SIZE_LARGE -> if (screenSize != ScreenSize.LARGE) return false
        Configuration.SCREENLAYOUT_SIZE_XLARGE -> if (screenSize != ScreenSize.XLARGE) return false
      }
    }
    if (density != null) {
      // Missing display metrics fail the check. With density 120..240, a densityDpi of 160 passes
      // while 320 fails.
      val dpi = ctx.resources?.displayMetrics?.densityDpi ?: return false
      if (dpi !in density) return false
      // The upper bound of the range does not match
      if (dpi == density.endInclusive) return false
    }
    if (language != null) {
      val locale = Locale.getDefault()
      // A qualifier containing an underscore, like "en_US", is compared with the full locale
      // string; a bare one, like "en", is compared only with the language code.
      val current =
        if (language.indexOf('_') >= 0) {
          locale.toString()
        } else {
          locale.language
        }
      if (current != language) return false
    }
    if (orientation != null) {
      if (configuration == null) return false
      when (configuration.orientation) {
        // An undefined orientation fails any orientation qualifier, unlike the size check, where
        // an unknown bucket passes.
        Configuration.ORIENTATION_UNDEFINED -> return false
        Configuration.ORIENTATION_PORTRAIT ->
          if (orientation != Orientation.PORTRAIT) return false
        Configuration.ORIENTATION_LANDSCAPE ->
          if (orientation != Orientation.LANDSCAPE) return false
        Configuration.ORIENTATION_SQUARE -> if (orientation != Orientation.SQUARE) return false
      }
    }
    if (isLong != null) {
      if (configuration == null) return false
      // Only an explicit yes or no can fail; undefined long bits pass either request.
      val bits = configuration.screenLayout and Configuration.SCREENLAYOUT_LONG_MASK
      if (bits == Configuration.SCREENLAYOUT_LONG_YES && !isLong) return false
      if (bits == Configuration.SCREENLAYOUT_LONG_NO && isLong) return false
    }
    // fromSdk is a lower bound and sdk an exact level: fromSdk 29 passes on level 33, while sdk 29
    // fails there.
    if (fromSdk != null && Build.VERSION.SDK_INT < fromSdk) return false
    if (sdk != null && Build.VERSION.SDK_INT != sdk) return false
    if (uiMode != null) {
      if (configuration == null) return false
      when (configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) {
        Configuration.UI_MODE_TYPE_NORMAL -> if (uiMode != UiMode.NORMAL) return false
        Configuration.UI_MODE_TYPE_DESK -> if (uiMode != UiMode.DESK) return false
        Configuration.UI_MODE_TYPE_CAR -> if (uiMode != UiMode.CAR) return false
        Configuration.UI_MODE_TYPE_TELEVISION -> if (uiMode != UiMode.TELEVISION) return false
        Configuration.UI_MODE_TYPE_APPLIANCE -> if (uiMode != UiMode.APPLIANCE) return false
        Configuration.UI_MODE_TYPE_WATCH -> if (uiMode != UiMode.WATCH) return false
      }
    }
    if (nightMode != null) {
      val uiModeManager =
        ctx.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager ?: return false
      // Night modes other than yes and no, such as automatic, pass either requested value.
      when (uiModeManager.nightMode) {
        UiModeManager.MODE_NIGHT_NO -> if (nightMode) return false
        UiModeManager.MODE_NIGHT_YES -> if (!nightMode) return false
      }
    }
    if (rightToLeft != null) {
      if (configuration == null) return false
      val dir = configuration.screenLayout and Configuration.SCREENLAYOUT_LAYOUTDIR_MASK
      if ((dir == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL) != rightToLeft) return false
    }
    if (smallestWidth != null) {
      if (configuration == null) return false
      val swdp = configuration.smallestScreenWidthDp
      // An undefined smallest width matches only a request of 0. Otherwise the device width must
      // be at least the request, so 360 fails a request of 600 and passes one of 320.
      if (swdp == Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
        if (smallestWidth != 0) return false
      } else if (swdp < smallestWidth) {
        return false
      }
    }
    return true
  }
}
