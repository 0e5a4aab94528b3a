/*
 * Describes what to launch: either a bare Intent, or an Intent with a request code and a weak
 * reference to a Conductor Controller.
 */
package net.cydalio.app.ui.lib

import android.content.Intent
import com.bluelinelabs.conductor.Controller
import java.lang.ref.WeakReference

sealed class LaunchTarget {

    abstract val intent: Intent

    class IntentWithRequestCode protected constructor(): LaunchTarget() {
        override lateinit var intent: Intent
            private set

        var requestCode: Int = 0
            private set

        private lateinit var controllerWr: WeakReference<Controller>
        /**
         * Exposes the WeakReference itself; callers must get() it and handle null once the
         * Controller has been collected.
         */
        val controller
            get() = controllerWr

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IntentWithRequestCode) return false
            if (intent != other.intent) return false
            if (requestCode != other.requestCode) return false
            // WeakReference does not override equals, so this matches only the same reference
            // instance, not two references to one Controller.
            if (controllerWr != other.controllerWr) return false
            return true
        }

        override fun hashCode(): Int {
            return (intent.hashCode() * 31 + requestCode.hashCode()) * 31 + controllerWr.hashCode()
        }

        override fun toString(): String {
            return "IntentWithRequestCode(intent=$intent, requestCode=$requestCode, controllerWr=$controllerWr)"
        }
    }

    data class IntentOnly(override val intent: Intent): LaunchTarget()
}
