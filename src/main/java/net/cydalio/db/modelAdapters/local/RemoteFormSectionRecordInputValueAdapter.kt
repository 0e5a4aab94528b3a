/*
 * Builds the Remote_form_section_record_input_values adapter with twelve positional arguments.
 * Eight UUID slots come first, the ApiEvent enum adapter is ninth, and three UUID slots follow.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_form_section_record_input_values
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue

object RemoteFormSectionRecordInputValueAdapter {
  /**
   * Counting matters here: the enum adapter must stay ninth, with all eleven other slots receiving
   * the one shared UUID adapter.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteFormSectionRecordInputValue.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_form_section_record_input_values.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
  )
}
