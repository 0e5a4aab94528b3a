/*
 * Puts the stored spec id under "spec_id" in the caller's JSON, and invoke and setTaskSpecId both
 * perform this same write.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class SpecIdPropertySetter(
        private val specId: UUID
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return setTaskSpecId(rawValue)
    }

    fun setTaskSpecId(json: JSONObject) {
        json.put("spec_id", specId)
    }
}
