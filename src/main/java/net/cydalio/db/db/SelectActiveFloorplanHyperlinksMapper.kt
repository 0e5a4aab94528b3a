/*
 * Builds SelectActiveFloorplanHyperlinks values for the hyperlinks cursor mapper. As a stateless
 * Function17 it has the same parameter list as that mapper's lambda, so the decoded columns arrive
 * here and are copied by position into the constructor.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.Function17
import net.cydalio.db.local.SelectActiveFloorplanHyperlinks
import org.joda.time.DateTime

/** Builds a [SelectActiveFloorplanHyperlinks] row from the decoded column values. */
internal object SelectActiveFloorplanHyperlinksMapper : Function17<UUID,
        Long,
        Long,
        DateTime?,
        DateTime?,
        DateTime,
        DateTime,
        DateTime?,
        UUID,
        String?,
        Int?,
        Int?,
        UUID,
        UUID?,
        UUID?,
        UUID?,
        String,
        SelectActiveFloorplanHyperlinks> {
  /**
   * Position is the only link between parameters and constructor fields, so the renamed sheet_id_
   * still lands in the thirteenth slot. Reordering parameters of the same type here would compile
   * without any warning.
   */
  override fun invoke(
    project_id: UUID,
    localId: Long,
    syncVersion: Long,
    createdAt: DateTime?,
    updatedAt: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deletedAt: DateTime?,
    id: UUID,
    title: String?,
    sortOrder: Int?,
    pageNumber: Int?,
    sheet_id_: UUID,
    floorplanId: UUID?,
    attachmentId: UUID?,
    formId: UUID?,
    floorplans_name: String
  ): SelectActiveFloorplanHyperlinks = SelectActiveFloorplanHyperlinks(
    project_id,
    localId,
    syncVersion,
    createdAt,
    updatedAt,
    device_created_at,
    device_updated_at,
    deletedAt,
    id,
    title,
    sortOrder,
    pageNumber,
    sheet_id_,
    floorplanId,
    attachmentId,
    formId,
    floorplans_name
  )
}
