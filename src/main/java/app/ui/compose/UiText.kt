/*
 * Keeps a title as either literal text or a string resource id until it is shown. Composables
 * resolve it themselves, and resolve serves code that holds only a Context.
 */
package app.ui.compose

import android.content.Context
import androidx.annotation.StringRes

/**
 * Holds text data until it gets composed.
 */
sealed class UiText {
    data class String(
        val text: kotlin.String,
    ) : UiText()

    data class Resource(
        @StringRes
        val resId: Int,
    ) : UiText()

    /**
     * A Resource is read through Context.getString.
     */
    fun resolve(context: Context): kotlin.String {
        return when (this) {
            is String -> text
            is Resource -> context.getString(resId)
        }
    }

    companion object {
        fun ResourceText(@StringRes resId: Int): UiText = Resource(resId)
    }
}
