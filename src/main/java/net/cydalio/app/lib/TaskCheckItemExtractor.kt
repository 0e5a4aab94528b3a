/*
 * Function object unwrapping a FatTaskCheckItem to its TaskCheckItem for OpDeciderRegistry's
 * deletion check.
 */
package net.cydalio.app.lib

import net.cydalio.models.TaskCheckItem
import net.cydalio.models.lib.FatTaskCheckItem

object TaskCheckItemExtractor : (FatTaskCheckItem) -> TaskCheckItem {

    override fun invoke(it: FatTaskCheckItem): TaskCheckItem {
        return it.taskCheckItem
    }
}
