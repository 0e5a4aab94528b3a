/*
 * Cancels the given PerfTrace whenever the BaseMvpView listener receives onResume.
 */
package app.form3

import app.perf.PerfTrace
import net.cydalio.app.ui.mvpViews.BaseMvpView

internal class LoadTimerCallback(private val trace: PerfTrace) : BaseMvpView.Listener {
    override fun onResume() {
        trace.cancel()
    }
}
