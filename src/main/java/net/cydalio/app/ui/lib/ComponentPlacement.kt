/*
 * Wraps a UI component together with its placement values and exposes them through LocatedItem.
 * Every getter returns a constructor value unchanged, so nothing is computed here.
 */
package net.cydalio.app.ui.lib

import android.graphics.Point
import android.graphics.PointF
import net.cydalio.widgets.components.ComponentSurface
import net.cydalio.widgets.lib.LocatedItem
import net.cydalio.widgets.lib.SizeProvider

class ComponentPlacement<UC: ComponentSurface>(
    private val widthInDefaultContainer: Int,
    private val heightInDefaultContainer: Int,
    private val anchorInDefaultContainer: Point,
    private val normalizedAnchorRelativeToSelf: PointF,
    private val maxDrawDimensions: SizeProvider?,
    private val defaultContainerDimensions: SizeProvider,
    private val allowToFlowOutsideChunkBounds: Boolean,
    private val allowToFlowOutsideParentBounds: Boolean,
    private val uiComponent: UC
): LocatedItem<UC> {

    override val component: UC
        get() = this.uiComponent

    override val style: SizeProvider?
        get() = this.maxDrawDimensions

    /**
     * index reports widthInDefaultContainer, and rank below reports heightInDefaultContainer, so
     * callers reading index or rank get these sizes.
     */
    override val index: Int
        get() = this.widthInDefaultContainer

    /**
     * isPinned reports allowToFlowOutsideChunkBounds, and isSelected below reports
     * allowToFlowOutsideParentBounds.
     */
    override val isPinned: Boolean
        get() = this.allowToFlowOutsideChunkBounds

    override val pixelCenter: Point
        get() = this.anchorInDefaultContainer

    override val rank: Int
        get() = this.heightInDefaultContainer

    override val geometry: SizeProvider
        get() = this.defaultContainerDimensions

    /**
     * center is the anchor normalized to the component's own size, while pixelCenter holds the
     * anchor as a point in the default container.
     */
    override val center: PointF
        get() = this.normalizedAnchorRelativeToSelf

    override val isSelected: Boolean
        get() = this.allowToFlowOutsideParentBounds
}
