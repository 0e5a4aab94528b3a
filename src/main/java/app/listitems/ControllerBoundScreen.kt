/*
 * Base for screens that create a loader controller lazily on the first start, reuse it on each
 * later start and stop it on stop.
 */
package app.listitems

import app.loader.LoaderController
import app.presenter.Presenter
import net.cydalio.app.ui.lib.LoggingSubscriber

abstract class ControllerBoundScreen<T> : LoggingSubscriber<T>(), Presenter.Listener {

    private var controller: LoaderController? = null

    override fun onStop() {
        controller?.stop()
    }

    override fun onStart() {
        // Created only once; an onStop before any onStart does nothing because controller is still
        // null.
        if (controller == null) {
            controller = createController()
        }
        controller?.start()
    }


    protected abstract fun createController(): LoaderController

}
