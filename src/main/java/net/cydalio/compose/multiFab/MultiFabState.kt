/*
 * Two-value state for the multi-fab component: COLLAPSED or EXPANDED.
 */
package net.cydalio.compose.multiFab

enum class MultiFabState {
    COLLAPSED,
    EXPANDED
}
