/*
 * Base RecyclerView adapter that keeps the Context given at construction and gives subclasses that
 * context and string-resource lookup through it.
 */
package app.adapter

import android.content.Context
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicInteger

abstract class ContextAdapter<VH : RecyclerView.ViewHolder>(private val wrappedContext: Context) : RecyclerView.Adapter<VH>() {
    protected val context: Context get() = wrappedContext

    protected fun getString(@StringRes resId: Int): String = context.getString(resId)

    companion object {
        // Not read anywhere
        private val instanceCount = AtomicInteger(0)
    }
}
