/*
 * Moshi model pairing a Floorplan entity with how it matched: an optional score, a match kind and
 * a list of matched content.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import net.cydalio.models.Floorplan
import net.cydalio.models.lib.MatchContent
import net.cydalio.models.lib.MatchKind

data class FloorplanResult(
        @Json(name = "score") private val score: Float?,
        @Json(name = "match_kind") private val matchKind: MatchKind,
        @Json(name = "match_content") val matchContent: List<MatchContent>,
        val entity: Floorplan)
