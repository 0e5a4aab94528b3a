/*
 * Writes one Lumber log line for each of four view-related Conductor callbacks, naming the
 * controller, its instance id and the callback.
 */
package app.lifecycle

import android.view.View
import app.ui.base.BaseController
import com.bluelinelabs.conductor.Controller
import net.cydalio.logger.Lumber

/**
 * Logs view lifecycle events.
 * Only events related to views are logged.
 */
class LifecycleLogger : BaseLifecycleListener() {

    /**
     * A BaseController is named by its screenName. Any other controller falls back to its class's
     * simple name.
     */
    private fun logEvent(controller: Controller, event: String) {
        val screenName = if (controller is BaseController<*>) {
            controller.screenName
        } else {
            controller::class.java.simpleName
        }
        Lumber.logger.log("Controller: $screenName, InstanceId: ${controller.instanceId}, Event: $event")
    }

    override fun postAttach(controller: Controller, view: View) {
        super.postAttach(controller, view)
        logEvent(controller, "postAttach()")
    }

    override fun postCreateView(controller: Controller, view: View) {
        super.postCreateView(controller, view)
        logEvent(controller, "postCreateView()")
    }

    override fun preDestroyView(controller: Controller, view: View) {
        super.preDestroyView(controller, view)
        logEvent(controller, "preDestroyView()")
    }

    /**
     * The pre callbacks are logged before the framework detaches or destroys the view. The post
     * callbacks are logged after it has attached or created it.
     */
    override fun preDetach(controller: Controller, view: View) {
        super.preDetach(controller, view)
        logEvent(controller, "preDetach()")
    }
}
