/*
 * Builds RfiRelation.RfiSlim from decoded data by binding its five properties to named keys.
 * company_code is the only key that differs from its property name. create reads each field with
 * value.of and passes the values positionally, so their order must match the RfiSlim constructor.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.FieldMapping
import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field

import java.util.UUID

import net.cydalio.models.Rfi
import net.cydalio.models.RfiRelation

class RfiSlimMapper : Mapper<RfiRelation.RfiSlim>() {

    private val id = field(RfiRelation.RfiSlim::id, "id")
    private val name = field(RfiRelation.RfiSlim::name, "name")
    private val status = field(RfiRelation.RfiSlim::status, "status")
    private val number = field(RfiRelation.RfiSlim::number, "number")
    private val companyCode = field(RfiRelation.RfiSlim::companyCode, "company_code")

    override fun create(value: Value<RfiRelation.RfiSlim>): RfiRelation.RfiSlim {
        return RfiRelation.RfiSlim(
            value.of(id), value.of(name), value.of(status), value.of(number), value.of(companyCode))
    }
}
