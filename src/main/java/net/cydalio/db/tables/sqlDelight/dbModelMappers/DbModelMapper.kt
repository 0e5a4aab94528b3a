package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.models.Model

/**
 * @param M type of resulting domain model
 * @param DM type of the DB representation of the model [M]
 */
interface DbModelMapper<M : Model<*>, DM> {

    /**
     * Converts one DB row of type DM to its domain model M.
     */
    fun DM.mapToModel(): M

    /**
     * Maps element by element, keeping order and size.
     */
    fun List<DM>.mapToModels(): List<M> = map { it.mapToModel() }

}
