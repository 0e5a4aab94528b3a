package displayutils

import android.content.Context
import androidx.annotation.StringRes

/**
 * The text of a string resource, as menus show it.
 */
fun textOf(context: Context, @StringRes resId: Int): String = context.getString(resId)
