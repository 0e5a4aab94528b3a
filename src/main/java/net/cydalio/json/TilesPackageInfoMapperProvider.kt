/*
 * Singleton () -> Mapper<TilesPackageInfo>; every call creates a new TilesPackageInfoMapper,
 * returned under the Mapper type rather than its class.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.TilesPackageInfoMapper
import net.cydalio.models.lib.TilesPackageInfo

internal object TilesPackageInfoMapperProvider : () -> Mapper<TilesPackageInfo> {
    override fun invoke(): Mapper<TilesPackageInfo> = TilesPackageInfoMapper()
}
