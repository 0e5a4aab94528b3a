/*
 * Stores the spec id under "spec_id" in the given JSON, replacing any earlier value, with invoke
 * delegating to setSpecId.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class SpecIdPropertyWriter(
    private val specId: UUID
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return setSpecId(rawValue)
    }

    fun setSpecId(json: JSONObject) {
        json.put("spec_id", specId)
    }
}
