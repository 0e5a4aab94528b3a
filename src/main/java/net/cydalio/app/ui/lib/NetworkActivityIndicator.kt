package net.cydalio.app.ui.lib

import android.view.View
import android.widget.ProgressBar
import app.sync2.NetworkingJobsMonitor
import java.lang.ref.WeakReference
import net.cydalio.app.networking.lib.NetworkSyncStatus

/**
 * Shows the activity's network indicator while the project sync or the cache download runs. It
 * listens to the jobs monitor only between start and stop; the monitor holds it weakly, through the
 * one reference that stop removes again.
 */
class NetworkActivityIndicator(
    private val indicator: ProgressBar,
    private val uiThreadRunner: UiThreadRunner,
    private val jobsMonitor: NetworkingJobsMonitor
) : NetworkingJobsMonitor.JobsMonitorListener {

    private val listenerRef = WeakReference<NetworkingJobsMonitor.JobsMonitorListener>(this)

    fun start() = jobsMonitor.addListener(listenerRef)

    fun stop() {
        jobsMonitor.removeListener(listenerRef)
        uiThreadRunner.runOnUiThread { indicator.visibility = View.GONE }
    }

    override fun onJobsChanged(updatedData: NetworkingJobsMonitor.JobsSnapshot, calledOnRegistration: Boolean) {
        val busy = updatedData.overallStatus.state == NetworkSyncStatus.State.EXECUTING ||
            updatedData.download.state == NetworkSyncStatus.State.EXECUTING
        uiThreadRunner.runOnUiThread { indicator.visibility = if (busy) View.VISIBLE else View.GONE }
    }
}
