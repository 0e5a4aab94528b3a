/*
 * Builds the Remote_form_data_type_values adapter. Here the ApiEvent enum adapter sits third,
 * after two UUID slots and before a fourth UUID slot.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_form_data_type_values
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue

object RemoteFormDataTypeValueAdapter {
  /**
   * The slot order follows the Adapter constructor, not an "enum last" pattern, so the enum
   * adapter must stay in the third position.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteFormDataTypeValue.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_form_data_type_values.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
    uuidColumnAdapter,
  )
}
