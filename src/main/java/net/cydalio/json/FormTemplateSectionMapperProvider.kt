/*
 * Singleton function object; each invoke yields a distinct FormTemplateSectionMapper, so two calls
 * never share an instance.
 */
package net.cydalio.json

import net.cydalio.json.mappers.FormTemplateSectionMapper

internal object FormTemplateSectionMapperProvider : () -> FormTemplateSectionMapper {
    override fun invoke(): FormTemplateSectionMapper = FormTemplateSectionMapper()
}
