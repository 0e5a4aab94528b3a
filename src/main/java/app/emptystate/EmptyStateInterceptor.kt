package app.emptystate

import android.view.View
import android.widget.TextView
import adapter.AdapterItem
import app.adapter.DelegateAdapter
import net.cydalio.app.lib.ValueSupplier

/**
 * Shared superclass of empty state interceptors. Provides logic for showing and hiding empty state
 * container view.
 *
 */
open class EmptyStateInterceptor constructor(
        adapter: DelegateAdapter,
        emptyStateTextProvider: ValueSupplier<out CharSequence>,
        emptyStateTextView: TextView,
        private val emptyStateContainingView: View
) : DelegateAdapter.ItemSource(adapter) {

    companion object

    /**
     * This unchecked cast is sound only because the supplier is read and never written: any
     * CharSequence subtype it yields is still a CharSequence.
     */
    private val textProvider: ValueSupplier<CharSequence> = emptyStateTextProvider as ValueSupplier<CharSequence>

    private val emptyStateTextView: TextView = emptyStateTextView

    /** Timestamp on when this instance was created. */
    private val createdAtMillis : Long = System.currentTimeMillis()
    /**
     * Clearing this to null cancels a delayed show, because a runnable that was already posted
     * checks it before acting.
     */
    private var pendingRunnable : Runnable? = Runnable { showContainer() }

    private fun showContainer() {
        emptyStateContainingView.visibility = View.VISIBLE
    }

    /**
     * Hiding happens at once. Showing waits until one second after creation, so the empty state
     * does not flash while data is still loading.
     */
    private fun setContainerVisible(makeVisible: Boolean) {
        if(!makeVisible) {
            // No need to wait
            pendingRunnable = null
            emptyStateContainingView.visibility = View.GONE
        } else {
            // For example, 300 ms after creation the container stays hidden and the show is posted
            // with a 700 ms delay.
            val elapsedTime : Long = System.currentTimeMillis() - createdAtMillis

            if(elapsedTime >= 1000) {
                // Enough time has elapsed from start
                emptyStateContainingView.visibility = View.VISIBLE
            } else {
                emptyStateContainingView.visibility = View.GONE
                // Postpone show action for the remaining time.
                val delay : Long = (1000L - elapsedTime).coerceAtLeast(0L)
                // Each call in this window posts another callback. They all go through
                // pendingRunnable, so a later hide still cancels them.
                pendingRunnable = Runnable { showContainer() }
                emptyStateContainingView.postDelayed({ runPendingAction() }, delay)
            }
        }
    }

    private fun runPendingAction() {
        pendingRunnable?.run()
    }

    private fun refreshState(enable: Boolean) {
        setContainerVisible(enable)

        if (enable) {
            // The text is read each time the container may become visible, so a supplier whose
            // value changes shows its latest text.
            val text : CharSequence = textProvider.getValue()
            // Refresh only when the value really changes.
            if(text != emptyStateTextView.text)
                emptyStateTextView.text = text

            updateContent()
        }
    }

    /**
     * Update content of the empty state container. Called only when state is going to be visible
     */
    protected open fun updateContent() {
        //poor man's abstract..
    }

    // Items and count come from the source wrapped by the base class.
    override fun getItemAt(position: Int): AdapterItem<*> {
        return fallbackItem(position)
    }

    /**
     * Each count query also updates visibility, so the empty state follows every adapter refresh
     * where the count is zero.
     */
    override fun getCount(): Int {
        val count = getFallbackCount()
        refreshState(count == 0)
        return count
    }

    override fun invalidate() {
        setContainerVisible(false)
    }
}
