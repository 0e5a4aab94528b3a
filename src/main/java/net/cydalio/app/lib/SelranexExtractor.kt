package net.cydalio.app.lib

import net.cydalio.models.Selranex
import net.cydalio.models.lib.FatSelranex

/**
 * Unwraps the selranex so its isDeleted flag decides the op.
 */
object SelranexExtractor : (FatSelranex) -> Selranex {

    override fun invoke(it: FatSelranex): Selranex {
        return it.selranex
    }
}
