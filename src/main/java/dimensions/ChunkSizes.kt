package dimensions

import net.cydalio.widgets.lib.SizeProvider

/** Size markers shared by the markup views. */
object ChunkSizes {
    /** The "no size known yet" marker; views compare against this instance. */
    val INVALID_DIMENSIONS: SizeProvider = object : SizeProvider {
        override val width: Int = -1
        override val height: Int = -1
    }

    val INVALID: SizeProvider get() = INVALID_DIMENSIONS
}
