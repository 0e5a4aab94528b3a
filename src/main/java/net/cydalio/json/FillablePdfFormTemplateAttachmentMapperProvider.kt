/*
 * Supplies FillablePdfFormTemplateAttachmentMapper instances through a singleton function object;
 * every invocation allocates another instance instead of reusing one.
 */
package net.cydalio.json

import net.cydalio.json.mappers.FillablePdfFormTemplateAttachmentMapper

internal object FillablePdfFormTemplateAttachmentMapperProvider : () -> FillablePdfFormTemplateAttachmentMapper {
    override fun invoke(): FillablePdfFormTemplateAttachmentMapper = FillablePdfFormTemplateAttachmentMapper()
}
