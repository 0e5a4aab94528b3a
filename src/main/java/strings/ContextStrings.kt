package strings

import android.content.Context
import androidx.annotation.StringRes

/** Reads a string resource through the given context. */
fun getString(context: Context, @StringRes id: Int): String = context.getString(id)

/** The empty string, as a receiver for string helpers. */
fun emptyString(): String = ""
