/*
 * Exposes a single call that raises the reload notification inherited from BaseListener.
 */
package app.plans

import net.cydalio.app.ui.lib.BaseListener

class ListRefresher : BaseListener() {

    fun refresh() {
        notifyReloadRequested()
    }
}
