/*
 * Singleton () -> FormSectionRecordInputMapper; invoking it always constructs a new mapper, so two
 * calls never return the same object.
 */
package net.cydalio.json

import net.cydalio.json.mappers.FormSectionRecordInputMapper

internal object FormSectionRecordInputMapperProvider : () -> FormSectionRecordInputMapper {
    override fun invoke(): FormSectionRecordInputMapper = FormSectionRecordInputMapper()
}
