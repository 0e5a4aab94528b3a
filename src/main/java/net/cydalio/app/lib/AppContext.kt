package net.cydalio.app.lib

import android.content.Context
import androidx.core.content.ContextCompat

class AppContext private constructor(context: Context) {

    /**
     * Holds only the application context, so this can outlive any activity it was created from.
     */
    @get:JvmName("appContextValue")
    val appContext : Context = context.applicationContext

    /** The same application context, under the name most callers read it by. */
    @get:JvmName("contextValue")
    val context: Context
        get() = appContext

    fun getAppContext() = appContext

    fun getContext() = appContext

    private fun localizedContext(): Context {
        // Resources from this context follow the language chosen in the app.
        return ContextCompat.getContextForLanguage(appContext)
    }

    /**
     * quantity both picks the plural form and fills the format argument, e.g. "%d items".
     */
    fun getQuantityText(resId: Int, quantity: Int): String
            = localizedContext().resources.getQuantityString(resId, quantity, quantity)

    fun getText(resId: Int): String = localizedContext().getString(resId)

    fun getFormattedText(resId: Int, vararg args: Any): String
            = localizedContext().getString(resId, *args)

    /** The other names callers read strings by; with args the text is formatted. */
    fun getString(resId: Int, vararg args: Any): String =
            if (args.isEmpty()) getText(resId) else getFormattedText(resId, *args)

    fun getFormattedString(resId: Int, vararg args: Any) = getFormattedText(resId, *args)

    fun formatString(resId: Int, vararg args: Any) = getFormattedText(resId, *args)

    fun resolveString(resId: Int) = getText(resId)

    fun getQuantityString(resId: Int, quantity: Int) = getQuantityText(resId, quantity)

    companion object {
        fun create(context: Context) = AppContext(context.applicationContext)
    }
}
