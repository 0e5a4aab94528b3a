/*
 * Writes the stored spec id under "spec_id" into the JSON passed to invoke, changing it in place
 * and returning nothing.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class SpecIdPropertyApplier(
        private val specId: UUID
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return applySpecId(rawValue)
    }

    fun applySpecId(json: JSONObject) {
        json.put("spec_id", specId)
    }
}
