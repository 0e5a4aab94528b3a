package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.PmModel

/**
 * Common view of a wrapped [PmModel] together with data derived from it.
 */
sealed interface FatPmModel {

    /** PM group the wrapped model is assigned to */
    val assigneePmGroupId: UUID?
    /**
     * The wrapped model that the derived data belongs to.
     */
    val pmModel: PmModel

    val isClosed: Boolean
}
