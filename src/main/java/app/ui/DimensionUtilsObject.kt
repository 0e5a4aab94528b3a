package app.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.annotation.DimenRes
import androidx.annotation.StringRes

/**
 * The context helpers of this package in the object form some callers use.
 */
object DimensionUtils {
    fun inputMethodManager(context: Context): InputMethodManager = context.getInputMethodManager()

    fun dimensionPixelSize(context: Context, @DimenRes id: Int): Int = context.getDimensionPixelSizeRes(id)

    fun stringOf(context: Context, @StringRes id: Int): String = context.getStringRes(id)

    fun resolveString(context: Context, @StringRes id: Int): String = context.getStringRes(id)

    fun getResourceString(context: Context, @StringRes id: Int): String = context.getStringRes(id)
}
