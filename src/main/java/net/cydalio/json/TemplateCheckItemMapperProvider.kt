/*
 * Singleton supplier typed as () -> Mapper<TemplateCheckItem>; callers see only the Mapper type,
 * though each call builds a new TemplateCheckItemMapper.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.TemplateCheckItemMapper
import net.cydalio.models.TemplateCheckItem

internal object TemplateCheckItemMapperProvider : () -> Mapper<TemplateCheckItem> {
    override fun invoke(): Mapper<TemplateCheckItem> = TemplateCheckItemMapper()
}
