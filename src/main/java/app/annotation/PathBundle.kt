/*
 * Groups the stroke, fill and text PathBuffers of one annotation and applies each bulk operation
 * to all three in that order.
 */
package app.annotation

class PathBundle {

    val stroke = PathBuffer()
    val fill = PathBuffer()
    val text = PathBuffer()

    /**
     * Checks the fill buffer's sourcePath, not its transformedPath.
     */
    val hasFill: Boolean get() = !this.fill.sourcePath.isEmpty
        
    fun clearAll() {
        stroke.resetPaths()
        fill.resetPaths()
        text.resetPaths()
    }

    fun resetAll() {
        stroke.copySourceToTransformed()
        fill.copySourceToTransformed()
        text.copySourceToTransformed()
    }

    fun transformAll(scale: Float, translateX: Float, translateY: Float) {
        stroke.transform(scale, translateX, translateY)
        fill.transform(scale, translateX, translateY)
        text.transform(scale, translateX, translateY)
    }
}
