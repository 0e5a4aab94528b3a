/*
 * Function object returning the Rfi held by a FatRfi wrapper.
 */
package net.cydalio.app.lib

import net.cydalio.models.Rfi
import net.cydalio.models.lib.FatRfi

object RfiExtractor : (FatRfi) -> Rfi {

    override fun invoke(it: FatRfi): Rfi {
        return it.rfi
    }
}
