package forms

import events.SyncChange
import net.cydalio.app.db.curation.UiChangeAgent

/**
 * Collects the changes that the block adds and applies them as one list.
 */
internal fun UiChangeAgent.applyUiChanges(collect: MutableList<SyncChange>.() -> Unit) =
    applyUiChanges(mutableListOf<SyncChange>().apply(collect))
