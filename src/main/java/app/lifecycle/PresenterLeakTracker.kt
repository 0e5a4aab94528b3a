package app.lifecycle

import android.os.Bundle
import app.mvp.savedstate.SavedStateDelegate
import app.presenter.Presenter
import com.bluelinelabs.conductor.Controller
import android.view.View
import java.lang.ref.WeakReference

/**
 * This class binds a [Presenter] instance to a [Controller].
 * [PresenterLeakTracker] manages the registration/unregistration and saving/restoring of the presenter
 * and hands it to the [LeakWatcher], so leakcanary expects the presenter to be garbage collected.
 */
class PresenterLeakTracker(private val leakFinder: LeakWatcher) : BaseLifecycleListener() {
    private val presenterRegistry = SavedStateDelegate()

    /**
     * Retention is requested only while the registry reports the view as finishing.
     */
    override fun shouldRetain() = presenterRegistry.isViewFinishing()

    fun trackPresenter(presenter: Presenter<*>) {
        // Held only weakly, so watching does not itself keep the presenter alive.
        leakFinder.watch(WeakReference(presenter))
        presenterRegistry.attachPresenter(presenter)
    }

    override fun onRestoreViewState(controller: Controller, savedViewState: Bundle) {
        super.onRestoreViewState(controller, savedViewState)
        presenterRegistry.restoreState(savedViewState)
    }

    override fun onSaveViewState(controller: Controller, outState: Bundle) {
        super.onSaveViewState(controller, outState)
        presenterRegistry.saveState(outState)
    }

    override fun postCreateView(controller: Controller, view: View) {
        super.postCreateView(controller, view)
        // The presenter starts once a view exists and is detached before that view is destroyed.
        presenterRegistry.onStart()
    }

    override fun preDestroyView(controller: Controller, view: View) {
        super.preDestroyView(controller, view)
        // Detaching here lets the presenter drop the view before LeakWatcher expects the view to
        // be collected.
        presenterRegistry.detachPresenter()
    }
}
