/*
 * Supplies a plain empty View, created fresh on every createView call.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.view.View

class LoadingInviteUserView : ViewFactory {
    override fun createView(context: Context): View {
        return View(context)
    }
}
