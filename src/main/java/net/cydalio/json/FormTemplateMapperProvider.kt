/*
 * Singleton supplier producing a new FormTemplateMapper per invocation, under its concrete class
 * type.
 */
package net.cydalio.json

import net.cydalio.json.mappers.FormTemplateMapper

internal object FormTemplateMapperProvider : () -> FormTemplateMapper {
    override fun invoke(): FormTemplateMapper = FormTemplateMapper()
}
