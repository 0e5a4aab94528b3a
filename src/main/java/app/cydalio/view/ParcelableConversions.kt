/*
 * Converts match content and its highlight boxes between the library model types and their
 * Parcelable counterparts in both directions, copying each field and mapping lists element by
 * element, so a round trip keeps list order and coordinates.
 */
package app.cydalio.view

import net.cydalio.models.lib.MatchContent

fun ParcelableMatchContent.toMatchContent() =
    MatchContent(pText, pHighlights.map {
        MatchContent.Highlight(it.xmin, it.xmax, it.ymin, it.ymax)
    })

fun ParcelableMatchContentForPlan.toMatchContentForPlan() =
    MatchContentForPlan(floorplanId, matchContentList.map { it.toMatchContent() })

fun MatchContent.toParcelable() =
    ParcelableMatchContent(text, highlights.map {
        ParcelableHighlight(it.xmin, it.xmax, it.ymin, it.ymax)
    })

fun MatchContentForPlan.toParcelableMatchContentForPlan() =
    ParcelableMatchContentForPlan(floorplanId, matchContentList.map { it.toParcelable() })
