/*
 * Packs the 18 decoded columns of an active form hyperlink row into a SelectActiveFormHyperlinks
 * value without any conversion. Its signature matches the mapper type that
 * SelectActiveFormHyperlinksCursorMapper expects, so it can serve as that mapper.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectActiveFormHyperlinks
import org.joda.time.DateTime

internal object SelectActiveFormHyperlinksMapper : Function18<UUID, Long, Long, DateTime?,
    DateTime?, DateTime, DateTime, DateTime?, UUID, String?, Int?, Int?, UUID, UUID?, UUID?,
    UUID?, Long?, String, SelectActiveFormHyperlinks> {
  /**
   * Arguments are forwarded in the order received. If adjacent parameters of the same type, such
   * as the two hash longs, fell out of order with the constructor, they would swap without any
   * error.
   */
  override operator fun invoke(
    project_id: UUID,
    project_org_id_hash: Long,
    project_project_id_hash: Long,
    project_created_at: DateTime?,
    project_updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_deleted_at: DateTime?,
    id: UUID,
    title: String?,
    x_position: Int?,
    y_position: Int?,
    sheet_id_: UUID,
    floorplan_id: UUID?,
    attachment_id: UUID?,
    document_id: UUID?,
    number_of_active_blockers: Long?,
    form_template_name: String
  ): SelectActiveFormHyperlinks = SelectActiveFormHyperlinks(
    project_id,
    project_org_id_hash,
    project_project_id_hash,
    project_created_at,
    project_updated_at,
    device_created_at,
    device_updated_at,
    project_deleted_at,
    id,
    title,
    x_position,
    y_position,
    sheet_id_,
    floorplan_id,
    attachment_id,
    document_id,
    number_of_active_blockers,
    form_template_name
  )
}
