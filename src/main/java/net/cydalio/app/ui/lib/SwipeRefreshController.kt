package net.cydalio.app.ui.lib

import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.squareup.otto.Subscribe
import app.events.messages.DataTrigger
import app.events.messages.SyncComplete
import app.events.messages.SyncIdle
import app.events.messages.SyncPaused
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.db.tables.TableName
import net.cydalio.themes.R as ThemesR
import app.ui.viewext.ViewUtils

/**
 * Controller that stops pull-to-refresh when syncing ends or when data changes.
 */
class SwipeRefreshController private constructor(
    private val refreshLayout: SwipeRefreshLayout,
    private val tables: List<TableName>?,
    private val projectId: UUID?,
) :
    AbstractRefreshController(tables, projectId) {

    /**
     * Subscribe handlers only work once the instance is registered with the Otto bus; the
     * factories here do not register it.
     */
    override fun isRefreshing(): Boolean = refreshLayout.isRefreshing

    override fun stopRefreshing() {
        // Guard keeps repeated sync events from resetting an already stopped indicator.
        if (isRefreshing()) {
            refreshLayout.isRefreshing = false
        }
    }

    /**
     * Any sync idle, pause or completion ends the refresh, whatever the tables or project.
     */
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

    /**
     * Data events with no new data still end the refresh if they match the observed tables or
     * project, so the spinner does not wait for a sync event.
     */
    @Subscribe
    fun onEvent(event: DataTrigger.NoNewDataTrigger) {
        onIdentifiersChanged(event)
    }

    @Subscribe
    fun onEvent(newData: DataTrigger.NewDataTrigger) {
        onIdentifiersChanged(newData)
    }

    companion object FACTORY {

        fun createFromRootView(
            rootView: ViewGroup,
            onRefreshListener: SwipeRefreshLayout.OnRefreshListener,
            @ColorRes colorSchemeResource: Int = ThemesR.color.fw_accent_color,
            tables: List<TableName>? = null,
            projectId: UUID? = null,
        ): AbstractRefreshController {
            // Requires a SwipeRefreshLayout with id swipe_refresh_layout in rootView.
            return createForLayout(
                ViewUtils.findViewTyped<SwipeRefreshLayout>(rootView, R.id.swipe_refresh_layout),
                onRefreshListener,
                colorSchemeResource,
                tables,
                projectId,
            )
        }

        /**
         * Initialize a new swipe refresh controller
         *
         * @param swipeRefreshLayout The [SwipeRefreshLayout] to control
         * @param onRefreshListener The [SwipeRefreshLayout.setOnRefreshListener] implementation to be called when swiping down
         * @param colorSchemeResource The color (R.color.*) to apply to the scrolling color motif for [SwipeRefreshLayout]
         * @param tables tables to observe
         * @param projectId The project id to filter the events upon
         * @return a new swipe refresh controller instance
         */
        fun createForLayout(
            swipeRefreshLayout: SwipeRefreshLayout,
            onRefreshListener: SwipeRefreshLayout.OnRefreshListener,
            @ColorRes colorSchemeResource: Int = ThemesR.color.fw_accent_color,
            tables: List<TableName>? = null,
            projectId: UUID? = null,
        ): AbstractRefreshController {
            // Listener and colors are set before the controller exists, so the returned controller
            // only tracks state.
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
            swipeRefreshLayout.setColorSchemeResources(colorSchemeResource)
            return SwipeRefreshController(swipeRefreshLayout, tables, projectId)
        }
    }
}
