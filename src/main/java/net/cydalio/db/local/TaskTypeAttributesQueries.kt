/*
 * Declares operations on the attributes a task type defines. Each attribute has a Kind, an
 * ordinal, an optional precision, bounds, default, reference and required flag, and a visible
 * flag. Project-wide reads list the active attributes and the active values for one list kind, the
 * latter as Form_data_type_values rows. The other methods are lookups, deletes and writes that can
 * be batched through Transacter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.TaskTypeAttribute
import org.joda.time.DateTime
import java.util.UUID
import net.cydalio.models.TaskTypeAttribute.Kind

interface TaskTypeAttributesQueries : Transacter {
  fun selectActiveTaskTypeAttributesInProject(project_id: UUID):
      Query<Task_type_attributes>

  /**
   * list_kind is a TaskTypeAttribute.Kind, the same enum that insert and update import directly as
   * Kind.
   */
  fun selectActiveValuesForTaskTypeAttribute(
    list_kind: TaskTypeAttribute.Kind,
    project_id: UUID
  ): Query<Form_data_type_values>

  fun selectById(id: UUID): Query<Task_type_attributes>

  fun deleteAll()

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  /**
   * is_required is a nullable Boolean while visible is a plain Boolean, so a caller must always
   * supply visible but may pass null for is_required. minimum and maximum are Int values, while
   * default_value is a String.
   */
  fun insert(
    id: UUID,
    task_type_id: UUID,
    name: String,
    kind: Kind,
    ordinal: Int,
    precision: Int?,
    reference_id: UUID?,
    default_value: String?,
    minimum: Int?,
    maximum: Int?,
    is_required: Boolean?,
    visible: Boolean,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  fun insertOrReplace(
    id: UUID,
    task_type_id: UUID,
    name: String,
    kind: Kind,
    ordinal: Int,
    precision: Int?,
    reference_id: UUID?,
    default_value: String?,
    minimum: Int?,
    maximum: Int?,
    is_required: Boolean?,
    visible: Boolean,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  /**
   * Takes the same columns as insert, with id moved to the end after deleted_at.
   */
  fun update(
    task_type_id: UUID,
    name: String,
    kind: Kind,
    ordinal: Int,
    precision: Int?,
    reference_id: UUID?,
    default_value: String?,
    minimum: Int?,
    maximum: Int?,
    is_required: Boolean?,
    visible: Boolean,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  )
}
