/*
 * Writes the stored team id under "team_id" into the JSON passed in, changing it in place and
 * returning nothing.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class TeamIdPropertySetter(
        private val teamId: UUID
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return setTeamId(rawValue)
    }

    fun setTeamId(json: JSONObject) {
        json.put("team_id", teamId)
    }
}
