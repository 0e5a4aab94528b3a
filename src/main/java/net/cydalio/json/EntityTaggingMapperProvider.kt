/*
 * Singleton supplier whose invoke builds a new EntityTaggingMapper each time, exposing the
 * concrete class type.
 */
package net.cydalio.json

import net.cydalio.json.mappers.EntityTaggingMapper

internal object EntityTaggingMapperProvider : () -> EntityTaggingMapper {
    override fun invoke(): EntityTaggingMapper = EntityTaggingMapper()
}
