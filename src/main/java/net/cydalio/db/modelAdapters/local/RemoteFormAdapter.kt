/*
 * Builds the Remote_forms adapter. Three UUID slots share one column adapter, and the ApiEvent
 * enum adapter fills the fourth slot.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_forms
import net.cydalio.models.remoteModels.RemoteForm

object RemoteFormAdapter {
  /**
   * The same UUID adapter instance is reused in every UUID slot.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteForm.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_forms.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
  )
}
