package app.lifecycle

import android.os.Bundle
import android.view.View
import app.dialog3.DialogHandle
import app.dialog3.DialogRegistry
import com.bluelinelabs.conductor.Controller
import java.lang.ref.WeakReference

/**
 * This class binds dialog instances to a [Controller].
 * [DialogLeakTracker] manages the registration and saving/restoring of the dialogs
 * and hands each of them to the [LeakWatcher], so leakcanary expects them to be garbage collected.
 */
class DialogLeakTracker(private val leakFinder: LeakWatcher) : BaseLifecycleListener() {
    /**
     * One registry per tracker, so dialogs are bound to the controller this listener is attached
     * to.
     */
    private val dialogRegistry = DialogRegistry()

    fun trackDialog(dialog: DialogHandle) {
        // Held only weakly, so watching does not itself keep the dialog alive.
        leakFinder.watch(WeakReference(dialog))
        dialogRegistry.attachDialog(dialog)
    }

    override fun onRestoreViewState(controller: Controller, savedViewState: Bundle) {
        super.onRestoreViewState(controller, savedViewState)
        // Saved view state flows through the registry, so dialogs are restored alongside the
        // controller's view.
        dialogRegistry.restoreState(savedViewState)
    }

    override fun onSaveViewState(controller: Controller, outState: Bundle) {
        super.onSaveViewState(controller, outState)
        dialogRegistry.saveState(outState)
    }

    /**
     * The registry follows the view lifecycle: created here, destroyed in preDestroyView.
     */
    override fun postCreateView(controller: Controller, view: View) {
        super.postCreateView(controller, view)
        dialogRegistry.onResume()
    }

    override fun preDestroyView(controller: Controller, view: View) {
        super.preDestroyView(controller, view)
        dialogRegistry.onPause()
    }
}
