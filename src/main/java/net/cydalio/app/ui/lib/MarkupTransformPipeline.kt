/*
 * Chains two transforms over a collection of geo models. The geometry fitter runs first, and its
 * output is passed to the sorter, whose result is returned as the list of markups with bounds.
 */
package net.cydalio.app.ui.lib

import net.cydalio.models.GeoModel
import net.cydalio.models.RemoteAndDeviceUpdatable
import app.cydalio.view.MarkupWithBounds

class MarkupTransformPipeline<M, ID>(
    private val textMarkupBoundsTransformer: TextGeometryFitter<M, ID>,
    private val sortedMarkupsTransformer: ModelSorter<M, ID>
) : DeferredCall.Transform<Collection<M>, List<MarkupWithBounds<M>>>
        where M : GeoModel<ID>, M : RemoteAndDeviceUpdatable<ID>,
              ID : Comparable<ID> {

    override fun apply(input: Collection<M>): List<MarkupWithBounds<M>> =
        this.textMarkupBoundsTransformer.apply(input)
            .let { this.sortedMarkupsTransformer.apply(it) }

}
