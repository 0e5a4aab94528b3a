/*
 * Each call of this singleton function object creates a separate FormSectionMapper instance.
 */
package net.cydalio.json

import net.cydalio.json.mappers.FormSectionMapper

internal object FormSectionMapperProvider : () -> FormSectionMapper {
    override fun invoke(): FormSectionMapper = FormSectionMapper()
}
