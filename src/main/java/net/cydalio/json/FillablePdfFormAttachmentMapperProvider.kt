/*
 * Singleton no-argument function returning a fresh FillablePdfFormAttachmentMapper per call; its
 * declared result is the concrete class, so callers see all its members.
 */
package net.cydalio.json

import net.cydalio.json.mappers.FillablePdfFormAttachmentMapper

internal object FillablePdfFormAttachmentMapperProvider : () -> FillablePdfFormAttachmentMapper {
    override fun invoke(): FillablePdfFormAttachmentMapper = FillablePdfFormAttachmentMapper()
}
