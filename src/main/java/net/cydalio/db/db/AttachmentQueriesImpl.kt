/*
 * Runs SQLite reads and writes against the attachments table through a SqlDriver, and returns
 * every read as a SqlDelight Query whose listeners can be told to re-run. Most reads that return
 * whole rows come in two forms: a generic one that takes a mapper over the twenty decoded columns,
 * and an override that maps those columns into Attachments. The generic form builds an inner Query
 * subclass. Its execute binds parameters through the column adapters on database, and its cursor
 * lambda decodes each row. Each write runs its statement and then calls notifyQueries with the
 * same set of listener lists. Some of those lists are held here and some belong to the bubbles,
 * hyperlinks, form value and multi-hyperlink query objects on database, so observers of those
 * queries re-run too.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.AttachmentQueries
import net.cydalio.db.local.Attachments
import net.cydalio.db.local.SelectComponentsForMediaLinkToFloorplanForAttachment
import net.cydalio.models.Attachment
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

/**
 * Implements AttachmentQueries on the given driver. database supplies every column adapter used
 * for encoding and decoding, plus the other query objects whose listener lists the writes notify.
 * TransacterImpl supplies transaction support, notifyQueries and createArguments.
 */
internal class AttachmentQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AttachmentQueries {
  /**
   * Each of these lists collects the live Query objects of one read. A Query built with a list
   * adds itself to it once it gains a listener, and notifyQueries walks the lists after a write so
   * those listeners re-run. The copy-on-write list lets a notification iterate while listeners are
   * being added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the anonymous query built in selectActiveItemsByMultiHyperlinkId, even though that query
   * borrows its row mapper from selectById.
   */
  internal val selectActiveItemsByMultiHyperlinkId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectExistsActiveAttachment: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveFileByFileNameInProject: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveMediaInProject: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveMediaForBubblesInProject: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveNonHiddenAttachments: MutableList<Query<*>> = copyOnWriteList()

  internal val selectFormIdForAttachmentRecordInputValue: MutableList<Query<*>> = copyOnWriteList()

  internal val selectComponentsForMediaLinkToFloorplanForAttachment: MutableList<Query<*>> =
      copyOnWriteList()

  internal val isAttachmentRestricted: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registered by the anonymous query in selectActiveAttachmentFileNamesInProject, which has no
   * named inner class.
   */
  internal val selectActiveAttachmentFileNamesInProject: MutableList<Query<*>> = copyOnWriteList()

  internal val countUsageOfMediaAttachmentById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveAttachmentById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Builds the restriction check for one attachment in one project. A row comes back only when the
   * check finds a restriction, so an empty result covers several cases: missing, soft-deleted,
   * outside any folder, or in a folder whose role does not restrict. The cursor lambda reads
   * columns 0 to 19 by position in the attachments table order. A NULL in any column read with !!
   * throws NullPointerException. visibility_permission becomes true only for a stored 1, false for
   * any other number and null for NULL.
   */
  fun <T : Any> isAttachmentRestricted(
    project_id: UUID,
    id: UUID,
    mapper: (
      id: UUID,
      name: String,
      thumb_url: String?,
      full_file_url: String,
      flattened_file_url: String?,
      extra_text: String?,
      kind: Attachment.Kind,
      origin: Attachment.Origin?,
      latitude: Double?,
      longitude: Double?,
      project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      folder_id: UUID?,
      visibility_permission: Boolean?,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?
    ) -> T
  ): Query<T> = IsAttachmentRestrictedQuery(project_id, id) { cursor ->
    mapper(
      database.attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      database.attachmentsAdapter.kindAdapter.decode(cursor.getString(6)!!),
      cursor.getString(7)?.let { database.attachmentsAdapter.originAdapter.decode(it) },
      cursor.getDouble(8),
      cursor.getDouble(9),
      database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getString(13)?.let { database.attachmentsAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(14)?.let { it == 1L },
      cursor.getLong(15)?.let { database.attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(16)?.let { database.attachmentsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(17)!!.let { database.attachmentsAdapter.device_created_atAdapter.decode(it) },
      cursor.getLong(18)!!.let { database.attachmentsAdapter.device_updated_atAdapter.decode(it) },
      cursor.getLong(19)?.let { database.attachmentsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Passes each decoded value straight into Attachments in the same order. The trailing
   * underscores on id_ and project_id_ keep the row values apart from the method's filter
   * parameters of the same names.
   */
  override fun isAttachmentRestricted(project_id: UUID, id: UUID): Query<Attachments> =
      isAttachmentRestricted(project_id, id) { id_, name, thumb_url, full_file_url, flattened_file_url, extra_text, kind, origin, latitude, longitude, project_id_, creator_user_id, last_editor_user_id, folder_id, visibility_permission, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
    Attachments(
      id_,
      name,
      thumb_url,
      full_file_url,
      flattened_file_url,
      extra_text,
      kind,
      origin,
      latitude,
      longitude,
      project_id_,
      creator_user_id,
      last_editor_user_id,
      folder_id,
      visibility_permission,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Uses the same positional decoding as isAttachmentRestricted, but over
   * SelectActiveAttachmentByIdQuery. That query returns the row with this id only while its
   * deleted_at is NULL.
   */
  fun <T : Any> selectActiveAttachmentById(id: UUID, mapper: (
    id: UUID,
    name: String,
    thumb_url: String?,
    full_file_url: String,
    flattened_file_url: String?,
    extra_text: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    folder_id: UUID?,
    visibility_permission: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectActiveAttachmentByIdQuery(id) { cursor ->
    mapper(
      database.attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      database.attachmentsAdapter.kindAdapter.decode(cursor.getString(6)!!),
      cursor.getString(7)?.let { database.attachmentsAdapter.originAdapter.decode(it) },
      cursor.getDouble(8),
      cursor.getDouble(9),
      database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getString(13)?.let { database.attachmentsAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(14)?.let { it == 1L },
      cursor.getLong(15)?.let { database.attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(16)?.let { database.attachmentsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(17)!!.let { database.attachmentsAdapter.device_created_atAdapter.decode(it) },
      cursor.getLong(18)!!.let { database.attachmentsAdapter.device_updated_atAdapter.decode(it) },
      cursor.getLong(19)?.let { database.attachmentsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * A soft-deleted attachment gives an empty result here, whereas selectById would still return
   * it.
   */
  override fun selectActiveAttachmentById(id: UUID): Query<Attachments> =
      selectActiveAttachmentById(id) { id_, name, thumb_url, full_file_url, flattened_file_url, extra_text, kind, origin, latitude, longitude, project_id, creator_user_id, last_editor_user_id, folder_id, visibility_permission, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
    Attachments(
      id_,
      name,
      thumb_url,
      full_file_url,
      flattened_file_url,
      extra_text,
      kind,
      origin,
      latitude,
      longitude,
      project_id,
      creator_user_id,
      last_editor_user_id,
      folder_id,
      visibility_permission,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Finds FILE attachments in the project whose name equals the argument with =, so the name is an
   * exact value and not a pattern. Rows are decoded by column position exactly as in the other
   * whole-row reads.
   */
  fun <T : Any> selectActiveFileByFileNameInProject(
    project_id: UUID,
    name: String,
    mapper: (
      id: UUID,
      name: String,
      thumb_url: String?,
      full_file_url: String,
      flattened_file_url: String?,
      extra_text: String?,
      kind: Attachment.Kind,
      origin: Attachment.Origin?,
      latitude: Double?,
      longitude: Double?,
      project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      folder_id: UUID?,
      visibility_permission: Boolean?,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?
    ) -> T
  ): Query<T> = SelectActiveFileByFileNameInProjectQuery(project_id, name) { cursor ->
    mapper(
      database.attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      database.attachmentsAdapter.kindAdapter.decode(cursor.getString(6)!!),
      cursor.getString(7)?.let { database.attachmentsAdapter.originAdapter.decode(it) },
      cursor.getDouble(8),
      cursor.getDouble(9),
      database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getString(13)?.let { database.attachmentsAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(14)?.let { it == 1L },
      cursor.getLong(15)?.let { database.attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(16)?.let { database.attachmentsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(17)!!.let { database.attachmentsAdapter.device_created_atAdapter.decode(it) },
      cursor.getLong(18)!!.let { database.attachmentsAdapter.device_updated_atAdapter.decode(it) },
      cursor.getLong(19)?.let { database.attachmentsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * name_ and project_id_ carry the row's own values; the outer name and project_id are only the
   * filters that were bound into the SQL.
   */
  override fun selectActiveFileByFileNameInProject(project_id: UUID, name: String): Query<Attachments> =
      selectActiveFileByFileNameInProject(project_id, name) { id_, name_, thumb_url, full_file_url, flattened_file_url, extra_text, kind, origin, latitude, longitude, project_id_, creator_user_id, last_editor_user_id, folder_id, visibility_permission, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
    Attachments(
      id_,
      name_,
      thumb_url,
      full_file_url,
      flattened_file_url,
      extra_text,
      kind,
      origin,
      latitude,
      longitude,
      project_id_,
      creator_user_id,
      last_editor_user_id,
      folder_id,
      visibility_permission,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Lists live photos, photo spheres and videos in one project. A null user_id returns them for
   * every creator, while a value keeps only that creator's rows. Each row is decoded by column
   * position like the other whole-row reads.
   */
  fun <T : Any> selectActiveMediaInProject(
    project_id: UUID,
    user_id: Long?,
    mapper: (
      id: UUID,
      name: String,
      thumb_url: String?,
      full_file_url: String,
      flattened_file_url: String?,
      extra_text: String?,
      kind: Attachment.Kind,
      origin: Attachment.Origin?,
      latitude: Double?,
      longitude: Double?,
      project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      folder_id: UUID?,
      visibility_permission: Boolean?,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?
    ) -> T
  ): Query<T> = SelectActiveMediaInProjectQuery(project_id, user_id) { cursor ->
    mapper(
      database.attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      database.attachmentsAdapter.kindAdapter.decode(cursor.getString(6)!!),
      cursor.getString(7)?.let { database.attachmentsAdapter.originAdapter.decode(it) },
      cursor.getDouble(8),
      cursor.getDouble(9),
      database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getString(13)?.let { database.attachmentsAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(14)?.let { it == 1L },
      cursor.getLong(15)?.let { database.attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(16)?.let { database.attachmentsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(17)!!.let { database.attachmentsAdapter.device_created_atAdapter.decode(it) },
      cursor.getLong(18)!!.let { database.attachmentsAdapter.device_updated_atAdapter.decode(it) },
      cursor.getLong(19)?.let { database.attachmentsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Wraps each decoded row in Attachments, with project_id_ naming the row's project so it does
   * not shadow the filter argument.
   */
  override fun selectActiveMediaInProject(project_id: UUID, user_id: Long?): Query<Attachments> =
      selectActiveMediaInProject(project_id, user_id) { id_, name, thumb_url, full_file_url, flattened_file_url, extra_text, kind, origin, latitude, longitude, project_id_, creator_user_id, last_editor_user_id, folder_id, visibility_permission, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
    Attachments(
      id_,
      name,
      thumb_url,
      full_file_url,
      flattened_file_url,
      extra_text,
      kind,
      origin,
      latitude,
      longitude,
      project_id_,
      creator_user_id,
      last_editor_user_id,
      folder_id,
      visibility_permission,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * The most flexible listing. Each nullable filter (attachment_id, last_editor_user_id, kind,
   * pattern) is skipped when null. pattern goes to LIKE. allowed_roles lists the folder roles
   * whose attachments may appear. Row decoding is the same positional mapping used by the other
   * whole-row reads.
   */
  fun <T : Any> selectActiveNonHiddenAttachments(
    project_id: UUID,
    attachment_id: UUID?,
    last_editor_user_id: Long?,
    kind: Attachment.Kind?,
    pattern: String?,
    allowed_roles: Collection<ProjectUserRole>,
    mapper: (
      id: UUID,
      name: String,
      thumb_url: String?,
      full_file_url: String,
      flattened_file_url: String?,
      extra_text: String?,
      kind: Attachment.Kind,
      origin: Attachment.Origin?,
      latitude: Double?,
      longitude: Double?,
      project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      folder_id: UUID?,
      visibility_permission: Boolean?,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?
    ) -> T
  ): Query<T> = SelectActiveNonHiddenAttachmentsQuery(project_id, attachment_id, last_editor_user_id,
      kind, pattern, allowed_roles) { cursor ->
    mapper(
      database.attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      database.attachmentsAdapter.kindAdapter.decode(cursor.getString(6)!!),
      cursor.getString(7)?.let { database.attachmentsAdapter.originAdapter.decode(it) },
      cursor.getDouble(8),
      cursor.getDouble(9),
      database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getString(13)?.let { database.attachmentsAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(14)?.let { it == 1L },
      cursor.getLong(15)?.let { database.attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(16)?.let { database.attachmentsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(17)!!.let { database.attachmentsAdapter.device_created_atAdapter.decode(it) },
      cursor.getLong(18)!!.let { database.attachmentsAdapter.device_updated_atAdapter.decode(it) },
      cursor.getLong(19)?.let { database.attachmentsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * kind_ and last_editor_user_id_ name the row values, so they stay distinct from the filter
   * arguments of the same names that were bound into the query.
   */
  override fun selectActiveNonHiddenAttachments(
    project_id: UUID,
    attachment_id: UUID?,
    last_editor_user_id: Long?,
    kind: Attachment.Kind?,
    pattern: String?,
    allowed_roles: Collection<ProjectUserRole>
  ): Query<Attachments> = selectActiveNonHiddenAttachments(project_id, attachment_id,
      last_editor_user_id, kind, pattern, allowed_roles) { id_, name, thumb_url, full_file_url,
      flattened_file_url, extra_text, kind_, origin, latitude, longitude, project_id_, creator_user_id,
      last_editor_user_id_, folder_id, visibility_permission, created_at, updated_at,
      device_created_at, device_updated_at, deleted_at ->
    Attachments(
      id_,
      name,
      thumb_url,
      full_file_url,
      flattened_file_url,
      extra_text,
      kind_,
      origin,
      latitude,
      longitude,
      project_id_,
      creator_user_id,
      last_editor_user_id_,
      folder_id,
      visibility_permission,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Returns the form_id of the form section that owns a record input value. The id argument is
   * compared with form_section_record_input_values.id in the SQL, not with an attachment id. The
   * value is decoded with the form_sections adapter, and !! throws if the column is NULL.
   */
  override fun selectFormIdForAttachmentRecordInputValue(id: UUID): Query<UUID> =
      SelectFormIdForAttachmentRecordInputValueQuery(id) { cursor ->
    database.form_sectionsAdapter.form_idAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Reads the row with this id whatever its deleted_at holds. For live rows only,
   * selectActiveAttachmentById adds the deleted_at filter. The positional decoding matches the
   * other whole-row reads.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    name: String,
    thumb_url: String?,
    full_file_url: String,
    flattened_file_url: String?,
    extra_text: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    folder_id: UUID?,
    visibility_permission: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      database.attachmentsAdapter.kindAdapter.decode(cursor.getString(6)!!),
      cursor.getString(7)?.let { database.attachmentsAdapter.originAdapter.decode(it) },
      cursor.getDouble(8),
      cursor.getDouble(9),
      database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getString(13)?.let { database.attachmentsAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(14)?.let { it == 1L },
      cursor.getLong(15)?.let { database.attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(16)?.let { database.attachmentsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(17)!!.let { database.attachmentsAdapter.device_created_atAdapter.decode(it) },
      cursor.getLong(18)!!.let { database.attachmentsAdapter.device_updated_atAdapter.decode(it) },
      cursor.getLong(19)?.let { database.attachmentsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  /**
   * Maps every row from SelectByIdQuery into Attachments, field for field in column order.
   */
  override fun selectById(id: UUID): Query<Attachments> = selectById(id) { id_, name, thumb_url,
      full_file_url, flattened_file_url, extra_text, kind, origin, latitude, longitude, project_id,
      creator_user_id, last_editor_user_id, folder_id, visibility_permission, created_at,
      updated_at, device_created_at, device_updated_at, deleted_at ->
    Attachments(
      id_,
      name,
      thumb_url,
      full_file_url,
      flattened_file_url,
      extra_text,
      kind,
      origin,
      latitude,
      longitude,
      project_id,
      creator_user_id,
      last_editor_user_id,
      folder_id,
      visibility_permission,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  /**
   * Decodes the three selected columns, each with the adapter of the table it comes from: sheets
   * for floorplan_id and id, attachments_multi_hyperlink for multi_hyperlink_id. A NULL in any of
   * them throws through !!.
   */
  fun <T : Any> selectComponentsForMediaLinkToFloorplanForAttachment(id: UUID, mapper:
      (
    floorplan_id: UUID,
    sheet_id: UUID,
    multi_hyperlink_id: UUID
  ) -> T): Query<T> = SelectComponentsForMediaLinkToFloorplanForAttachmentQuery(id) { cursor ->
    mapper(
      database.sheetsAdapter.floorplan_idAdapter.decode(cursor.getString(0)!!),
      database.sheetsAdapter.idAdapter.decode(cursor.getString(1)!!),
      database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(2)!!)
    )
  }

  /**
   * Wraps the three decoded ids into the result type in the order floorplan, sheet,
   * multi-hyperlink.
   */
  override fun selectComponentsForMediaLinkToFloorplanForAttachment(id: UUID):
      Query<SelectComponentsForMediaLinkToFloorplanForAttachment> =
      selectComponentsForMediaLinkToFloorplanForAttachment(id) {
      floorplan_id, sheet_id, multi_hyperlink_id ->
    SelectComponentsForMediaLinkToFloorplanForAttachment(
      floorplan_id,
      sheet_id,
      multi_hyperlink_id
    )
  }

  /**
   * This is true when at least one row with this file URL has not been soft-deleted.
   */
  // Written for AttachmentTable, which calls these two and found them nowhere.
  override fun selectActiveItemsByMultiHyperlinkId(multi_hyperlink_id: UUID): Query<Attachments> =
      // Rows are read with selectById's mapper: both select attachments.*.
      object : Query<Attachments>(selectActiveItemsByMultiHyperlinkId, selectById(multi_hyperlink_id).mapper) {
        // selectById(multi_hyperlink_id) is called only to take its mapper. The SelectByIdQuery it
        // builds is never executed or observed, so the id passed to it has no effect. A row
        // qualifies only when both the join row and the attachment have NULL deleted_at, so
        // soft-deleting either one hides the attachment. Writes in this class notify this query
        // through its list.
        override fun execute(): SqlCursor = driver.executeQuery(null, """
        |SELECT attachments.*
        |FROM attachments
        |    INNER JOIN attachments_multi_hyperlink ON attachments_multi_hyperlink.attachment_id = attachments.id
        |WHERE attachments_multi_hyperlink.multi_hyperlink_id = ? AND
        |    attachments_multi_hyperlink.deleted_at IS NULL AND attachments.deleted_at IS NULL
        """.trimMargin(), 1) {
          // The single placeholder takes the multi-hyperlink id, encoded to its stored string
          // form.
          bindString(1, database.attachmentsAdapter.idAdapter.encode(multi_hyperlink_id))
        }

        // The label is what the query prints as; it plays no part in running the SQL.
        override fun toString(): String = "Attachment.sq:selectActiveItemsByMultiHyperlinkId"
      }

  /**
   * Returns only the name column of live attachments in the project, one String per row. Duplicate
   * names all appear, since there is no DISTINCT, and a NULL name throws at getString(0)!!.
   */
  override fun selectActiveAttachmentFileNamesInProject(project_id: UUID): Query<String> =
      object : Query<String>(selectActiveAttachmentFileNamesInProject, { cursor -> cursor.getString(0)!! }) {
        override fun execute(): SqlCursor = driver.executeQuery(null, """
        |SELECT name FROM attachments WHERE project_id = ? AND deleted_at IS NULL
        """.trimMargin(), 1) {
          // project_id is encoded with the same adapter the inserts use, so it matches the stored
          // text.
          bindString(1, database.attachmentsAdapter.project_idAdapter.encode(project_id))
        }

        override fun toString(): String = "Attachment.sq:selectActiveAttachmentFileNamesInProject"
      }

  /**
   * EXISTS always yields exactly one row holding 1 or 0. The Boolean is therefore never null: true
   * when a live row has exactly this full_file_url, false otherwise.
   */
  override fun selectExistsActiveAttachment(full_file_url: String): Query<Boolean> =
      SelectExistsActiveAttachmentQuery(full_file_url) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Returns one count per UNION ALL branch, not a single total: uses by bubbles, by form section
   * record input values, and by multi-hyperlink join rows. One overall figure needs the three
   * values summed. Each exclude id leaves a single link row of its kind out of its branch, and a
   * null exclude id leaves everything in.
   */
  override fun countUsageOfMediaAttachmentById(
    attachment_id: UUID,
    attachment_kinds: Collection<Attachment.Kind>,
    exclude_bubble_id: UUID?,
    exclude_fsriv_id: UUID?,
    exclude_amh_id: UUID?
  ): Query<Long> = CountUsageOfMediaAttachmentByIdQuery(attachment_id, attachment_kinds,
      exclude_bubble_id, exclude_fsriv_id, exclude_amh_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Adds one attachment row. extra_text is not among the columns written, so the new row gets
   * whatever the table assigns to an omitted column. If the statement throws, for example on a
   * constraint violation, notifyQueries is never reached and no listener re-runs.
   */
  override fun insert(
    id: UUID,
    name: String,
    thumb_url: String?,
    full_file_url: String,
    flattened_file_url: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    folder_id: UUID?,
    visibility_permission: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // The 19 placeholders bind in the order of the column list. The count passed as 19 must match
    // both that list and the binders below.
    driver.execute(849668105, """
    |INSERT INTO attachments (
    |    id,
    |    name,
    |    thumb_url,
    |    full_file_url,
    |    flattened_file_url,
    |    kind,
    |    origin,
    |    latitude,
    |    longitude,
    |    project_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    folder_id,
    |    visibility_permission,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
  """.trimMargin(), 19) {
          // Id-like values and the enums go through their adapters to strings. A null optional
          // value is bound as SQL NULL without calling its adapter.
          bindString(1, database.attachmentsAdapter.idAdapter.encode(id))
          bindString(2, name)
          bindString(3, thumb_url)
          bindString(4, full_file_url)
          bindString(5, flattened_file_url)
          bindString(6, database.attachmentsAdapter.kindAdapter.encode(kind))
          bindString(7, origin?.let { database.attachmentsAdapter.originAdapter.encode(it) })
          // latitude and longitude are bound as REAL values and may be NULL independently of each
          // other.
          bindDouble(8, latitude)
          bindDouble(9, longitude)
          bindString(10, database.attachmentsAdapter.project_idAdapter.encode(project_id))
          bindLong(11, creator_user_id)
          bindLong(12, last_editor_user_id)
          bindString(13, folder_id?.let { database.attachmentsAdapter.folder_idAdapter.encode(it) })
          // visibility_permission is stored as 1 or 0, or NULL when absent. The readers above turn
          // only a stored 1 back into true.
          bindLong(14, visibility_permission?.let { if (it) 1L else 0L })
          // created_at and updated_at may be NULL. The two device timestamps are always bound,
          // which matches the readers that use !! on columns 17 and 18.
          bindLong(15, created_at?.let { database.attachmentsAdapter.created_atAdapter.encode(it) })
          bindLong(16, updated_at?.let { database.attachmentsAdapter.updated_atAdapter.encode(it) })
          bindLong(17,
              database.attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(18,
              database.attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
          // A non-null deleted_at stores the row already soft-deleted, so every read with an
          // active filter skips it.
          bindLong(19, deleted_at?.let {
              database.attachmentsAdapter.deleted_atAdapter.encode(it) })
        }
    // Runs only after the insert returned. The set spans this class and the bubbles, hyperlinks,
    // form value and multi-hyperlink queries on database, so observers of any listed query re-run.
    // A new read that depends on attachments needs its list added to this set in every write
    // method.
    notifyQueries(849668105) {
        database.bubblesQueries.selectActiveMediaBubblesForTask + database.hyperlinksQueries.selectActiveAttachmentHyperlinks + database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm + database.attachmentQueries.selectActiveMediaForBubblesInProject + database.attachmentQueries.selectActiveFileByFileNameInProject + database.bubblesQueries.selectActiveFatBubblesForTask + database.attachmentQueries.isAttachmentRestricted + database.attachmentQueries.selectActiveNonHiddenAttachments + database.formSectionRecordInputValuesQueries.selectActiveAttachmentRecordInputValuesInRecordValue + database.attachmentQueries.selectActiveAttachmentById + database.attachmentQueries.selectActiveMediaInProject + database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm + database.attachmentQueries.countUsageOfMediaAttachmentById + database.attachmentMultiHyperlinkQueries.selectActiveItemsWithDetailsForMultiHyperlinkId + database.attachmentQueries.selectAll + database.attachmentQueries.selectActiveItemsByMultiHyperlinkId + database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue + database.attachmentQueries.selectExistsActiveAttachment + database.attachmentQueries.selectFormIdForAttachmentRecordInputValue + database.attachmentQueries.selectById + database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment
    }
  }

  /**
   * Overwrites every stored column except extra_text on the row with this id, so extra_text keeps
   * its old value. id comes last because it fills the WHERE placeholder. If no row matches,
   * nothing changes and no error is raised, yet the listeners are still notified.
   */
  override fun update(
    name: String,
    thumb_url: String?,
    full_file_url: String,
    flattened_file_url: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    folder_id: UUID?,
    visibility_permission: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  ) {
    // SET placeholders 1 to 18 follow the column order, and placeholder 19 is the WHERE id.
    driver.execute(1194614297, """
    |UPDATE attachments
    |SET
    |    name = ?,
    |    thumb_url = ?,
    |    full_file_url = ?,
    |    flattened_file_url = ?,
    |    kind = ?,
    |    origin = ?,
    |    latitude = ?,
    |    longitude = ?,
    |    project_id = ?,
    |    creator_user_id = ?,
    |    last_editor_user_id = ?,
    |    folder_id = ?,
    |    visibility_permission = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    deleted_at = ?
    |WHERE id = ?
  """.trimMargin(), 19) {
          // name through flattened_file_url are plain strings bound as given, with thumb_url and
          // flattened_file_url allowed to be NULL.
          bindString(1, name)
          bindString(2, thumb_url)
          bindString(3, full_file_url)
          bindString(4, flattened_file_url)
          // kind is required and always encoded, while origin is optional and becomes NULL without
          // the adapter.
          bindString(5, database.attachmentsAdapter.kindAdapter.encode(kind))
          bindString(6, origin?.let { database.attachmentsAdapter.originAdapter.encode(it) })
          bindDouble(7, latitude)
          bindDouble(8, longitude)
          bindString(9, database.attachmentsAdapter.project_idAdapter.encode(project_id))
          bindLong(10, creator_user_id)
          bindLong(11, last_editor_user_id)
          bindString(12, folder_id?.let { database.attachmentsAdapter.folder_idAdapter.encode(it) })
          // Uses the same 1, 0 or NULL encoding for visibility_permission as insert, so rows read
          // back the same way.
          bindLong(13, visibility_permission?.let { if (it) 1L else 0L })
          bindLong(14, created_at?.let { database.attachmentsAdapter.created_atAdapter.encode(it) })
          bindLong(15, updated_at?.let { database.attachmentsAdapter.updated_atAdapter.encode(it) })
          bindLong(16,
              database.attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(17,
              database.attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(18, deleted_at?.let {
              database.attachmentsAdapter.deleted_atAdapter.encode(it) })
          // The WHERE id is encoded with the same adapter as on insert; a different encoding would
          // match no stored row.
          bindString(19, database.attachmentsAdapter.idAdapter.encode(id))
        }
    // Uses the same notification set as insert, so an update refreshes the same observers.
    notifyQueries(1194614297) {
        database.bubblesQueries.selectActiveMediaBubblesForTask + database.hyperlinksQueries.selectActiveAttachmentHyperlinks + database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm + database.attachmentQueries.selectActiveMediaForBubblesInProject + database.attachmentQueries.selectActiveFileByFileNameInProject + database.bubblesQueries.selectActiveFatBubblesForTask + database.attachmentQueries.isAttachmentRestricted + database.attachmentQueries.selectActiveNonHiddenAttachments + database.formSectionRecordInputValuesQueries.selectActiveAttachmentRecordInputValuesInRecordValue + database.attachmentQueries.selectActiveAttachmentById + database.attachmentQueries.selectActiveMediaInProject + database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm + database.attachmentQueries.countUsageOfMediaAttachmentById + database.attachmentMultiHyperlinkQueries.selectActiveItemsWithDetailsForMultiHyperlinkId + database.attachmentQueries.selectAll + database.attachmentQueries.selectActiveItemsByMultiHyperlinkId + database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue + database.attachmentQueries.selectExistsActiveAttachment + database.attachmentQueries.selectFormIdForAttachmentRecordInputValue + database.attachmentQueries.selectById + database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment
    }
  }

  /**
   * With SQLite's REPLACE, a new row that clashes with an existing one on a uniqueness constraint
   * deletes that row first and then inserts. Columns not written here, such as extra_text,
   * therefore do not carry over from the replaced row.
   */
  override fun insertOrReplace(
    id: UUID,
    name: String,
    thumb_url: String?,
    full_file_url: String,
    flattened_file_url: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    folder_id: UUID?,
    visibility_permission: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // The column list and placeholder order are identical to insert; only the conflict handling
    // differs.
    driver.execute(1389271368, """
    |INSERT OR REPLACE INTO attachments (
    |    id,
    |    name,
    |    thumb_url,
    |    full_file_url,
    |    flattened_file_url,
    |    kind,
    |    origin,
    |    latitude,
    |    longitude,
    |    project_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    folder_id,
    |    visibility_permission,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
  """.trimMargin(), 19) {
          // Binds in the same order and with the same adapters as insert, so both paths store
          // identical encodings.
          bindString(1, database.attachmentsAdapter.idAdapter.encode(id))
          bindString(2, name)
          bindString(3, thumb_url)
          bindString(4, full_file_url)
          bindString(5, flattened_file_url)
          bindString(6, database.attachmentsAdapter.kindAdapter.encode(kind))
          bindString(7, origin?.let { database.attachmentsAdapter.originAdapter.encode(it) })
          bindDouble(8, latitude)
          bindDouble(9, longitude)
          bindString(10, database.attachmentsAdapter.project_idAdapter.encode(project_id))
          bindLong(11, creator_user_id)
          bindLong(12, last_editor_user_id)
          bindString(13, folder_id?.let { database.attachmentsAdapter.folder_idAdapter.encode(it) })
          // A null Boolean stays NULL here too, and is not stored as 0.
          bindLong(14, visibility_permission?.let { if (it) 1L else 0L })
          bindLong(15, created_at?.let { database.attachmentsAdapter.created_atAdapter.encode(it) })
          bindLong(16, updated_at?.let { database.attachmentsAdapter.updated_atAdapter.encode(it) })
          bindLong(17,
              database.attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(18,
              database.attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
          // Passing a deleted_at writes a soft-deleted row, which the active reads then leave out.
          bindLong(19, deleted_at?.let {
              database.attachmentsAdapter.deleted_atAdapter.encode(it) })
        }
    // Notifies the same set as the other writes, whether the row was newly inserted or replaced.
    notifyQueries(1389271368) {
        database.bubblesQueries.selectActiveMediaBubblesForTask + database.hyperlinksQueries.selectActiveAttachmentHyperlinks + database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm + database.attachmentQueries.selectActiveMediaForBubblesInProject + database.attachmentQueries.selectActiveFileByFileNameInProject + database.bubblesQueries.selectActiveFatBubblesForTask + database.attachmentQueries.isAttachmentRestricted + database.attachmentQueries.selectActiveNonHiddenAttachments + database.formSectionRecordInputValuesQueries.selectActiveAttachmentRecordInputValuesInRecordValue + database.attachmentQueries.selectActiveAttachmentById + database.attachmentQueries.selectActiveMediaInProject + database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm + database.attachmentQueries.countUsageOfMediaAttachmentById + database.attachmentMultiHyperlinkQueries.selectActiveItemsWithDetailsForMultiHyperlinkId + database.attachmentQueries.selectAll + database.attachmentQueries.selectActiveItemsByMultiHyperlinkId + database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue + database.attachmentQueries.selectExistsActiveAttachment + database.attachmentQueries.selectFormIdForAttachmentRecordInputValue + database.attachmentQueries.selectById + database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment
    }
  }

  /**
   * Hard-deletes every attachment row in every project, live or soft-deleted.
   */
  override fun deleteAll() {
    // The statement takes no parameters, so the binder is omitted and the count is 0.
    driver.execute(-2048905050, """DELETE FROM attachments""", 0)
    // Notifies after the delete so every listed observer re-reads from the now empty table.
    notifyQueries(-2048905050) {
        database.bubblesQueries.selectActiveMediaBubblesForTask + database.hyperlinksQueries.selectActiveAttachmentHyperlinks + database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm + database.attachmentQueries.selectActiveMediaForBubblesInProject + database.attachmentQueries.selectActiveFileByFileNameInProject + database.bubblesQueries.selectActiveFatBubblesForTask + database.attachmentQueries.isAttachmentRestricted + database.attachmentQueries.selectActiveNonHiddenAttachments + database.formSectionRecordInputValuesQueries.selectActiveAttachmentRecordInputValuesInRecordValue + database.attachmentQueries.selectActiveAttachmentById + database.attachmentQueries.selectActiveMediaInProject + database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm + database.attachmentQueries.countUsageOfMediaAttachmentById + database.attachmentMultiHyperlinkQueries.selectActiveItemsWithDetailsForMultiHyperlinkId + database.attachmentQueries.selectAll + database.attachmentQueries.selectActiveItemsByMultiHyperlinkId + database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue + database.attachmentQueries.selectExistsActiveAttachment + database.attachmentQueries.selectFormIdForAttachmentRecordInputValue + database.attachmentQueries.selectById + database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment
    }
  }

  /**
   * Hard-deletes the rows whose ids are in the collection. A duplicate id only repeats a
   * placeholder and deletes nothing extra.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Builds a parenthesised group with one placeholder per id; for example, three ids give a
    // group of three placeholders.
    val idIndexes = createArguments(count = id.size)
    // Passes a null identifier because the SQL text changes with the number of ids, so there is no
    // single fixed statement to cache.
    driver.execute(null, """
    |DELETE
    |FROM attachments
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Binding positions start at 1: the id at list index 0 goes to placeholder 1, and index
          // 2 to placeholder 3.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.attachmentsAdapter.idAdapter.encode(id_))
          }
        }
    // Uses the same notification set as the other writes.
    notifyQueries(-1901451098) {
        database.bubblesQueries.selectActiveMediaBubblesForTask + database.hyperlinksQueries.selectActiveAttachmentHyperlinks + database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm + database.attachmentQueries.selectActiveMediaForBubblesInProject + database.attachmentQueries.selectActiveFileByFileNameInProject + database.bubblesQueries.selectActiveFatBubblesForTask + database.attachmentQueries.isAttachmentRestricted + database.attachmentQueries.selectActiveNonHiddenAttachments + database.formSectionRecordInputValuesQueries.selectActiveAttachmentRecordInputValuesInRecordValue + database.attachmentQueries.selectActiveAttachmentById + database.attachmentQueries.selectActiveMediaInProject + database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm + database.attachmentQueries.countUsageOfMediaAttachmentById + database.attachmentMultiHyperlinkQueries.selectActiveItemsWithDetailsForMultiHyperlinkId + database.attachmentQueries.selectAll + database.attachmentQueries.selectActiveItemsByMultiHyperlinkId + database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue + database.attachmentQueries.selectExistsActiveAttachment + database.attachmentQueries.selectFormIdForAttachmentRecordInputValue + database.attachmentQueries.selectById + database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment
    }
  }

  /**
   * Hard-deletes every row of one project, including soft-deleted ones.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1357699458, """
    |DELETE
    |FROM attachments
    |WHERE project_id = ?
  """.trimMargin(), 1) {
          // project_id is encoded exactly as on insert, so the WHERE clause matches the stored
          // text.
          bindString(1, database.attachmentsAdapter.project_idAdapter.encode(project_id))
        }
    // Notifies after the delete, just as the other writes do.
    notifyQueries(1357699458) {
        database.bubblesQueries.selectActiveMediaBubblesForTask + database.hyperlinksQueries.selectActiveAttachmentHyperlinks + database.formSectionRecordInputValuesQueries.selectActiveNonSignAttachmentRecordInputValuesInForm + database.attachmentQueries.selectActiveMediaForBubblesInProject + database.attachmentQueries.selectActiveFileByFileNameInProject + database.bubblesQueries.selectActiveFatBubblesForTask + database.attachmentQueries.isAttachmentRestricted + database.attachmentQueries.selectActiveNonHiddenAttachments + database.formSectionRecordInputValuesQueries.selectActiveAttachmentRecordInputValuesInRecordValue + database.attachmentQueries.selectActiveAttachmentById + database.attachmentQueries.selectActiveMediaInProject + database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm + database.attachmentQueries.countUsageOfMediaAttachmentById + database.attachmentMultiHyperlinkQueries.selectActiveItemsWithDetailsForMultiHyperlinkId + database.attachmentQueries.selectAll + database.attachmentQueries.selectActiveItemsByMultiHyperlinkId + database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue + database.attachmentQueries.selectExistsActiveAttachment + database.attachmentQueries.selectFormIdForAttachmentRecordInputValue + database.attachmentQueries.selectById + database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment
    }
  }

  /**
   * Keeps both filter values as fields for execute, and registers in the isAttachmentRestricted
   * list once it is observed.
   */
  internal inner class IsAttachmentRestrictedQuery<out T : Any>(
    public val project_id: UUID,
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(isAttachmentRestricted, mapper) {
    /**
     * The INNER JOIN drops attachments that have no folder, or whose folder_id has no folders row,
     * so those never count as restricted. A folder whose required_role is NULL or 'FOLLOWER' does
     * not restrict either. Only a live attachment in a folder with any other role comes back.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1110181000, """
        |SELECT attachments.*
        |FROM attachments
        |    INNER JOIN folders ON attachments.folder_id = folders.id
        |WHERE
        |    attachments.project_id = ? AND
        |    attachments.id = ? AND
        |    folders.required_role IS NOT NULL AND
        |    folders.required_role != 'FOLLOWER' AND
        |    attachments.deleted_at IS NULL
        """.trimMargin(), 2) {
              // project_id fills the first placeholder and id the second, following the order of
              // the WHERE clause.
              bindString(1, database.attachmentsAdapter.project_idAdapter.encode(project_id))
              bindString(2, database.attachmentsAdapter.idAdapter.encode(id))
            }

    override fun toString(): String = "Attachment.sq:isAttachmentRestricted"
  }

  /**
   * Registers in the selectActiveAttachmentById list, so the writes listed in notifyQueries reach
   * it.
   */
  internal inner class SelectActiveAttachmentByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveAttachmentById, mapper) {
    /**
     * The deleted_at filter is what separates this read from SelectByIdQuery.
     */
    override fun execute(): SqlCursor = driver.executeQuery(15784103, """
        |SELECT *
        |FROM attachments
        |WHERE id = ? AND deleted_at IS NULL
        """.trimMargin(), 1) {
              // Encodes the id with the same adapter the writes use, so the stored text compares
              // equal.
              bindString(1, database.attachmentsAdapter.idAdapter.encode(id))
            }

    override fun toString(): String = "Attachment.sq:selectActiveAttachmentById"
  }

  /**
   * Keeps project_id and name for execute and registers in its own list once observed.
   */
  internal inner class SelectActiveFileByFileNameInProjectQuery<out T : Any>(
    public val project_id: UUID,
    public val name: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFileByFileNameInProject, mapper) {
    /**
     * The kind is fixed to the literal 'FILE' in the SQL, so media kinds never match however the
     * name compares.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1312081848, """
        |SELECT *
        |FROM attachments
        |WHERE
        |    attachments.project_id = ? AND
        |    attachments.name = ? AND
        |    attachments.kind = 'FILE' AND
        |    attachments.deleted_at IS NULL
        """.trimMargin(), 2) {
              // project_id binds first and name second, in the order of the WHERE clause; name is
              // not encoded.
              bindString(1, database.attachmentsAdapter.project_idAdapter.encode(project_id))
              bindString(2, name)
            }

    override fun toString(): String = "Attachment.sq:selectActiveFileByFileNameInProject"
  }

  /**
   * user_id is nullable; execute uses it both to choose the SQL text and as a bound value.
   */
  internal inner class SelectActiveMediaInProjectQuery<out T : Any>(
    public val project_id: UUID,
    public val user_id: Long?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveMediaInProject, mapper) {
    /**
     * The identifier is null because the text changes with user_id: null produces IS and a value
     * produces =. For example, with user_id null both placeholders get NULL, ? IS NULL is true,
     * and every creator passes. With user_id 7, ? IS NULL is false and only creator_user_id = 7
     * remains.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT *
    |FROM attachments
    |WHERE
    |    attachments.project_id = ? AND
    |    (attachments.kind = 'PHOTO' OR attachments.kind = 'PHOTO_SPHERE' OR attachments.kind = 'VIDEO') AND
    |    (? IS NULL OR attachments.creator_user_id ${if (user_id == null) "IS" else "="} ?) AND
    |    attachments.deleted_at IS NULL
    """.trimMargin(), 3) {
          // Placeholders 2 and 3 both take user_id: one tests for null and the other is the
          // comparison value.
          bindString(1, database.attachmentsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, user_id)
          bindLong(3, user_id)
        }

    override fun toString(): String = "Attachment.sq:selectActiveMediaInProject"
  }

  /**
   * Holds every filter for execute. allowed_roles sets how many placeholders the SQL gets.
   */
  internal inner class SelectActiveNonHiddenAttachmentsQuery<out T : Any>(
    public val project_id: UUID,
    public val attachment_id: UUID?,
    public val last_editor_user_id: Long?,
    public val kind: Attachment.Kind?,
    public val pattern: String?,
    public val allowed_roles: Collection<ProjectUserRole>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveNonHiddenAttachments, mapper) {
    /**
     * The LEFT OUTER JOIN keeps attachments with no folder. Their required_role is NULL, so the
     * last condition lets them through. A foldered attachment appears only when its folder's
     * required_role equals one of the encoded allowed_roles. Each nullable filter pairs a null
     * test with its comparison, and the SQL text varies, hence the null identifier.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT attachments.*
    |FROM attachments
    |    LEFT OUTER JOIN folders ON attachments.folder_id = folders.id
    |WHERE
    |    attachments.project_id = ? AND
    |    attachments.deleted_at IS NULL AND
    |    (? IS NULL OR attachments.id ${ if (attachment_id == null) "IS" else "="} ?) AND
    |    (? IS NULL OR attachments.last_editor_user_id ${ if (last_editor_user_id == null) "IS" else "="} ?) AND
    |    (? IS NULL OR attachments.kind ${ if (kind == null) "IS" else "="} ?) AND
    |    (? IS NULL OR attachments.name LIKE ?) AND
    |    (folders.required_role IS NULL OR folders.required_role IN ${createArguments(count = allowed_roles.size)})
    """.trimMargin(), allowed_roles.size + 9) {
          // Placeholder 1 is the project, the only filter that is always applied.
          bindString(1, database.attachmentsAdapter.project_idAdapter.encode(project_id))
          // Placeholders 2 and 3 both take the attachment id, for its null test and its
          // comparison. 4–5, 6–7 and 8–9 pair the editor id, kind and pattern the same way.
          bindString(2, attachment_id?.let { database.attachmentsAdapter.idAdapter.encode(it) })
          bindString(3, attachment_id?.let { database.attachmentsAdapter.idAdapter.encode(it) })
          bindLong(4, last_editor_user_id)
          bindLong(5, last_editor_user_id)
          bindString(6, kind?.let { database.attachmentsAdapter.kindAdapter.encode(it) })
          bindString(7, kind?.let { database.attachmentsAdapter.kindAdapter.encode(it) })
          // pattern goes to LIKE as given, so any % or _ wildcards must already be in it. Without
          // wildcards it matches the whole name, with ASCII case ignored as SQLite's LIKE does by
          // default.
          bindString(8, pattern)
          bindString(9, pattern)
          // Roles start at 10, after the nine fixed placeholders. For example, two roles bind at
          // 10 and 11, which matches the declared count of 2 + 9 = 11.
          allowed_roles.forEachIndexed { index, allowed_role ->
            bindString(index + 10, database.foldersAdapter.required_roleAdapter.encode(allowed_role))
          }
        }

    override fun toString(): String = "Attachment.sq:selectActiveNonHiddenAttachments"
  }

  /**
   * Registers in the selectById list. The anonymous query in selectActiveItemsByMultiHyperlinkId
   * borrows only the mapper, not this list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Has no deleted_at filter, so soft-deleted rows are returned too.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1782916158, """
        |SELECT *
        |FROM attachments
        |WHERE id = ?
        """.trimMargin(), 1) {
              // The id is encoded with the attachments id adapter, as on insert.
              bindString(1, database.attachmentsAdapter.idAdapter.encode(id))
            }

    override fun toString(): String = "Attachment.sq:selectById"
  }

  /**
   * Holds the attachment id, the kinds for the bubbles branch and the three optional exclusions.
   */
  internal inner class CountUsageOfMediaAttachmentByIdQuery<out T : Any>(
    public val attachment_id: UUID,
    public val attachment_kinds: Collection<Attachment.Kind>,
    public val exclude_bubble_id: UUID?,
    public val exclude_fsriv_id: UUID?,
    public val exclude_amh_id: UUID?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countUsageOfMediaAttachmentById, mapper) {
    /**
     * Only the bubbles branch uses attachment_kinds; the other two branches fix the kinds to
     * PHOTO, PHOTO_SPHERE and VIDEO. In each branch, ? IS NULL is true for a null exclusion, so
     * nothing is left out. An id instead removes that one link row through IS NOT. The null
     * identifier reflects the kinds list changing the text.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT COUNT(*)
    |FROM attachments INNER JOIN bubbles ON bubbles.attachment_id = attachments.id
    |WHERE
    |    attachments.id = ? AND
    |    attachments.kind IN ${createArguments(count = attachment_kinds.size)} AND
    |    bubbles.deleted_at IS NULL AND
    |    (? IS NULL OR (bubbles.id IS NOT ?))
    |UNION ALL
    |SELECT COUNT(*)
    |FROM attachments INNER JOIN form_section_record_input_values ON form_section_record_input_values.value_id = attachments.id
    |WHERE
    |    attachments.id = ? AND
    |    attachments.kind IN ('PHOTO', 'PHOTO_SPHERE', 'VIDEO') AND
    |    form_section_record_input_values.deleted_at IS NULL AND
    |    (? IS NULL OR (form_section_record_input_values.id IS NOT ?))
    |UNION ALL
    |SELECT COUNT(*)
    |FROM attachments INNER JOIN attachments_multi_hyperlink ON attachments_multi_hyperlink.attachment_id = attachments.id
    |WHERE
    |    attachments.id = ? AND
    |    attachments.kind IN ('PHOTO', 'PHOTO_SPHERE', 'VIDEO') AND
    |    attachments_multi_hyperlink.deleted_at IS NULL AND
    |    (? IS NULL OR (attachments_multi_hyperlink.id IS NOT ?))
    """.trimMargin(), attachment_kinds.size + 9) {
          // Placeholder 1 is the attachment id for the bubbles branch, and the kinds follow from
          // position 2.
          bindString(1, database.attachmentsAdapter.idAdapter.encode(attachment_id))
          attachment_kinds.forEachIndexed { index, attachment_kind ->
            bindString(index + 2, database.attachmentsAdapter.kindAdapter.encode(attachment_kind))
          }
          // Positions of the parameters that follow the kinds list
          val offset = attachment_kinds.size + 2
          // For example, two kinds sit at 2 and 3, so offset is 4. The bubble exclusion takes 4
          // and 5, the second attachment id 6, the form value exclusion 7 and 8, the third id 9,
          // and the multi-hyperlink exclusion 10 and 11; 11 equals the declared 2 + 9.
          bindString(offset, exclude_bubble_id?.let { database.attachmentsAdapter.idAdapter.encode(it) })
          bindString(offset + 1, exclude_bubble_id?.let { database.attachmentsAdapter.idAdapter.encode(it) })
          // The attachment id is bound again for each later branch because each SELECT has its own
          // placeholder.
          bindString(offset + 2, database.attachmentsAdapter.idAdapter.encode(attachment_id))
          bindString(offset + 3, exclude_fsriv_id?.let { database.attachmentsAdapter.idAdapter.encode(it) })
          bindString(offset + 4, exclude_fsriv_id?.let { database.attachmentsAdapter.idAdapter.encode(it) })
          bindString(offset + 5, database.attachmentsAdapter.idAdapter.encode(attachment_id))
          // The last pair closes the third branch. Its position, offset + 7, is always the final
          // placeholder.
          bindString(offset + 6, exclude_amh_id?.let { database.attachmentsAdapter.idAdapter.encode(it) })
          bindString(offset + 7, exclude_amh_id?.let { database.attachmentsAdapter.idAdapter.encode(it) })
        }

    override fun toString(): String = "Attachment.sq:countUsageOfMediaAttachmentById"
  }

  /**
   * Registers in its own list, so attachment writes re-run observers of this lookup.
   */
  internal inner class SelectComponentsForMediaLinkToFloorplanForAttachmentQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectComponentsForMediaLinkToFloorplanForAttachment, mapper) {
    /**
     * Follows attachment to join row to multi-hyperlink to sheet. Only the multi-hyperlink's and
     * the sheet's deleted_at are checked. LIMIT 1 keeps at most one result, so an empty result
     * means no chain passed those filters.
     */
    override fun execute(): SqlCursor = driver.executeQuery(2044026345, """
        |SELECT sheets.floorplan_id, sheets.id, attachments_multi_hyperlink.multi_hyperlink_id
        |FROM attachments
        |    INNER JOIN attachments_multi_hyperlink ON attachments_multi_hyperlink.attachment_id = attachments.id
        |    INNER JOIN multi_hyperlinks ON multi_hyperlinks.id = attachments_multi_hyperlink.multi_hyperlink_id
        |    INNER JOIN sheets ON sheets.id = multi_hyperlinks.sheet_id
        |WHERE
        |    multi_hyperlinks.id = ? AND
        |    multi_hyperlinks.deleted_at IS NULL AND
        |    sheets.deleted_at IS NULL
        |LIMIT 1
        """.trimMargin(), 1) {
              // The one placeholder receives the id encoded to its stored string form.
              bindString(1, database.attachmentsAdapter.idAdapter.encode(id))
            }

    override fun toString(): String = "Attachment.sq:selectComponentsForMediaLinkToFloorplanForAttachment"
  }

  /**
   * Holds the URL to test and registers in the selectExistsActiveAttachment list.
   */
  internal inner class SelectExistsActiveAttachmentQuery<out T : Any>(
    public val full_file_url: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectExistsActiveAttachment, mapper) {
    /**
     * Soft-deleted rows are ignored, so a URL whose rows are all soft-deleted yields 0.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1554393777, """
    |SELECT EXISTS (
    |    SELECT 1
    |    FROM attachments
    |    WHERE full_file_url = ?
    |    AND deleted_at IS NULL
    |)
    """.trimMargin(), 1) {
          // full_file_url is compared with =, so it must match the stored string exactly and is
          // not a pattern.
          bindString(1, full_file_url)
        }

    override fun toString(): String = "Attachment.sq:selectExistsActiveAttachment"
  }

  /**
   * Holds the record input value id for execute and registers in its own list.
   */
  internal inner class SelectFormIdForAttachmentRecordInputValueQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFormIdForAttachmentRecordInputValue, mapper) {
    /**
     * Follows the input value to its record input and record value, then to the record and its
     * section. Every joined table except form_section_records must have a NULL deleted_at. LIMIT 1
     * returns at most one form_id.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1611190073, """
    |SELECT form_sections.form_id
    |FROM attachments
    |    INNER JOIN form_section_record_input_values ON form_section_record_input_values.value_id = attachments.id
    |    INNER JOIN form_section_record_inputs ON
    |        form_section_record_inputs.id = form_section_record_input_values.form_section_record_input_id
    |    INNER JOIN form_section_record_values ON
    |        form_section_record_values.id = form_section_record_input_values.form_section_record_value_id
    |    INNER JOIN form_section_records ON form_section_records.id = form_section_record_inputs.form_section_record_id
    |    INNER JOIN form_sections ON form_sections.id = form_section_records.form_section_id
    |WHERE
    |    form_section_record_input_values.id = ? AND
    |    attachments.deleted_at IS NULL AND
    |    form_section_record_input_values.deleted_at IS NULL AND
    |    form_section_record_inputs.deleted_at IS NULL AND
    |    form_section_record_values.deleted_at IS NULL AND
    |    form_sections.deleted_at IS NULL
    |LIMIT 1
    """.trimMargin(), 1) {
          // The bound id is compared with form_section_record_input_values.id.
          bindString(1, database.attachmentsAdapter.idAdapter.encode(id))
        }

    override fun toString(): String = "Attachment.sq:selectFormIdForAttachmentRecordInputValue"
  }
}
