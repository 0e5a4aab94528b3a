package app.annotation

import android.graphics.Matrix
import android.graphics.Path

class PathBuffer {

    // Source path, in untransformed coordinates
    val sourcePath = Path()
    // Transformed path, for drawing to canvas (unless the caller edits it!)
    val transformedPath = Path()
    // Matrix to reuse as we reuse the path object
    private val matrix = Matrix()

    /**
     * rewind clears the paths but keeps their internal storage for reuse.
     */
    fun resetPaths() {
        sourcePath.rewind()
        transformedPath.rewind()
    }

    /**
     * This gives an untransformed copy, for when the source is already in canvas coordinates.
     */
    fun copySourceToTransformed() {
        // Copy the source path by rewinding and adding it
        transformedPath.rewind()
        transformedPath.addPath(sourcePath)
    }

    /**
     * Fills the transformed path with the source path translated by ([translateByX], [translateByY])
     * and then scaled by [scale].
     */
    fun transform(scale: Float,
                  translateByX: Float,
                  translateByY: Float) {

        matrix.reset()
        transformedPath.rewind()

        // translate first, then scale
        matrix.setTranslate(translateByX, translateByY)
        // With postScale the scale is applied after the translate, so the offset is also scaled.
        // For example, translate 10 and scale 2 map x=0 to 20.
        matrix.postScale(scale, scale)
        transformedPath.addPath(sourcePath, matrix)
    }
}
