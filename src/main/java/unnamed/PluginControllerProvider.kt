package unnamed

import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import net.cydalio.app.ui.controllers.authenticated.AccessibilityCheckerController

/**
 * Creates the controller for the given controller type from its arguments bundle.
 */
interface PluginControllerProvider {
    /**
     * The bundle holds the arguments passed to the created controller's constructor.
     */
    fun getControllerForType(type: AccessibilityCheckerController.ControllerType, bundle: Bundle): Controller
}
