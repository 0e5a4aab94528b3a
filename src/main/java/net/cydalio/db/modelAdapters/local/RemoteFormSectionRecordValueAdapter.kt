/*
 * Builds the Remote_form_section_record_values adapter. Two UUID slots come first, the ApiEvent
 * enum adapter takes the third slot, and two more UUID slots follow.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_form_section_record_values
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue

object RemoteFormSectionRecordValueAdapter {
  /**
   * The enum adapter must remain third, because the Adapter is filled by position.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteFormSectionRecordValue.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_form_section_record_values.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
  )
}
