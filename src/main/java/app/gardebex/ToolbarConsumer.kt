/*
 * Lets callers run an operation against a Toolbar the implementer provides.
 */
package app.gardebex

import androidx.appcompat.widget.Toolbar

interface ToolbarConsumer {
    fun withToolbar(op: (Toolbar) -> Unit)
}
