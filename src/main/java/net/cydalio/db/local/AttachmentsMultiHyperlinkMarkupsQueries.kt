/*
 * Declares the queries on the local table of markups that tie an attachment to a multi hyperlink,
 * each row typed as Attachments_multi_hyperlink_markups. Read methods return lazy SQLDelight Query
 * objects that run only when executed, while write methods act at once. Since it extends
 * Transacter, several writes can be grouped in one transaction.
 */
package net.cydalio.db.local
import com.squareup.sqldelight.Query
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

interface AttachmentsMultiHyperlinkMarkupsQueries : com.squareup.sqldelight.Transacter {
    /**
     * Yields one Long count for the given pair of attachment and multi hyperlink ids.
     */
    public fun countMarkupsByAttachmentIdAndMultiHyperlinkId(
        attachment_id: java.util.UUID,
        multi_hyperlink_id: java.util.UUID
    ): com.squareup.sqldelight.Query<kotlin.Long>


    /**
     * Removes each row whose id appears in the collection, all in one call.
     */
    public fun deleteByIds(id: kotlin.collections.Collection<java.util.UUID>): Unit


    public fun deleteAll(): Unit


    public fun selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId(
        attachment_id: java.util.UUID,
        multi_hyperlink_id: java.util.UUID
    ): com.squareup.sqldelight.Query<Attachments_multi_hyperlink_markups>


    public fun selectById(id: java.util.UUID): com.squareup.sqldelight.Query<Attachments_multi_hyperlink_markups>


    public fun deleteByProjectId(project_id: java.util.UUID): Unit


    /**
     * Takes the row id last, after the new column values; every listed column is overwritten,
     * including geo_data and the nullable timestamps.
     */
    public fun update(
        project_id: UUID,
        attachments_multi_hyperlink_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        geo_data: GeoData,
        deleted_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        created_at: DateTime?,
        updated_at: DateTime?,
        id: UUID
    ): Unit


    /**
     * Takes the same parameters as insert, with id first rather than last as in update.
     */
    public fun insertOrReplace(
        id: UUID,
        project_id: UUID,
        attachments_multi_hyperlink_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        geo_data: GeoData,
        deleted_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        created_at: DateTime?,
        updated_at: DateTime?
    ): Unit


    public fun insert(
        id: UUID,
        project_id: UUID,
        attachments_multi_hyperlink_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        geo_data: GeoData,
        deleted_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        created_at: DateTime?,
        updated_at: DateTime?
    ): Unit
}
