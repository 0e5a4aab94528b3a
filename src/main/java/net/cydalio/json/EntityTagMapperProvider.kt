/*
 * Singleton supplier; each call returns a new EntityTagMapper, typed as that concrete class.
 */
package net.cydalio.json

import net.cydalio.json.mappers.EntityTagMapper

internal object EntityTagMapperProvider : () -> EntityTagMapper {
    override fun invoke(): EntityTagMapper = EntityTagMapper()
}
