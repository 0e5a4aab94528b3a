/*
 * A query interface over plan text rows that inherits transaction support from Transacter. Every
 * parameter is nullable. Selects and the count return SqlDelight Query objects that run when
 * executed, not when created.
 */
package planText

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID

interface PlanTextQueries2 : Transacter {
    fun deleteAll()

    fun insert(
        id: UUID?,
        project_id: UUID?,
        sheet_id: UUID?,
        text: String?,
        range_coordinates: String?
    )

    /**
     * Unlike insert, id comes last, after the values being written.
     */
    fun update(
        project_id: UUID?,
        sheet_id: UUID?,
        text: String?,
        range_coordinates: String?,
        id: UUID?
    )

    fun insertOrReplace(
        id: UUID?,
        project_id: UUID?,
        sheet_id: UUID?,
        text: String?,
        range_coordinates: String?
    )

    fun selectForQuery(
        query: String?,
        sheet_id: UUID?
    ): Query<PlanText2>

    fun selectById(id: UUID?): Query<PlanText2>

    fun deleteByProjectId(project_id: UUID?)

    /**
     * Bulk deletes take collections, so many sheets or rows can be removed in one call.
     */
    fun deleteBySheetIds(sheet_id: Collection<UUID?>)

    fun deleteByIds(id: Collection<UUID?>)

    fun countEntries(): Query<Long>

}
