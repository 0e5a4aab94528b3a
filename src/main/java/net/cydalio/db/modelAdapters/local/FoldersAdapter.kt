/*
 * Builds the adapter set for folder rows from four column adapters, each bound to its column by
 * name.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Folders
import net.cydalio.models.Folder
import net.cydalio.models.lib.ProjectUserRole

internal object FoldersAdapter {
  /**
   * One UUID adapter converts the id, folder id and project id columns, kind and required role
   * each get their own enum adapter typed on Folder.Kind and ProjectUserRole, and one date-time
   * adapter handles all five timestamps.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    folderKindAdapter: EnumColumnAdapter<Folder.Kind>,
    requiredRoleAdapter: EnumColumnAdapter<ProjectUserRole>,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Folders.Adapter(
    idAdapter = uuidColumnAdapter,
    kindAdapter = folderKindAdapter,
    folder_idAdapter = uuidColumnAdapter,
    required_roleAdapter = requiredRoleAdapter,
    project_idAdapter = uuidColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter
  )
}
