/*
 * Reports tablet status by reading the is_tablet boolean resource of the context.
 */
package app.ui

import android.content.Context
import net.cydalio.utilsandroid.R

object DeviceCheck {
  fun isTablet(context: Context): Boolean {
    return context.resources.getBoolean(R.bool.is_tablet)
  }
}
