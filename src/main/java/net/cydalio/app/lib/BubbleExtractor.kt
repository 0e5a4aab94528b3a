/*
 * Function object unwrapping a FatBubble to its Bubble, for OpDeciderRegistry.
 */
package net.cydalio.app.lib

import net.cydalio.models.Bubble
import net.cydalio.models.lib.FatBubble

object BubbleExtractor : (FatBubble) -> Bubble {
    override fun invoke(it: FatBubble): Bubble {
        return it.bubble
    }
}
