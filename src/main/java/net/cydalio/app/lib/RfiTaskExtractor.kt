/*
 * Function object returning the RfiTask held by a FatRfiTask, for OpDeciderRegistry.
 */
package net.cydalio.app.lib

import net.cydalio.models.RfiTask
import net.cydalio.models.lib.FatRfiTask

object RfiTaskExtractor : (FatRfiTask) -> RfiTask{

    override fun invoke(it: FatRfiTask): RfiTask {
        return it.rfiTask
    }
}
