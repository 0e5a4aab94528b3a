/*
 * Holds matched text, its highlight rectangles given as x and y bounds, and an optional sheet id.
 */
package net.cydalio.models.lib

import java.util.UUID

data class MatchContent(val text: String,
                        val highlights: List<Highlight>,
                        val sheetId: UUID? = null) {
	data class Highlight(val xmin: Int,
	                     val xmax: Int,
	                     val ymin: Int,
	                     val ymax: Int)
}
