/*
 * Defines the contract for applying UI changes. A single change is wrapped as a one-element list,
 * so implementers handle only the list form.
 */
package net.cydalio.app.db.curation

import net.cydalio.app.lib.DataChangeListener
import events.ChangeBase
import events.SyncChange

interface UiChangeAgent {
  fun applyUiChange(newDataFromUi: SyncChange) {
    applyUiChanges(listOf(newDataFromUi))
  }

  fun applyUiChanges(newDataFromUiList: List<SyncChange>)

  fun <T> runHandler(handler: DataChangeListener<T>, data: T)

  fun applyUiApiChange(newDataFromUiViaApiCall: ChangeBase)
}
