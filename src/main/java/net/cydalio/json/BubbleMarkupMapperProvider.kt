/*
 * Singleton usable as a () -> Mapper<BubbleMarkup> value; each invoke returns a freshly
 * constructed BubbleMarkupMapper, never a shared one.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.BubbleMarkupMapper
import net.cydalio.models.BubbleMarkup

internal object BubbleMarkupMapperProvider : () -> Mapper<BubbleMarkup> {
    override fun invoke(): Mapper<BubbleMarkup> = BubbleMarkupMapper()
}
