package net.cydalio.app.lib

import android.content.Context
import androidx.core.content.ContextCompat

class AppContext private constructor(context: Context) {

    /**
     * Holds only the application context, so this can outlive any activity it was created from.
     */
    val appContext : Context = context.applicationContext

    /** The same application context, under the name most callers read it by. */
    val context: Context
        get() = appContext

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

    companion object {
        fun create(context: Context) = AppContext(context.applicationContext)
    }
}
