/*
 * Singleton supplier typed as () -> Mapper<TemplateChecklist>; each invoke constructs a new
 * TemplateChecklistMapper and exposes it only as a Mapper.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.TemplateChecklistMapper
import net.cydalio.models.TemplateChecklist

internal object TemplateChecklistMapperProvider : () -> Mapper<TemplateChecklist> {
    override fun invoke(): Mapper<TemplateChecklist> = TemplateChecklistMapper()
}
