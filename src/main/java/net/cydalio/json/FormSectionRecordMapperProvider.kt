/*
 * Singleton supplier; invoke returns a brand-new FormSectionRecordMapper, declared with its
 * concrete type.
 */
package net.cydalio.json

import net.cydalio.json.mappers.FormSectionRecordMapper

internal object FormSectionRecordMapperProvider : () -> FormSectionRecordMapper {
    override fun invoke(): FormSectionRecordMapper = FormSectionRecordMapper()
}
