/*
 * Function object giving the Hyperlink inside a HyperlinkInfo, for OpDeciderRegistry's hyperlink
 * decider.
 */
package net.cydalio.app.lib

import net.cydalio.models.Hyperlink
import net.cydalio.models.lib.HyperlinkInfo

object HyperlinkInfoExtractor : (HyperlinkInfo) -> Hyperlink {
    override fun invoke(it: HyperlinkInfo): Hyperlink {
        return it.hyperlink
    }
}
