/*
 * Context extensions for resource lookups, system services, opening the app's details settings
 * page and running work on the main thread. The service getters cast without a null check, so a
 * missing service throws instead of returning null.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import java.util.Locale
import net.cydalio.logger.Lumber

/**
 * Uses the first entry of the configuration's locale list; the !! throws if that entry is null.
 */
fun Context.getPrimaryLocale(): Locale = resources.configuration.locales[0]!!

fun Context.loadDrawable(@DrawableRes drawableResId: Int): Drawable? =
  AppCompatResources.getDrawable(this, drawableResId)

fun Context.getInputMethodManager() =
  getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

fun Context.getWindowManager(): WindowManager =
  getSystemService(Context.WINDOW_SERVICE) as WindowManager

fun Context.openAppSettings(applicationId: String) {
  try {
    val intent =
      Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        data = Uri.parse("package:$applicationId")
      }
    // The intent starts only if some activity resolves it; an ActivityNotFoundException thrown
    // anyway is logged and swallowed.
    if (intent.resolveActivity(packageManager) != null) startActivity(intent)
  } catch (ex: ActivityNotFoundException) {
    Lumber.d(ex)
  }
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
  // On the main thread, f runs at once. From any other thread it is posted to the main looper and
  // runs later, so it may not have run when this returns.
  if (Looper.getMainLooper() == Looper.myLooper()) {
    f()
  } else {
    Handler(Looper.getMainLooper()).post { f() }
  }
}

fun Context.getDimensionPixelSizeRes(@DimenRes resId: Int) = resources.getDimensionPixelSize(resId)

fun Context.getStringRes(@StringRes stringResId: Int) = getString(stringResId)
