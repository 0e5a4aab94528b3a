/*
 * Declares the operations on Bubble_markup rows: deletes, insert and insertOrReplace writes, an
 * update, and two reads. Reads return SQLDelight Query objects, which touch the database only when
 * executed, for example with executeAsOneOrNull. Extending Transacter lets callers wrap several
 * writes in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

interface BubbleMarkupQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun insert(
    id: UUID,
    geo_data: GeoData,
    bubble_id: UUID,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  fun insertOrReplace(
    id: UUID,
    geo_data: GeoData,
    bubble_id: UUID,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  fun selectById(id: UUID): Query<Bubble_markup>

  fun selectActiveMarkupEntityForBubbleMarkupByBubbleId(bubble_id: UUID):
      Query<SelectActiveMarkupEntityForBubbleMarkupByBubbleId>

  /**
   * Every column except id is passed as a new value, with id last. Bubble_markup.Adapter declares
   * a GeoData-to-String adapter for geo_data.
   */
  fun update(
    geo_data: GeoData,
    bubble_id: UUID,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  )
}
