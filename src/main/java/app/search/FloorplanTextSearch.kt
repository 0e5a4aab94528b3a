/*
 * Finds a query in sheet plan text, ignoring case, and turns each hit into highlight boxes.
 * searchFloorplans runs findMatches on each plan text of a known sheet, groups the matches by
 * sheet id and builds one result per sheet that has a floorplan. findMatches ties hit positions to
 * stored character ranges, then scales and rotates their boxes.
 */
package app.search

import androidx.collection.ArrayMap
import java.util.Locale
import java.util.UUID
import kotlin.math.abs
import net.cydalio.models.Floorplan
import net.cydalio.models.PlanText
import net.cydalio.models.Sheet
import net.cydalio.models.lib.MatchContent
import net.cydalio.models.lib.MatchKind
import net.cydalio.models.lib.PlanTextEntry

object FloorplanTextSearch {

    /**
     * At or below this many sheets the grouping map is a compact ArrayMap; above it, a HashMap
     * keeps lookups fast.
     */
    private const val ARRAY_MAP_SIZE_BOUNDARY = 300

    fun searchFloorplans(
        sheetIdToSheetsMap: Map<UUID, Sheet>,
        sheetIdToFloorplanMap: Map<UUID, Floorplan>,
        planTextResults: List<PlanText>,
        query: String
    ): List<FloorplanSearchResult> {
        val floorplans = mutableListOf<FloorplanSearchResult>()
        val sheetToMatchContents: MutableMap<UUID, MutableList<MatchContent>> =
            if (sheetIdToSheetsMap.size <= ARRAY_MAP_SIZE_BOUNDARY) {
                ArrayMap<UUID, MutableList<MatchContent>>()
            } else {
                HashMap()
            }
        // Plan texts of unknown sheets are skipped; several plan texts of one sheet add to one
        // shared list.
        planTextResults.forEach { planText ->
            sheetIdToSheetsMap[planText.sheetId]?.let { sheet ->
                findMatches(planText, query, sheet)
                    .also {
                        if (it.isEmpty()) {
                            // Skips only this plan text, so a sheet gets a map entry only when it
                            // has a match.
                            return@let
                        }

                        val matchesList = sheetToMatchContents.getOrPut(planText.sheetId) { mutableListOf() }
                        matchesList.addAll(it)
                    }
            }
        }

        // Sheets without a floorplan are dropped; output follows the map's iteration order, not
        // planTextResults.
        sheetToMatchContents.forEach { (sheetId, matches) ->
            sheetIdToFloorplanMap[sheetId]?.let {
                floorplans.add(
                    FloorplanSearchResult(
                        score = 0.5f,
                        matchKind = MatchKind.FULL_TEXT,
                        matchContent = matches,
                        entity = it
                    )
                )
            }
        }

        return floorplans
    }

    private fun findMatches(planText: PlanText, query: String, sheet: Sheet): List<MatchContent> {
        val queryLower = query.lowercase(Locale.getDefault())
        val planTextLower = planText.text.lowercase(Locale.getDefault())
        val startIndices = mutableListOf<Int>()
        var index = planTextLower.indexOf(queryLower)
        while (index >= 0) {
            startIndices.add(index)
            // Stepping one past each hit keeps overlaps: "aa" in "aaa" yields 0 and 1; an empty
            // query hits every index.
            index = planTextLower.indexOf(queryLower, index + 1)
        }

        // Binary search for matches, don't do expensive highlight calculations if we don't have to
        val rangeCoordinates = PlanTextEntry.RangeCoordinate.fromFlattenedString(planText.rangeCoordinates)
        return startIndices.map {
            val queryEnd = it + queryLower.length
            // Both searches need exact matches on ranges sorted by start and by end; a hit that
            // does not start exactly at a range start is dropped.
            val startMatchesIndex = rangeCoordinates.binarySearch { e ->
                e.start - it
            }
            if (startMatchesIndex < 0) return@map null

            // On a miss, abs gives insertion point + 1: with range ends 4, 9, 14 and queryEnd 7,
            // the search returns -2, so the end is 2.
            var endMatchesIndex =
                abs(rangeCoordinates.binarySearch { e -> e.end - queryEnd })
            // A match at 5 ending at 9 finds range 1 in both searches; bumping the end to 2 keeps
            // subList from being empty.
            if (endMatchesIndex == startMatchesIndex) endMatchesIndex++
            MatchContent(
                text = queryLower,
                highlights = rangeCoordinates.subList(startMatchesIndex, endMatchesIndex).map { range ->
                    range.toMatchContentHighlight()
                        .scaleHighlight(sheet.scaleFactorForPtsHighlights)
                        .rotateHighlight(
                            fileWidth = sheet.fileWidth ?: 1,
                            fileHeight = sheet.fileHeight ?: 1,
                            rotateDegrees = sheet.rotateDegrees
                        )
                },
                sheetId = planText.sheetId
            )
        }.filterNotNull()
    }

    /**
     * Multiplies each edge by the sheet's factor and truncates toward zero: 101 at 0.5 becomes 50.
     */
    private fun MatchContent.Highlight.scaleHighlight(scaleFactorForHighlights: Double): MatchContent.Highlight {
        return MatchContent.Highlight(
            xmin = (xmin * scaleFactorForHighlights).toInt(),
            xmax = (xmax * scaleFactorForHighlights).toInt(),
            ymin = (ymin * scaleFactorForHighlights).toInt(),
            ymax = (ymax * scaleFactorForHighlights).toInt()
        )
    }

    private fun MatchContent.Highlight.rotateHighlight(
        fileWidth: Int,
        fileHeight: Int,
        rotateDegrees: Int?
    ): MatchContent.Highlight {
        return when {
            // Swaps axes and mirrors x; the mirrored edges come out reversed, so ymin 10 and ymax
            // 20 at width 100 give xmin 90 and xmax 80.
            rotateDegrees == 90 -> {
                MatchContent.Highlight(
                    xmin = fileWidth - ymin,
                    xmax = fileWidth - ymax,
                    ymin = xmin,
                    ymax = xmax
                )
            }

            rotateDegrees == 180 -> {
                MatchContent.Highlight(
                    xmin = fileWidth - xmin,
                    xmax = fileWidth - xmax,
                    ymin = fileHeight - ymin,
                    ymax = fileHeight - ymax
                )
            }

            rotateDegrees == 270 -> {
                MatchContent.Highlight(
                    xmin = ymin,
                    xmax = ymax,
                    ymin = fileHeight - xmin,
                    ymax = fileHeight - xmax
                )
            }

            else -> {
                // Any other angle, null included, keeps the box unchanged.
                MatchContent.Highlight(
                    xmin = xmin,
                    xmax = xmax,
                    ymin = ymin,
                    ymax = ymax
                )
            }
        }
    }
}
