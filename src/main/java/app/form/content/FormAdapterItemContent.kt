/*
 * Holds adapter items with each section's collapsed flag, keyed by UUID.
 */
package app.form.content

import adapter.AdapterItem
import java.util.UUID

data class FormAdapterItemContent(
    val items: List<AdapterItem<*>>,
    private val sectionsCollapsed: Map<UUID, Boolean>,
)
