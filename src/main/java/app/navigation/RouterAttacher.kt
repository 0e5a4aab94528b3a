/*
 * Attaches a Conductor router to an activity container. If restoring from the saved state throws,
 * it falls back to a router with no saved state, so the exception costs the saved back stack
 * instead of propagating.
 */
package app.navigation

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import net.cydalio.logger.Lumber

object RouterAttacher {
  /**
   * Exposes attachRouter as a static method, so Java callers need not go through
   * RouterAttacher.INSTANCE.
   */
  @JvmStatic
  fun attachRouter(activity: Activity, container: ViewGroup, savedInstanceState: Bundle?): Router {
    return try {
      Conductor.attachRouter(activity, container, savedInstanceState)
    } catch (e: Exception) {
      // Restoring the saved state failed; attach a fresh router instead.
      Lumber.logger.d(e)
      Conductor.attachRouter(activity, container, null)
    }
  }
}
