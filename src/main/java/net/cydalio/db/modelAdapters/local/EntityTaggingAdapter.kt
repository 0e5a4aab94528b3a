/*
 * Builds the adapter set for entity tagging rows: one UUID adapter converts the row, project,
 * entity tag and entity id columns, and one date-time adapter handles all five timestamps.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Entity_taggings
import net.cydalio.models.EntityTagging

internal object EntityTaggingAdapter {
  /**
   * The entity type column is the only one given an enum adapter, typed on EntityTagging.Type, and
   * it is passed by name like every other column.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    entityTaggingTypeAdapter: EnumColumnAdapter<EntityTagging.Type>,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Entity_taggings.Adapter(
    project_idAdapter = uuidColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter,
    idAdapter = uuidColumnAdapter,
    entity_tag_idAdapter = uuidColumnAdapter,
    entity_idAdapter = uuidColumnAdapter,
    entity_typeAdapter = entityTaggingTypeAdapter
  )
}
