/*
 * Maps each ControllerType to a new Conductor controller, created from the given arguments bundle.
 */
package unnamed

import android.os.Bundle
import app.attach.TaskController
import app.dashboard.ProjectController
import app.form3.FillableFormController
import app.form3.FormController
import com.bluelinelabs.conductor.Controller
import net.cydalio.app.features.user.project.plans.paging.PagingPlansController
import net.cydalio.app.ui.controllers.authenticated.AccessibilityCheckerController
import net.cydalio.app.ui.controllers.authenticated.AccessibilityCheckerController.ControllerType

class DefaultControllerProviderImpl : PluginControllerProvider {

    override fun getControllerForType(type: AccessibilityCheckerController.ControllerType, bundle: Bundle): Controller {
        // The when is returned as an expression and has no else branch, so it must cover every
        // ControllerType. A newly added type will not compile until it gets a case here.
        return when (type) {
            ControllerType.PROJECT -> ProjectController(bundle)
            ControllerType.TASK -> TaskController(bundle)
            ControllerType.PAGING_PLANS -> PagingPlansController(bundle)
            ControllerType.FILLABLE_FORM -> FillableFormController(bundle)
            // HILTI_QR opens the same ProjectController as PROJECT, with the same bundle.
            ControllerType.HILTI_QR -> ProjectController(bundle)
            ControllerType.FORM -> FormController(bundle)
        }
    }
}
