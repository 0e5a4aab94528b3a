package app.canvas.widgets

import net.cydalio.widgets.views.lib.Corner

/**
 * Provides the [Corner] for a given adapter position.
 */
interface CornerLookup { fun cornerAt(adapterPosition: Int): Corner? }
