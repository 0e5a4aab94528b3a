/*
 * Pairs a refreshing-state flow with the callback that starts a refresh.
 */
package app.ui.compose

import kotlinx.coroutines.flow.Flow

data class SwipeRefreshManager(
    val isRefreshing: Flow<Boolean>,
    val onRefresh: () -> Unit
)
