/*
 * Turns rfi_relations rows, each of which links two RFIs through rfi_1 and rfi_2, into RfiRelation
 * models. The two query mappers, one for each side of the link, rebuild the same base RfiRelation.
 * Each wraps it in a FatRfiRelation with the joined RFI name, company code, number and status.
 * Constructor arguments are passed by position, so their order must follow the model's parameter
 * order.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Rfi_relations
import net.cydalio.db.local.SelectActiveFatRfiRelationsForRfi1Id
import net.cydalio.db.local.SelectActiveFatRfiRelationsForRfi2Id
import net.cydalio.models.RfiRelation
import net.cydalio.models.lib.FatRfiRelation

object RfiRelationsDbModelMapper : DbModelMapper<RfiRelation, Rfi_relations> {
    override fun Rfi_relations.mapToModel(): RfiRelation {
        return RfiRelation(
            this.id,
            this.created_at,
            this.updated_at,
            this.device_created_at,
            this.device_updated_at,
            this.deleted_at,
            this.project_id,
            this.creator_user_id,
            this.last_editor_user_id,
            this.rfi_1,
            this.rfi_2
        )
    }

    /**
     * None of the joined columns is asserted here, so each keeps the nullability that the query
     * result type gives it when it reaches FatRfiRelation.
     */
    fun SelectActiveFatRfiRelationsForRfi1Id.mapToFatRfiRelation(): FatRfiRelation =
        FatRfiRelation(
            RfiRelation(
                this.id,
                this.created_at,
                this.updated_at,
                this.device_created_at,
                this.device_updated_at,
                this.deleted_at,
                this.project_id,
                this.creator_user_id,
                this.last_editor_user_id,
                this.rfi_1,
                this.rfi_2
            ),
            this.rfi_name,
            this.rfi_company_code,
            this.rfi_number,
            this.rfi_status
        )

    /**
     * The body is identical to the rfi_1 variant and only the receiver type differs, so a change
     * to one must be copied to the other.
     */
    fun SelectActiveFatRfiRelationsForRfi2Id.mapToFatRfiRelation(): FatRfiRelation =
        FatRfiRelation(
            RfiRelation(
                this.id,
                this.created_at,
                this.updated_at,
                this.device_created_at,
                this.device_updated_at,
                this.deleted_at,
                this.project_id,
                this.creator_user_id,
                this.last_editor_user_id,
                this.rfi_1,
                this.rfi_2
            ),
            this.rfi_name,
            this.rfi_company_code,
            this.rfi_number,
            this.rfi_status
        )
}
