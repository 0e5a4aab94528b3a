/*
 * Pairs each model with the bounds of its geometry, then sorts the pairs using this class as the
 * comparator. Non-text markups come before text ones, and non-text markups are ordered by area in
 * reversed compareNullsFirst order. Text pairs and area ties are ordered by device update time.
 */
package net.cydalio.app.ui.lib

import android.graphics.RectF
import net.cydalio.collections.SortedCollectionUtils
import net.cydalio.models.GeoModel
import net.cydalio.models.RemoteAndDeviceUpdatable
import app.util.SortComparators
import app.cydalio.view.MarkupWithBounds
import app.widgets.MarkupGeometry

/**
 * Applies a geometric area sort to a set of markups.
 */
class ModelSorter<M, ID>: DeferredCall.Transform<Collection<M>, List<MarkupWithBounds<out M>>>, Comparator<MarkupWithBounds<out M>> where M: GeoModel<out ID>, M: RemoteAndDeviceUpdatable<out ID>, ID:Comparable<ID> {
    /**
     * Scratch rectangle reused for every model; its four values are read into each
     * MarkupWithBounds before the next model overwrites it.
     */
    private val bounds = RectF()

    /**
     * A null pair or any missing link in the chain yields false, so it counts as non-text.
     */
    private fun MarkupWithBounds<out M>?.isTextModel(): Boolean {
        val style = this?.markup?.geoData?.properties?.style
        return style == net.cydalio.geo.GeoData.Properties.Style.TEXT
    }

    override fun compare(o1: MarkupWithBounds<out M>?, o2: MarkupWithBounds<out M>?): Int {
        val area = -SortComparators.compareNullsFirst(o1?.area, o2?.area)
        return if (o1.isTextModel() && !o2.isTextModel()) {
            1
        } else if (!o1.isTextModel() && o2.isTextModel()) {
            -1
        } else if (area != 0 && (!o1.isTextModel() || !o2.isTextModel())) {
            // This is reached only when both sides have the same text flag, so it applies just to
            // two non-text markups with different areas; two text markups skip area entirely.
            area
        } else {
            SortComparators.compareByDeviceUpdatedAt(o1?.markup, o2?.markup, true)
        }
    }

    override fun apply(input: Collection<M>): List<MarkupWithBounds<M>> {
        val output = input.map { markup ->
            val data = markup.geoData
            MarkupGeometry.computeGeometryBounds(data, bounds)
            MarkupWithBounds(markup, bounds.left, bounds.top, bounds.right, bounds.bottom)
        }.toMutableList()
        SortedCollectionUtils.sortSafely(output, this)
        return output
    }
}
