package app.lifecycle

import com.bluelinelabs.conductor.Controller

/**
 * Default is false, so only subclasses overriding this ask for retention.
 */
abstract class BaseLifecycleListener : Controller.LifecycleListener() {
    // Subclasses report here whether the controller should be retained.
    open fun shouldRetain() = false
}
