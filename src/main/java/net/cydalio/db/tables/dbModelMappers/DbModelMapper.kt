/*
 * Contract for turning a database row type into its Model type.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.models.Model

internal interface DbModelMapper<M : Model<*>, DM> {
    fun DM.mapToModel(): M

    fun List<DM>.mapToModels() = map { it.mapToModel() }
}
