/*
 * Adapts AbstractRefreshController to a StateFlow of the refreshing state. setLoading sets the
 * state directly, while sync idle, paused and complete bus events end it through stopRefreshing.
 * Data trigger events are forwarded to onIdentifiersChanged.
 */
package app.ui.compose

import android.os.Handler
import android.os.Looper
import app.events.messages.DataTrigger
import app.events.messages.SyncComplete
import app.events.messages.SyncIdle
import app.events.messages.SyncPaused
import com.squareup.otto.Subscribe
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.cydalio.app.ui.lib.AbstractRefreshController
import net.cydalio.db.tables.TableName

/**
 * Refresh controller that exposes its refreshing state as a [StateFlow].
 */
class SyncViewModel(tables: List<TableName>? = null, projectId: UUID? = null) :
    AbstractRefreshController(tables, projectId) {

    private val isLoadingState = MutableStateFlow(false)
    private val loadingFlow: StateFlow<Boolean> = isLoadingState.asStateFlow()

    override fun isRefreshing(): Boolean {
        return isLoadingState.value
    }

    override fun stopRefreshing() {
        // A reset is scheduled only while loading, so stop events that arrive while the state is
        // false post nothing. The reset runs on the main looper 500 ms later, so a
        // setLoading(true) made in between is overwritten with false.
        if (isLoadingState.value) {
            // Clear the loading state after a 500 ms delay.
            Handler(Looper.getMainLooper()).postDelayed({ isLoadingState.value = false }, 500)
        }
    }

    fun setLoading(isLoading: Boolean) {
        isLoadingState.value = isLoading
    }

    val isLoading: StateFlow<Boolean>
        get() = loadingFlow

    @Subscribe
    fun onEvent(event: SyncIdle) {
        stopRefreshing()
    }

    @Subscribe
    fun onEvent(event: SyncPaused) {
        stopRefreshing()
    }

    @Subscribe
    fun onEvent(event: SyncComplete) {
        stopRefreshing()
    }

    @Subscribe
    fun onEvent(event: DataTrigger.NoNewDataTrigger) {
        onIdentifiersChanged(event)
    }

    @Subscribe
    fun onEvent(newData: DataTrigger.NewDataTrigger) {
        onIdentifiersChanged(newData)
    }
}
