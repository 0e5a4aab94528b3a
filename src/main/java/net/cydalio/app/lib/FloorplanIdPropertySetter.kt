/*
 * Writes the stored floorplan id under "floorplan_id" into the JSON passed in, changing it in
 * place and tracking nothing.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class FloorplanIdPropertySetter(
        private val floorplanId: UUID
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return setFloorplanId(rawValue)
    }

    fun setFloorplanId(json: JSONObject) {
        json.put("floorplan_id", floorplanId)
    }
}
