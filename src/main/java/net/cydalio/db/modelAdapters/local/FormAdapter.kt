/*
 * Builds the adapter set for form rows from six column adapters, each bound to its column by name,
 * so the argument order here does not matter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.LocalDateColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Forms
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions

internal object FormAdapter {
  /**
   * The date-time adapter covers seven columns, the five record timestamps plus start and end,
   * while the due date alone uses the local date adapter; the UUID adapter covers four id columns,
   * including the form template and form status ids, and three separate enum adapters handle kind,
   * view and edit permissions, and type.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    formKindAdapter: EnumColumnAdapter<FormKind>,
    formViewEditPermissionsAdapter: EnumColumnAdapter<ViewEditPermissions>,
    localDateColumnAdapter: LocalDateColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter,
    formTypeAdapter: EnumColumnAdapter<FormType>
  ) = Forms.Adapter(
    project_idAdapter = uuidColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter,
    idAdapter = uuidColumnAdapter,
    kindAdapter = formKindAdapter,
    form_template_idAdapter = uuidColumnAdapter,
    form_template_form_status_idAdapter = uuidColumnAdapter,
    start_atAdapter = dateTimeColumnAdapter,
    end_atAdapter = dateTimeColumnAdapter,
    due_dateAdapter = localDateColumnAdapter,
    view_edit_permissionsAdapter = formViewEditPermissionsAdapter,
    typeAdapter = formTypeAdapter
  )
}
