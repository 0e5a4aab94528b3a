/*
 * Cancels the given performance trace as soon as the view it listens to reports a resume.
 */
package app.plans

import net.cydalio.app.ui.mvpViews.BaseMvpView
import app.perf.PerfTrace

internal class LoadingTraceCanceller(private val trace: PerfTrace) : BaseMvpView.Listener {
    override fun onResume() {
        trace.cancel()
    }
}
