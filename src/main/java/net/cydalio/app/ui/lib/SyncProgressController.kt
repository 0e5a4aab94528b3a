/*
 * Drives a progress bar from networking-job snapshots: after startListening registers it, each
 * onJobsChanged folds the upload, download and per-project states into one state and schedules it
 * through the UI thread runner. EXECUTING is applied at once, while problem and finished states
 * wait 1.5 s. Each new schedule cancels the pending one, so a brief gap between jobs does not hide
 * the bar. The bar starts hidden, and stopListening removes the same weak reference that was
 * registered.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import java.lang.ref.WeakReference
import net.cydalio.app.networking.lib.NetworkSyncStatus
import net.cydalio.app.networking.lib.NetworkSyncStatus.State.EXECUTED
import net.cydalio.app.networking.lib.NetworkSyncStatus.State.EXECUTING
import net.cydalio.app.networking.lib.NetworkSyncStatus.State.EXPERIENCING_ISSUES
import net.cydalio.themes.R
import net.cydalio.widgets.views.progress.ProgressBar
import app.sync2.NetworkingJobsMonitor
import app.ui.viewext.ColorUtils
import app.ui.viewext.ViewUtils

class SyncProgressController(
        private val progressBar: ProgressBar,
        private val uiThreadRunner: UiThreadRunner,
        private val networkingJobsMonitor: NetworkingJobsMonitor
) : NetworkingJobsMonitor.JobsMonitorListener {
    /**
     * Both colours are resolved once, from the progress bar's context, at construction.
     */
    private val accentColor = ColorUtils.getColor(resolveContext(), R.color.fw_accent_color)
    private val cautionColor = ColorUtils.getColor(resolveContext(), R.color.fw_caution_color)

    /**
     * The field keeps the one reference instance that both addListener and removeListener receive.
     */
    private val listenerRef = WeakReference<NetworkingJobsMonitor.JobsMonitorListener>(this)

    init {
        ViewUtils.setVisibility(progressBar, false)
    }

    private fun resolveContext(): Context {
        return progressBar.context
    }

    /**
     * At most one runnable is pending: the previous one is cancelled before the new one is posted
     * and remembered, so a later snapshot overrides an earlier delayed state.
     */
    private fun scheduleState(state: NetworkSyncStatus.State, delayInMs: Long) {
        pendingRunnable?.let(uiThreadRunner::cancel)

        Runnable { applyState(state) }.also { runnable ->
            uiThreadRunner.postDelayed(runnable, delayInMs)
            pendingRunnable = runnable
        }
    }

    /**
     * EXECUTING shows the bar in the accent colour with progress reset. EXPERIENCING_ISSUES shows
     * it full in the caution colour. Any other state, EXECUTED or UNINITIALIZED included, hides
     * it.
     */
    private fun applyState(state: NetworkSyncStatus.State) {
        when (state) {
            EXECUTING -> progressBar.apply {
                ViewUtils.setVisibility(this, true)
                strokeColor = accentColor
                resetProgress()
            }

            EXPERIENCING_ISSUES -> progressBar.apply {
                ViewUtils.setVisibility(this, true)
                strokeColor = cautionColor
                setProgress(100F, true)
            }

            else -> ViewUtils.setVisibility(progressBar, false)
        }
    }

    override fun onJobsChanged(updatedData: NetworkingJobsMonitor.JobsSnapshot, calledOnRegistration: Boolean) {
        uploadState = updatedData.overallStatus.state
        downloadState = updatedData.download.state
        val jobsState = updatedData.projectStatuses
        // Project states reduce by priority: any executing project beats any project with issues,
        // and an empty map counts as EXECUTED.
        val overallState = when {
            jobsState.values.any { it == EXECUTING } -> {
                NetworkSyncStatus.State.EXECUTING
            }

            jobsState.values.any { it == EXPERIENCING_ISSUES } -> {
                NetworkSyncStatus.State.EXPERIENCING_ISSUES
            }

            else -> {
                EXECUTED
            }
        }

        this.overallState = overallState

        // The same priority applies across upload, download and projects. Because overallState is
        // always one of these three values, one branch always fires. For example, upload EXECUTED
        // with download EXPERIENCING_ISSUES schedules EXPERIENCING_ISSUES after 1.5 s.
        when {
            uploadState == EXECUTING
                    || downloadState == EXECUTING
                    || overallState == EXECUTING -> {
                scheduleState(EXECUTING, 0L)
            }

            uploadState == EXPERIENCING_ISSUES
                    || downloadState == EXPERIENCING_ISSUES
                    || overallState == EXPERIENCING_ISSUES -> {
                scheduleState(EXPERIENCING_ISSUES, 1_500)
            }

            uploadState == EXECUTED
                    || downloadState == EXECUTED
                    || overallState == EXECUTED -> {
                scheduleState(EXECUTED, 1_500L)
            }
        }
    }

    private var pendingRunnable: Runnable? = null
    private var uploadState = NetworkSyncStatus.State.UNINITIALIZED
    private var downloadState = NetworkSyncStatus.State.UNINITIALIZED
    private var overallState = NetworkSyncStatus.State.UNINITIALIZED

    companion object

    fun startListening() {
        networkingJobsMonitor.addListener(listenerRef)
    }

    fun stopListening() {
        networkingJobsMonitor.removeListener(listenerRef)
    }
}
