/*
 * Reads and writes rows of the attachments_multi_hyperlink table through a SqlDriver, encoding
 * each bound argument and decoding each result column with the column adapters held by the shared
 * database object. Every write runs one SQL statement and then calls notifyQueries with the same
 * eleven registry lists. Those lists belong to this class and to attachmentQueries and
 * attachmentsMultiHyperlinkMarkupsQueries, so listeners of all of them learn that the table
 * changed. Each select returns a Query object that holds its arguments and a row mapper. Its SQL
 * runs only when that Query executes, and the mapper reads each cursor row by column position into
 * either a caller-chosen type or a default row class. A Query is placed in its registry list when
 * it gains a listener, which is how a later write reaches it.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.AttachmentMultiHyperlinkQueries
import net.cydalio.db.local.Attachments_multi_hyperlink
import net.cydalio.models.Attachment
import net.cydalio.db.local.SelectActiveItemsWithDetailsForMultiHyperlinkId
import net.cydalio.db.local.SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId
import org.joda.time.DateTime

/**
 * Inherits from TransacterImpl, which supplies notifyQueries, createArguments and transaction
 * handling over the same driver. The database object supplies the adapters for the
 * attachments_multi_hyperlink, attachments and sheets tables, plus the registry lists of other
 * query classes that every write here also notifies.
 */
internal class AttachmentMultiHyperlinkQueriesImpl(
    internal val database: SqlDelightDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), AttachmentMultiHyperlinkQueries {
    /**
     * Each of these lists holds the live Query objects of one select that currently have
     * listeners. A Query adds itself when it gets its first listener and removes itself after
     * losing its last one. Copy-on-write lists let notifyQueries iterate over them while queries
     * join or leave.
     */
    internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Filled by SelectByIdQuery instances once they are listened to; every write notifies all of
     * them, whatever id each one was built with.
     */
    internal val selectById: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Filled by SelectActiveItemsByMultiHyperlinkIdQuery instances passed this list through their
     * super constructor.
     */
    internal val selectActiveItemsByMultiHyperlinkId: MutableList<Query<*>> = copyOnWriteList()

    internal val selectActiveItemByAttachmentIdInMultiHyperlinkId: MutableList<Query<*>> =
        copyOnWriteList()

    /**
     * Filled by SelectActiveItemsWithDetailsForMultiHyperlinkIdQuery instances; joined rows from
     * the attachments table are read, but only writes made through this class notify this list
     * here.
     */
    internal val selectActiveItemsWithDetailsForMultiHyperlinkId: MutableList<Query<*>> =
        copyOnWriteList()

    internal val selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId: MutableList<Query<*>> =
        copyOnWriteList()

    /**
     * Removes every row, soft-deleted or not, because the statement has no WHERE clause. The same
     * integer is passed to execute and to notifyQueries, so the driver can reuse the prepared
     * statement and the notification is keyed consistently.
     */
    override fun deleteAll() {
        driver.execute(-1446983175, "DELETE FROM attachments_multi_hyperlink", 0)
        // The lambda concatenates the eleven lists into one list. Outside a transaction their
        // listeners are told at once. Inside a transaction, TransacterImpl postpones the
        // notification until the transaction ends.
        notifyQueries(-1446983175) {
            database.attachmentMultiHyperlinkQueries.selectActiveItemByAttachmentIdInMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectById +
                database.attachmentsMultiHyperlinkMarkupsQueries.countMarkupsByAttachmentIdAndMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
                database.attachmentQueries.countUsageOfMediaAttachmentById +
                database.attachmentMultiHyperlinkQueries.selectActiveItemsWithDetailsForMultiHyperlinkId +
                database.attachmentQueries.selectActiveItemsByMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectActiveItemsByMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectAll +
                database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId +
                database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment
        }
    }

    /**
     * Deletes every row whose id is in the collection. Ids that match no row are ignored by the
     * SQL. A duplicate id is bound twice but removes its row only once. Very large collections can
     * exceed SQLite's limit on bound parameters, which makes execute fail before any notification.
     */
    override fun deleteByIds(id: Collection<UUID>) {
        // Builds one placeholder per id; for example, three ids give a parenthesised list of three
        // question marks, which is spliced into the SQL text below.
        val idIndexes = createArguments(count = id.size)
        // The identifier is null because the SQL text changes with the number of ids, so no single
        // cached statement could serve every call.
        driver.execute(null, """
        |DELETE
        |FROM attachments_multi_hyperlink
        |WHERE id IN $idIndexes
        """.trimMargin(), id.size) {
          // Bind positions start at 1, so the id at list index 0 is bound to placeholder 1, index
          // 1 to placeholder 2, and so on. Each id is encoded through the same adapter used when
          // the row was inserted.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.attachments_multi_hyperlinkAdapter.idAdapter.encode(id_))
          }
        }
        // A fixed identifier is still used for the notification even though the statement itself
        // had none, so repeated calls within one transaction share one deferred notification.
        notifyQueries(1019853113) {
            database.attachmentMultiHyperlinkQueries.selectActiveItemByAttachmentIdInMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectById +
                database.attachmentsMultiHyperlinkMarkupsQueries.countMarkupsByAttachmentIdAndMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
                database.attachmentQueries.countUsageOfMediaAttachmentById +
                database.attachmentMultiHyperlinkQueries.selectActiveItemsWithDetailsForMultiHyperlinkId +
                database.attachmentQueries.selectActiveItemsByMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectActiveItemsByMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectAll +
                database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId +
                database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment
        }
    }

    /**
     * Removes every link row of one project, active or soft-deleted, since deleted_at is not
     * tested. All eleven lists are notified regardless of which project was affected.
     */
    override fun deleteByProjectId(project_id: UUID) {
        driver.execute(-1923846187, """
        |DELETE
        |FROM attachments_multi_hyperlink
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // The project id goes through the same project_id adapter as insert uses, so the stored
          // text and the compared text match.
          bindString(1,
              database.attachments_multi_hyperlinkAdapter.project_idAdapter.encode(project_id))
        }
        notifyQueries(-1923846187) {
            database.attachmentMultiHyperlinkQueries.selectActiveItemByAttachmentIdInMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectById +
                database.attachmentsMultiHyperlinkMarkupsQueries.countMarkupsByAttachmentIdAndMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
                database.attachmentQueries.countUsageOfMediaAttachmentById +
                database.attachmentMultiHyperlinkQueries.selectActiveItemsWithDetailsForMultiHyperlinkId +
                database.attachmentQueries.selectActiveItemsByMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectActiveItemsByMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectAll +
                database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId +
                database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment
        }
    }

    /**
     * Adds one row with all eleven column values. If the driver rejects the row, for example on a
     * key conflict, execute throws before notifyQueries runs, so no listener is told anything.
     */
    override fun insert(
        id: UUID,
        project_id: UUID,
        attachment_id: UUID,
        multi_hyperlink_id: UUID,
        flattened_file_url: String?,
        thumb_url: String?,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?
    ) {
        // The order of placeholders follows the column list above. Each bind position below must
        // stay in step with it, or values land in the wrong columns.
        driver.execute(834406294, """
        |INSERT INTO attachments_multi_hyperlink (
        |    id,
        |    project_id,
        |    attachment_id,
        |    multi_hyperlink_id,
        |    flattened_file_url,
        |    thumb_url,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          // The four UUID columns are stored as text produced by their own adapters, which is why
          // bindString is used rather than a UUID-specific binder.
          bindString(1, database.attachments_multi_hyperlinkAdapter.idAdapter.encode(id))
          bindString(2,
              database.attachments_multi_hyperlinkAdapter.project_idAdapter.encode(project_id))
          bindString(3,
              database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.encode(attachment_id))
          bindString(4,
              database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
          // The two URL strings need no adapter; a null argument binds SQL NULL.
          bindString(5, flattened_file_url)
          bindString(6, thumb_url)
          // The null-safe let skips the encoder for a null timestamp, so bindLong receives null
          // and binds SQL NULL; for example, a null created_at leaves column 7 NULL rather than
          // calling encode with null.
          bindLong(7,
              created_at?.let(database.attachments_multi_hyperlinkAdapter.created_atAdapter::encode))
          bindLong(8,
              updated_at?.let(database.attachments_multi_hyperlinkAdapter.updated_atAdapter::encode))
          // The device timestamps are non-null parameters, so they are always encoded and never
          // bound as NULL.
          bindLong(9,
              database.attachments_multi_hyperlinkAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(10,
              database.attachments_multi_hyperlinkAdapter.device_updated_atAdapter.encode(device_updated_at))
          // A null deleted_at stores the row as active, which is the condition every active query
          // in this class filters on.
          bindLong(11,
              deleted_at?.let(database.attachments_multi_hyperlinkAdapter.deleted_atAdapter::encode))
        }
        // The notification runs only after execute returns, so listeners re-read data that already
        // includes the new row.
        notifyQueries(834406294) {
            database.attachmentMultiHyperlinkQueries.selectActiveItemByAttachmentIdInMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectById +
                database.attachmentsMultiHyperlinkMarkupsQueries.countMarkupsByAttachmentIdAndMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
                database.attachmentQueries.countUsageOfMediaAttachmentById +
                database.attachmentMultiHyperlinkQueries.selectActiveItemsWithDetailsForMultiHyperlinkId +
                database.attachmentQueries.selectActiveItemsByMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectActiveItemsByMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectAll +
                database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId +
                database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment
        }
    }

    /**
     * Uses SQLite's INSERT OR REPLACE. When the new row conflicts with an existing row on a unique
     * or primary key, SQLite deletes the old row and then inserts this one. Every column therefore
     * takes the new values, and null arguments overwrite any earlier non-null ones.
     */
    override fun insertOrReplace(
        id: UUID,
        project_id: UUID,
        attachment_id: UUID,
        multi_hyperlink_id: UUID,
        flattened_file_url: String?,
        thumb_url: String?,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?
    ) {
        // Same column list and bind layout as insert; only the conflict behaviour of the statement
        // differs.
        driver.execute(-826431397, """
        |INSERT OR REPLACE INTO attachments_multi_hyperlink (
        |    id,
        |    project_id,
        |    attachment_id,
        |    multi_hyperlink_id,
        |    flattened_file_url,
        |    thumb_url,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(1, database.attachments_multi_hyperlinkAdapter.idAdapter.encode(id))
          bindString(2,
              database.attachments_multi_hyperlinkAdapter.project_idAdapter.encode(project_id))
          bindString(3,
              database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.encode(attachment_id))
          bindString(4,
              database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
          bindString(5, flattened_file_url)
          bindString(6, thumb_url)
          bindLong(7,
              created_at?.let(database.attachments_multi_hyperlinkAdapter.created_atAdapter::encode))
          bindLong(8,
              updated_at?.let(database.attachments_multi_hyperlinkAdapter.updated_atAdapter::encode))
          bindLong(9,
              database.attachments_multi_hyperlinkAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(10,
              database.attachments_multi_hyperlinkAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(11,
              deleted_at?.let(database.attachments_multi_hyperlinkAdapter.deleted_atAdapter::encode))
        }
        notifyQueries(-826431397) {
            database.attachmentMultiHyperlinkQueries.selectActiveItemByAttachmentIdInMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectById +
                database.attachmentsMultiHyperlinkMarkupsQueries.countMarkupsByAttachmentIdAndMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
                database.attachmentQueries.countUsageOfMediaAttachmentById +
                database.attachmentMultiHyperlinkQueries.selectActiveItemsWithDetailsForMultiHyperlinkId +
                database.attachmentQueries.selectActiveItemsByMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectActiveItemsByMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectAll +
                database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId +
                database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment
        }
    }

    /**
     * Builds an Attachments_multi_hyperlink from the eleven decoded values, passed in the same
     * order the mapper overload below produces them.
     */
    override fun selectById(id: UUID): Query<Attachments_multi_hyperlink> = selectById(id,
            { id_, project_id, attachment_id, multi_hyperlink_id, flattened_file_url, thumb_url,
                    created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
                Attachments_multi_hyperlink(id_, project_id, attachment_id, multi_hyperlink_id,
                        flattened_file_url, thumb_url, created_at, updated_at, device_created_at,
                        device_updated_at, deleted_at)
            })

    /**
     * The mapper reads columns by position from SELECT *, so positions 0 to 10 depend on the table
     * declaring its columns in this order. Required columns use !!, which throws a
     * NullPointerException if the stored value is NULL. Nullable columns go through let, so NULL
     * stays null without calling decode; for example, a row with NULL deleted_at maps to
     * deleted_at = null.
     */
    fun <T : Any> selectById(id: UUID, mapper: (
            id: UUID,
            project_id: UUID,
            attachment_id: UUID,
            multi_hyperlink_id: UUID,
            flattened_file_url: String?,
            thumb_url: String?,
            created_at: DateTime?,
            updated_at: DateTime?,
            device_created_at: DateTime,
            device_updated_at: DateTime,
            deleted_at: DateTime?
    ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
        mapper(
          database.attachments_multi_hyperlinkAdapter.idAdapter.decode(cursor.getString(0)!!),
          database.attachments_multi_hyperlinkAdapter.project_idAdapter.decode(cursor.getString(1)!!),
          database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.decode(cursor.getString(2)!!),
          database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(3)!!),
          cursor.getString(4),
          cursor.getString(5),
          cursor.getLong(6)?.let { database.attachments_multi_hyperlinkAdapter.created_atAdapter.decode(it) },
          cursor.getLong(7)?.let { database.attachments_multi_hyperlinkAdapter.updated_atAdapter.decode(it) },
          database.attachments_multi_hyperlinkAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
          database.attachments_multi_hyperlinkAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
          cursor.getLong(10)?.let { database.attachments_multi_hyperlinkAdapter.deleted_atAdapter.decode(it) }
        )
    }

    /**
     * Builds the default row class for each active link row of one multi-hyperlink.
     */
    override fun selectActiveItemsByMultiHyperlinkId(multi_hyperlink_id: UUID): Query<Attachments_multi_hyperlink> =
            selectActiveItemsByMultiHyperlinkId(multi_hyperlink_id,
            { id, project_id, attachment_id, multi_hyperlink_id_, flattened_file_url, thumb_url,
                    created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
                Attachments_multi_hyperlink(id, project_id, attachment_id, multi_hyperlink_id_,
                        flattened_file_url, thumb_url, created_at, updated_at, device_created_at,
                        device_updated_at, deleted_at)
            })

    /**
     * Uses the same positional decoding as selectById. Only rows with that multi_hyperlink_id and
     * a NULL deleted_at are returned, so soft-deleted links are left out; a multi-hyperlink with
     * no active links yields an empty result.
     */
    fun <T : Any> selectActiveItemsByMultiHyperlinkId(multi_hyperlink_id: UUID, mapper: (
            id: UUID,
            project_id: UUID,
            attachment_id: UUID,
            multi_hyperlink_id: UUID,
            flattened_file_url: String?,
            thumb_url: String?,
            created_at: DateTime?,
            updated_at: DateTime?,
            device_created_at: DateTime,
            device_updated_at: DateTime,
            deleted_at: DateTime?
    ) -> T): Query<T> = SelectActiveItemsByMultiHyperlinkIdQuery(multi_hyperlink_id) { cursor ->
        mapper(
          database.attachments_multi_hyperlinkAdapter.idAdapter.decode(cursor.getString(0)!!),
          database.attachments_multi_hyperlinkAdapter.project_idAdapter.decode(cursor.getString(1)!!),
          database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.decode(cursor.getString(2)!!),
          database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(3)!!),
          cursor.getString(4),
          cursor.getString(5),
          cursor.getLong(6)?.let { database.attachments_multi_hyperlinkAdapter.created_atAdapter.decode(it) },
          cursor.getLong(7)?.let { database.attachments_multi_hyperlinkAdapter.updated_atAdapter.decode(it) },
          database.attachments_multi_hyperlinkAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
          database.attachments_multi_hyperlinkAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
          cursor.getLong(10)?.let { database.attachments_multi_hyperlinkAdapter.deleted_atAdapter.decode(it) }
        )
    }

    /**
     * Passes the 24 decoded values straight into the
     * SelectActiveItemsWithDetailsForMultiHyperlinkId row class in column order.
     */
    override fun selectActiveItemsWithDetailsForMultiHyperlinkId(multi_hyperlink_id: UUID):
            Query<SelectActiveItemsWithDetailsForMultiHyperlinkId> =
            selectActiveItemsWithDetailsForMultiHyperlinkId(multi_hyperlink_id,
            { amh_id, amh_multi_hyperlink_id, amh_flattened_url, amh_thumb_url, id, name, thumb_url, full_file_url, flattened_file_url, original_file_url, kind, origin, latitude, longitude, project_id, creator_user_id, last_editor_user_id, folder_id, visibility_permission, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
                SelectActiveItemsWithDetailsForMultiHyperlinkId(
      amh_id, amh_multi_hyperlink_id, amh_flattened_url, amh_thumb_url, id, name, thumb_url, full_file_url, flattened_file_url, original_file_url, kind, origin, latitude, longitude, project_id, creator_user_id, last_editor_user_id, folder_id, visibility_permission, created_at, updated_at, device_created_at, device_updated_at, deleted_at
    )
            })

    /**
     * The first four columns come from the link row and are decoded with the
     * attachments_multi_hyperlink adapters. The next twenty come from attachments.* and use the
     * attachments adapters. name, full_file_url, kind, project_id and both user ids are required,
     * and a NULL in any of them throws.
     */
    fun <T : Any> selectActiveItemsWithDetailsForMultiHyperlinkId(multi_hyperlink_id: UUID,
            mapper: (
    amh_id: UUID,
    amh_multi_hyperlink_id: UUID,
    amh_flattened_url: String?,
    amh_thumb_url: String?,
    id: UUID,
    name: String,
    thumb_url: String?,
    full_file_url: String,
    flattened_file_url: String?,
    original_file_url: String?,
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
  ) -> T): Query<T> = SelectActiveItemsWithDetailsForMultiHyperlinkIdQuery(multi_hyperlink_id) {
            // Column positions 4 to 23 follow the attachments table's declared column order.
            // visibility_permission becomes true only for a stored 1: a stored 0 or 2 gives false,
            // and NULL stays null. Latitude and longitude keep NULL as null.
            cursor ->
        mapper(
      database.attachments_multi_hyperlinkAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2),
      cursor.getString(3),
      database.attachmentsAdapter.idAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      database.attachmentsAdapter.kindAdapter.decode(cursor.getString(10)!!),
      cursor.getString(11)?.let { database.attachmentsAdapter.originAdapter.decode(it) },
      cursor.getDouble(12),
      cursor.getDouble(13),
      database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(14)!!),
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getString(17)?.let { database.attachmentsAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(18)?.let { it == 1L },
      cursor.getLong(19)?.let { database.attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(20)?.let { database.attachmentsAdapter.updated_atAdapter.decode(it) },
      database.attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(21)!!),
      database.attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(22)!!),
      cursor.getLong(23)?.let { database.attachmentsAdapter.deleted_atAdapter.decode(it) }
    )
    }

    /**
     * Builds SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId from the nine selected values,
     * in the order of the aliased columns.
     */
    override fun selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId(attachment_id: UUID):
            Query<SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId> =
            selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId(attachment_id,
            { sheet_project_id, sheet_id, sheet_name, sheet_desc, floorplan_id,
                    floorplan_description, floorplan_name, multi_hyperlink_id,
                    attachments_multi_hyperlink_device_created_at ->
                SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId(sheet_project_id, sheet_id,
                        sheet_name, sheet_desc, floorplan_id, floorplan_description, floorplan_name,
                        multi_hyperlink_id, attachments_multi_hyperlink_device_created_at)
            })

    /**
     * All nine values are required and unwrapped with !!. Sheet ids use the sheets adapters, the
     * two floorplan strings are read raw, and the last two columns use the link table's adapters
     * because they come from the link row.
     */
    fun <T : Any> selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId(attachment_id: UUID,
            mapper: (
      sheet_project_id: UUID,
      sheet_id: UUID,
      sheet_name: String,
      sheet_desc: String,
      floorplan_id: UUID,
      floorplan_description: String,
      floorplan_name: String,
      multi_hyperlink_id: UUID,
      attachments_multi_hyperlink_device_created_at: DateTime
    ) -> T): Query<T> =
            SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentIdQuery(attachment_id) { cursor ->
        mapper(
          database.sheetsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
          database.sheetsAdapter.idAdapter.decode(cursor.getString(1)!!),
          cursor.getString(2)!!,
          cursor.getString(3)!!,
          database.sheetsAdapter.floorplan_idAdapter.decode(cursor.getString(4)!!),
          cursor.getString(5)!!,
          cursor.getString(6)!!,
          database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(7)!!),
          database.attachments_multi_hyperlinkAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!)
        )
    }

    /**
     * Overwrites all ten non-key columns of the row whose id matches. id is the last parameter
     * because its placeholder sits in the WHERE clause after the ten SET placeholders. If no row
     * matches, nothing changes, but listeners are still notified.
     */
    override fun update(
        project_id: UUID,
        attachment_id: UUID,
        multi_hyperlink_id: UUID,
        flattened_file_url: String?,
        thumb_url: String?,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        id: UUID
    ) {
        // Passing a null deleted_at writes NULL, which makes the row count as active again for
        // every active query in this class.
        driver.execute(1179352486, """
        |UPDATE attachments_multi_hyperlink
        |SET
        |    project_id = ?,
        |    attachment_id = ?,
        |    multi_hyperlink_id = ?,
        |    flattened_file_url = ?,
        |    thumb_url = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?
        |WHERE id = ?
        """.trimMargin(), 11) {
          // Bind positions here are shifted down by one from insert because id is not among the
          // SET columns.
          bindString(1,
              database.attachments_multi_hyperlinkAdapter.project_idAdapter.encode(project_id))
          bindString(2,
              database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.encode(attachment_id))
          bindString(3,
              database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
          bindString(4, flattened_file_url)
          bindString(5, thumb_url)
          bindLong(6,
              created_at?.let(database.attachments_multi_hyperlinkAdapter.created_atAdapter::encode))
          bindLong(7,
              updated_at?.let(database.attachments_multi_hyperlinkAdapter.updated_atAdapter::encode))
          bindLong(8,
              database.attachments_multi_hyperlinkAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9,
              database.attachments_multi_hyperlinkAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(10,
              deleted_at?.let(database.attachments_multi_hyperlinkAdapter.deleted_atAdapter::encode))
          // Position 11 is the WHERE placeholder, so this id selects the row to change and is
          // never itself rewritten.
          bindString(11, database.attachments_multi_hyperlinkAdapter.idAdapter.encode(id))
        }
        // Notifies the same eleven lists as the inserts and deletes, even when the update matched
        // no row.
        notifyQueries(1179352486) {
            database.attachmentMultiHyperlinkQueries.selectActiveItemByAttachmentIdInMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectById +
                database.attachmentsMultiHyperlinkMarkupsQueries.countMarkupsByAttachmentIdAndMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId +
                database.attachmentQueries.countUsageOfMediaAttachmentById +
                database.attachmentMultiHyperlinkQueries.selectActiveItemsWithDetailsForMultiHyperlinkId +
                database.attachmentQueries.selectActiveItemsByMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectActiveItemsByMultiHyperlinkId +
                database.attachmentMultiHyperlinkQueries.selectAll +
                database.attachmentsMultiHyperlinkMarkupsQueries.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId +
                database.attachmentQueries.selectComponentsForMediaLinkToFloorplanForAttachment
        }
    }

    /**
     * Builds the default row class for the active link between one attachment and one
     * multi-hyperlink.
     */
    override fun selectActiveItemByAttachmentIdInMultiHyperlinkId(attachment_id: UUID, multi_hyperlink_id: UUID):
            Query<Attachments_multi_hyperlink> = selectActiveItemByAttachmentIdInMultiHyperlinkId(attachment_id,
            multi_hyperlink_id,
            { id, project_id, attachment_id_, multi_hyperlink_id_, flattened_file_url, thumb_url,
                    created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
                Attachments_multi_hyperlink(id, project_id, attachment_id_, multi_hyperlink_id_,
                        flattened_file_url, thumb_url, created_at, updated_at, device_created_at,
                        device_updated_at, deleted_at)
            })

    /**
     * Returns at most one row because of LIMIT 1. There is no ORDER BY, so if several active rows
     * link the same pair, the SQL does not determine which one is returned.
     */
    fun <T : Any> selectActiveItemByAttachmentIdInMultiHyperlinkId(attachment_id: UUID,
            multi_hyperlink_id: UUID, mapper: (
      id: UUID,
      project_id: UUID,
      attachment_id: UUID,
      multi_hyperlink_id: UUID,
      flattened_file_url: String?,
      thumb_url: String?,
      created_at: DateTime?,
      updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deleted_at: DateTime?
    ) -> T): Query<T> = SelectActiveItemByAttachmentIdInMultiHyperlinkIdQuery(attachment_id,
            multi_hyperlink_id) { cursor ->
        mapper(
          database.attachments_multi_hyperlinkAdapter.idAdapter.decode(cursor.getString(0)!!),
          database.attachments_multi_hyperlinkAdapter.project_idAdapter.decode(cursor.getString(1)!!),
          database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.decode(cursor.getString(2)!!),
          database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(3)!!),
          cursor.getString(4),
          cursor.getString(5),
          cursor.getLong(6)?.let { database.attachments_multi_hyperlinkAdapter.created_atAdapter.decode(it) },
          cursor.getLong(7)?.let { database.attachments_multi_hyperlinkAdapter.updated_atAdapter.decode(it) },
          database.attachments_multi_hyperlinkAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
          database.attachments_multi_hyperlinkAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
          cursor.getLong(10)?.let { database.attachments_multi_hyperlinkAdapter.deleted_atAdapter.decode(it) }
        )
    }

    /**
     * Holds the id and passes the selectById registry list to Query, so the query joins that list
     * once it is listened to. Query applies the mapper from the outer function to each cursor row
     * produced by execute.
     */
    internal inner class SelectByIdQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T
    ) : Query<T>(selectById, mapper) {
        /**
         * The SQL runs again on every execute, so a query re-executed after a notification sees
         * the current table contents. SELECT * returns columns in declaration order, which the
         * positional mapper relies on.
         */
        override fun execute(): SqlCursor = driver.executeQuery(-1032342197, """
        |SELECT *
        |FROM attachments_multi_hyperlink
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, database.attachments_multi_hyperlinkAdapter.idAdapter.encode(id))
        }

        /**
         * Identifies the query by its statement label rather than by its argument values.
         */
        override fun toString(): String = "AttachmentMultiHyperlink.sq:selectById"
    }

    /**
     * Holds the multi-hyperlink id; each call to the outer select creates a new instance with its
     * own listeners.
     */
    internal inner class SelectActiveItemsByMultiHyperlinkIdQuery<out T : Any>(
        val multi_hyperlink_id: UUID,
        mapper: (SqlCursor) -> T
    ) : Query<T>(selectActiveItemsByMultiHyperlinkId, mapper) {
        /**
         * A NULL deleted_at is what marks a row as active; rows with any deleted_at value are
         * excluded.
         */
        override fun execute(): SqlCursor = driver.executeQuery(1347403328, """
        |SELECT *
        |FROM attachments_multi_hyperlink
        |WHERE multi_hyperlink_id = ? AND deleted_at IS NULL
        """.trimMargin(), 1) {
          bindString(1,
              database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
        }

        override fun toString(): String =
                "AttachmentMultiHyperlink.sq:selectActiveItemsByMultiHyperlinkId"
    }

    /**
     * Holds both ids; the instance joins the selectActiveItemByAttachmentIdInMultiHyperlinkId list
     * once listened to.
     */
    internal inner class SelectActiveItemByAttachmentIdInMultiHyperlinkIdQuery<out T : Any>(
        val attachment_id: UUID,
        val multi_hyperlink_id: UUID,
        mapper: (SqlCursor) -> T
    ) : Query<T>(selectActiveItemByAttachmentIdInMultiHyperlinkId, mapper) {
        /**
         * A row must match both ids and be active. LIMIT 1 caps the cursor at a single row.
         */
        override fun execute(): SqlCursor = driver.executeQuery(-2070398220, """
        |SELECT *
        |FROM attachments_multi_hyperlink
        |WHERE attachment_id = ? AND
        |    multi_hyperlink_id = ? AND
        |    deleted_at IS NULL
        |LIMIT 1
        """.trimMargin(), 2) {
          // The attachment id is bound first and the multi-hyperlink id second, matching the order
          // of the placeholders in the WHERE clause.
          bindString(1,
              database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.encode(attachment_id))
          bindString(2,
              database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
        }

        override fun toString(): String =
                "AttachmentMultiHyperlink.sq:selectActiveItemByAttachmentIdInMultiHyperlinkId"
    }

    /**
     * Holds the multi-hyperlink id for the joined detail query and registers in the
     * selectActiveItemsWithDetailsForMultiHyperlinkId list.
     */
    internal inner class SelectActiveItemsWithDetailsForMultiHyperlinkIdQuery<out T : Any>(
        val multi_hyperlink_id: UUID,
        mapper: (SqlCursor) -> T
    ) : Query<T>(selectActiveItemsWithDetailsForMultiHyperlinkId, mapper) {
        /**
         * The inner join drops any link whose attachment_id has no attachments row. The link's
         * URLs are aliased so they stay distinct from the attachment's own flattened_file_url and
         * thumb_url. Only the link's deleted_at is filtered; the attachment's deleted_at is
         * returned as a column.
         */
        override fun execute(): SqlCursor = driver.executeQuery(866864374, """
        |SELECT
        |    amh.id AS amh_id,
        |    amh.multi_hyperlink_id AS amh_multi_hyperlink_id,
        |    amh.flattened_file_url AS amh_flattened_url,
        |    amh.thumb_url AS amh_thumb_url,
        |    attachments.*
        |FROM attachments_multi_hyperlink AS amh
        |    INNER JOIN attachments ON attachments.id = amh.attachment_id
        |WHERE amh.multi_hyperlink_id = ? AND
        |    amh.deleted_at IS NULL
        """.trimMargin(), 1) {
          // The multi-hyperlink id is encoded with the link table's adapter because it is compared
          // against amh.multi_hyperlink_id.
          bindString(1,
              database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
        }

        override fun toString(): String =
                "AttachmentMultiHyperlink.sq:selectActiveItemsWithDetailsForMultiHyperlinkId"
    }

    /**
     * Holds the attachment id for the sheet and floorplan lookup and registers in the
     * selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId list.
     */
    internal inner class SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentIdQuery<out T : Any>(
        val attachment_id: UUID,
        mapper: (SqlCursor) -> T
    ) : Query<T>(selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId, mapper) {
        /**
         * Follows the chain link to multi_hyperlinks to sheets to floorplans. A row appears only
         * when every row in the chain exists and none of the four has deleted_at set. An
         * attachment with two active links yields two rows, one per multi-hyperlink.
         */
        override fun execute(): SqlCursor = driver.executeQuery(-891362510, """
        |SELECT
        |    sheets.project_id AS sheet_project_id,
        |    sheets.id AS sheet_id,
        |    sheets.name AS sheet_name,
        |    sheets.description AS sheet_desc,
        |    sheets.floorplan_id AS floorplan_id,
        |    floorplans.description AS floorplan_description,
        |    floorplans.name AS floorplan_name,
        |    attachments_multi_hyperlink.multi_hyperlink_id AS multi_hyperlink_id,
        |    attachments_multi_hyperlink.device_created_at AS attachments_multi_hyperlink_device_created_at
        |FROM attachments_multi_hyperlink
        |    INNER JOIN multi_hyperlinks ON multi_hyperlinks.id = attachments_multi_hyperlink.multi_hyperlink_id
        |    INNER JOIN sheets ON sheets.id = multi_hyperlinks.sheet_id
        |    INNER JOIN floorplans ON floorplans.id = sheets.floorplan_id
        |WHERE
        |    attachments_multi_hyperlink.attachment_id = ? AND
        |    attachments_multi_hyperlink.deleted_at IS NULL AND
        |    multi_hyperlinks.deleted_at IS NULL AND
        |    floorplans.deleted_at IS NULL AND
        |    sheets.deleted_at IS NULL
        """.trimMargin(), 1) {
          // The single placeholder is the attachment id, encoded with the link table's
          // attachment_id adapter.
          bindString(1,
              database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.encode(attachment_id))
        }

        /**
         * Like the other query classes, returns a fixed label naming the statement, independent of
         * the bound attachment id.
         */
        override fun toString(): String =
                "AttachmentMultiHyperlink.sq:selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId"
    }
}
