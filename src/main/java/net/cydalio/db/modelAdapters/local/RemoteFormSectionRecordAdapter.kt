/*
 * Builds the Remote_form_section_records adapter. Two UUID slots come first, the ApiEvent enum
 * adapter takes the third slot, and two more UUID slots follow.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_form_section_records
import net.cydalio.models.remoteModels.RemoteFormSectionRecord

object RemoteFormSectionRecordAdapter {
  /**
   * The enum adapter sits in the middle here, so slots cannot be reordered freely.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteFormSectionRecord.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_form_section_records.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
  )
}
