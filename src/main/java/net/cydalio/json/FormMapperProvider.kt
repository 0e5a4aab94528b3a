/*
 * Singleton supplier constructing a new FormMapper on each invoke, typed as that concrete class.
 */
package net.cydalio.json

import net.cydalio.json.mappers.FormMapper

internal object FormMapperProvider : () -> FormMapper {
    override fun invoke(): FormMapper = FormMapper()
}
