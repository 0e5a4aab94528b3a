/*
 * Logs four activity lifecycle events at debug level, naming each activity by its simple class
 * name. The private constructor means the only way in is Registrar.register, which attaches a
 * fresh instance to the application. Each overridden callback calls the base implementation first
 * and then logs.
 */
package net.cydalio.app.lib

import android.app.Activity
import android.app.Application
import android.os.Bundle

import net.cydalio.logger.Lumber

/**
 * Activity lifecycle logger
 */
class ActivityLogger private constructor() : BaseActivityLifecycleCallbacks() {
    private fun logEvent(activity: Activity?, event: String) = Lumber.debug("Activity: ${activity?.javaClass?.simpleName}, Event: $event")

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        logEvent(activity, "onActivityCreated()")
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        logEvent(activity, "onActivityDestroyed()")

    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        logEvent(activity, "onActivityStarted()")
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        logEvent(activity, "onActivityStopped()")
    }

    companion object Registrar {
        fun register(application: Application) {
            // Every call registers another instance, so registering twice logs each event twice.
            application.registerActivityLifecycleCallbacks(ActivityLogger())
        }
    }

}
