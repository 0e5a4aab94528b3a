/*
 * Singleton function object yielding Mapper<Bubble>; every call constructs a new BubbleMapper, and
 * nothing is cached.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.BubbleMapper
import net.cydalio.models.Bubble

internal object BubbleMapperProvider : () -> Mapper<Bubble> {
    override fun invoke(): Mapper<Bubble> = BubbleMapper()
}
