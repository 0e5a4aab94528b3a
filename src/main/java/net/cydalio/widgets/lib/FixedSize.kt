package net.cydalio.widgets.lib

/**
 * A size that never changes.
 */
data class FixedSize(override val width: Int, override val height: Int) : SizeProvider
