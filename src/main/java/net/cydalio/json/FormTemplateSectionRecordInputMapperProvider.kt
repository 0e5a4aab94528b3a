/*
 * Singleton supplier of FormTemplateSectionRecordInputMapper; every call constructs another
 * instance and returns it as the concrete class, not an interface.
 */
package net.cydalio.json

import net.cydalio.json.mappers.FormTemplateSectionRecordInputMapper

internal object FormTemplateSectionRecordInputMapperProvider : () -> FormTemplateSectionRecordInputMapper {
    override fun invoke(): FormTemplateSectionRecordInputMapper = FormTemplateSectionRecordInputMapper()
}
