package app.lifecycle

import android.view.View
import com.bluelinelabs.conductor.Controller
import leakcanary.ObjectWatcher
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * LeakCanary will report if there are any leaks for any of the objects tracked by this class.
 * The controller is watched after it is destroyed; the destroyed views and the added references
 * are watched after the view is destroyed.
 */
class LeakWatcher(private val objectWatcher: ObjectWatcher) : BaseLifecycleListener() {

    /**
     * References are never removed, so items watched for one view stay in the list across later
     * view recreations.
     */
    private val watchedReferences = LinkedList<WeakReference<Any>>()

    fun watch(itemWr: WeakReference<Any>) {
        watchedReferences.add(itemWr)
    }

    override fun postDestroy(controller: Controller) {
        super.postDestroy(controller)
        // The controller is expected to become collectable only after it is fully destroyed.
        objectWatcher.expectWeaklyReachable(controller, "controller postDestroy")
    }

    override fun postDestroyView(controller: Controller) {
        super.postDestroyView(controller)
        // Items already collected yield null and are skipped.
        watchedReferences.forEach {
            it.get()?.let { item ->
                objectWatcher.expectWeaklyReachable(item, "controller postDestroyView")
            }
        }
    }

    override fun preDestroyView(controller: Controller, view: View) {
        super.preDestroyView(controller, view)
        // The view is queued before destruction so postDestroyView can expect it to be collected.
        watchedReferences.add(WeakReference(view))
    }
}
