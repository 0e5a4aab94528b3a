/*
 * Builds the Remote_form_section_record_input_value_markups adapter. Four UUID slots share one
 * column adapter, and the ApiEvent enum adapter fills the fifth and last slot.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_form_section_record_input_value_markups
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup

object RemoteFormSectionRecordInputValueMarkupsAdapter {
  /**
   * The arguments are positional, and each call returns a new Adapter that reuses the two given
   * column adapters.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteFormSectionRecordInputValueMarkup.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_form_section_record_input_value_markups.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
  )
}
