package utils

import android.content.Context
import android.view.WindowManager

/**
 * The window manager of this context.
 */
fun Context.windowManager(): WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
