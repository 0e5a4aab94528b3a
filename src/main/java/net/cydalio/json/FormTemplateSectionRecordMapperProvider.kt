/*
 * Singleton () -> FormTemplateSectionRecordMapper; invoking it allocates a new mapper each time
 * rather than caching one.
 */
package net.cydalio.json

import net.cydalio.json.mappers.FormTemplateSectionRecordMapper

internal object FormTemplateSectionRecordMapperProvider : () -> FormTemplateSectionRecordMapper {
    override fun invoke(): FormTemplateSectionRecordMapper = FormTemplateSectionRecordMapper()
}
