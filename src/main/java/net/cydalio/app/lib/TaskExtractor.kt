/*
 * Function object returning the Task held by a FatTask wrapper.
 */
package net.cydalio.app.lib

import net.cydalio.models.Task
import net.cydalio.models.lib.FatTask

object TaskExtractor : (FatTask) -> Task {

    override fun invoke(it: FatTask): Task {
        return it.task
    }
}
