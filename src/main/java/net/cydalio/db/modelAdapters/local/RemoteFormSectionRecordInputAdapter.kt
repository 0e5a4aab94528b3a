/*
 * Builds the Remote_form_section_record_inputs adapter. The slots run UUID, UUID, ApiEvent enum,
 * UUID, UUID, and every UUID slot receives the same column adapter instance.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_form_section_record_inputs
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput

object RemoteFormSectionRecordInputAdapter {
  /**
   * Keep the enum adapter third, because the slots are filled by position.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteFormSectionRecordInput.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_form_section_record_inputs.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
  )
}
