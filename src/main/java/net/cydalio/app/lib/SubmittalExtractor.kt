package net.cydalio.app.lib

import net.cydalio.models.Submittal
import net.cydalio.models.lib.FatSubmittal

/**
 * Unwraps the submittal so its isDeleted flag decides the op.
 */
object SubmittalExtractor : (FatSubmittal) -> Submittal {

    override fun invoke(it: FatSubmittal): Submittal {
        return it.submittal
    }
}
