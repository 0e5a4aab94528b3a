/*
 * Builds the Remote_form_sections adapter. Four UUID slots share one column adapter, and the
 * ApiEvent enum adapter fills the fifth and last slot.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_form_sections
import net.cydalio.models.remoteModels.RemoteFormSection

object RemoteFormSectionAdapter {
  /**
   * The arguments are positional, so their order must match the Adapter constructor.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteFormSection.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_form_sections.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
  )
}
