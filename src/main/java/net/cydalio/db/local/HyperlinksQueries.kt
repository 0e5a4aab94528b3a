/*
 * Declares the database operations on hyperlink rows: fetch one by id, write whole rows, delete by
 * ids, by project or all, and list or fetch active hyperlinks of each kind (attachment, form,
 * floorplan), each kind with its own row type. Reads return a Query that runs only when one of its
 * execute methods is called. As a Transacter, the interface lets several writes share one
 * transaction so they commit or roll back together.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

public interface HyperlinksQueries : Transacter {
    public fun selectById(id: UUID): Query<Hyperlinks>

    /**
     * Arguments are positional and six of them are UUIDs (project_id, id, sheet_id, floorplan_id,
     * attachment_id, form_id), so a call with two of them swapped still compiles and writes the
     * wrong column.
     */
    public fun insert(project_id: UUID, creator_user_id: Long, last_editor_user_id: Long,
            created_at: DateTime?, updated_at: DateTime?, device_created_at: DateTime,
            device_updated_at: DateTime, deleted_at: DateTime?, id: UUID, description: String?,
            position_x: Int?, position_y: Int?, sheet_id: UUID, floorplan_id: UUID?, attachment_id:
            UUID?, form_id: UUID?)

    public fun insertOrReplace(project_id: UUID, creator_user_id: Long, last_editor_user_id: Long,
            created_at: DateTime?, updated_at: DateTime?, device_created_at: DateTime,
            device_updated_at: DateTime, deleted_at: DateTime?, id: UUID, description: String?,
            position_x: Int?, position_y: Int?, sheet_id: UUID, floorplan_id: UUID?, attachment_id:
            UUID?, form_id: UUID?)

    /**
     * Here id is the last argument, after all other columns, unlike insert where it sits before
     * description, so arguments cannot be passed in insert's order.
     */
    public fun update(
        project_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        description: String?,
        position_x: Int?,
        position_y: Int?,
        sheet_id: UUID,
        floorplan_id: UUID?,
        attachment_id: UUID?,
        form_id: UUID?,
        id: UUID
    )

    public fun deleteAll()

    public fun deleteByProjectId(project_id: UUID)

    public fun deleteByIds(id: Collection<UUID>)

    public fun selectActiveAttachmentHyperlinks(sheet_id: UUID):
            Query<SelectActiveAttachmentHyperlinks>

    public fun selectActiveAttachmentHyperlink(id: UUID): Query<SelectActiveAttachmentHyperlink>

    public fun selectActiveFormHyperlinks(sheet_id: UUID): Query<SelectActiveFormHyperlinks>

    public fun selectActiveFormHyperlink(id: UUID): Query<SelectActiveFormHyperlink>

    public fun selectActiveFloorplanHyperlinks(sheet_id: UUID):
            Query<SelectActiveFloorplanHyperlinks>

    public fun selectActiveFloorplanHyperlink(id: UUID): Query<SelectActiveFloorplanHyperlink>
}
