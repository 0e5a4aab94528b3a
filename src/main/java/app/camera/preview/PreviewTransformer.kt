package app.camera.preview

import android.graphics.Matrix
import kotlin.math.max
import kotlin.math.min

/**
 * Matrices between a camera buffer (width x height, in sensor orientation) and a square viewport of
 * side `viewport`: canvas matrices for TextureView.setTransform and Canvas drawing, GL matrices for
 * the texture coordinates of the frame dispatcher, and view-to-buffer matrices for focus areas.
 * `fill` (oneSidePaddingAffected) crops the content to cover the viewport; otherwise it is fitted.
 */
object PreviewTransformer {

    val instance: PreviewTransformer = this

    /** Clockwise degrees the buffer content must turn to appear upright on the display. */
    private fun contentRotation(displayRotation: Int, sensorOrientation: Int, front: Boolean): Int =
        if (front) (sensorOrientation - displayRotation + 360) % 360 else (sensorOrientation + displayRotation) % 360

    /** Rotation of a still picture (Camera.Parameters.setRotation) for a device orientation in degrees. */
    fun computeRotationDegrees(front: Boolean, orientation: Int, sensorOrientation: Int): Int =
        if (front) (sensorOrientation - orientation + 360) % 360 else (sensorOrientation + orientation) % 360

    /** Buffer pixel coordinates to viewport coordinates: mirror (front), rotate, scale, centre. */
    private fun bufferToView(bufferWidth: Int, bufferHeight: Int, viewport: Int, rotation: Int, front: Boolean, fill: Boolean, out: Matrix) {
        val turned = rotation % 180 != 0
        val rw = (if (turned) bufferHeight else bufferWidth).toFloat()
        val rh = (if (turned) bufferWidth else bufferHeight).toFloat()
        val scale = if (fill) max(viewport / rw, viewport / rh) else min(viewport / rw, viewport / rh)
        out.reset()
        out.postTranslate(-bufferWidth / 2f, -bufferHeight / 2f)
        if (front) out.postScale(-1f, 1f)
        out.postRotate(rotation.toFloat())
        out.postScale(scale, scale)
        out.postTranslate(viewport / 2f, viewport / 2f)
    }

    /**
     * TextureView draws the buffer stretched over the viewport; the canvas matrix first undoes that
     * stretch, then places the buffer as bufferToView does.
     */
    private fun canvasMatrix(bufferWidth: Int, bufferHeight: Int, viewport: Int, rotation: Int, front: Boolean, fill: Boolean, matrix: Matrix) {
        if (bufferWidth <= 0 || bufferHeight <= 0 || viewport <= 0) {
            matrix.reset()
            return
        }
        val place = Matrix()
        bufferToView(bufferWidth, bufferHeight, viewport, rotation, front, fill, place)
        matrix.reset()
        matrix.setScale(bufferWidth / viewport.toFloat(), bufferHeight / viewport.toFloat())
        matrix.postConcat(place)
    }

    /** Camera2 preview: the display rotation is what the surface still lacks. */
    fun fillCanvasDeviceMatrix(bufferWidth: Int, bufferHeight: Int, viewport: Int, displayRotation: Int,
                               sensorOrientation: Int, matrix: Matrix, oneSidePaddingAffected: Boolean) {
        canvasMatrix(bufferWidth, bufferHeight, viewport, contentRotation(displayRotation, sensorOrientation, false), false,
                     oneSidePaddingAffected, matrix)
    }

    /** Camera1 preview. */
    fun fillCanvasPreviewMatrix(bufferWidth: Int, bufferHeight: Int, viewport: Int, displayRotation: Int,
                                sensorOrientation: Int, front: Boolean, matrix: Matrix, oneSidePaddingAffected: Boolean) {
        canvasMatrix(bufferWidth, bufferHeight, viewport, contentRotation(displayRotation, sensorOrientation, front), front,
                     oneSidePaddingAffected, matrix)
    }

    /** A decoded frame (bufferWidth x bufferHeight) drawn upright into a square bitmap of side targetSize. */
    fun fillCanvasSimpleMatrix(bufferWidth: Int, bufferHeight: Int, targetSize: Int, targetRotation: Int,
                               sensorOrientation: Int, front: Boolean, matrix: Matrix, oneSidePaddingAffected: Boolean) {
        bufferToView(bufferWidth, bufferHeight, targetSize, contentRotation(targetRotation, sensorOrientation, front), front,
                     oneSidePaddingAffected, matrix)
    }

    /**
     * View-to-buffer matrix into transformMatrix (maps a viewport point to buffer pixels) and its
     * inverse into invertedMatrix. Returns false when the matrix can't be inverted (empty sizes).
     */
    fun invertDeviceMatrix(bufferWidth: Int, bufferHeight: Int, viewport: Int, displayRotation: Int, sensorOrientation: Int,
                           front: Boolean, transformMatrix: Matrix, oneSidePaddingAffected: Boolean, invertedMatrix: Matrix): Boolean =
        invertPreviewMatrix(bufferWidth, bufferHeight, viewport, displayRotation, sensorOrientation, front, transformMatrix,
                            oneSidePaddingAffected, invertedMatrix)

    fun invertPreviewMatrix(bufferWidth: Int, bufferHeight: Int, previewDimension: Int, displayRotation: Int, sensorOrientation: Int,
                            front: Boolean, transformMatrix: Matrix, oneSidePaddingAffected: Boolean, invertedMatrix: Matrix): Boolean {
        if (bufferWidth <= 0 || bufferHeight <= 0 || previewDimension <= 0) return false
        bufferToView(bufferWidth, bufferHeight, previewDimension, contentRotation(displayRotation, sensorOrientation, front), front,
                     oneSidePaddingAffected, invertedMatrix)
        return invertedMatrix.invert(transformMatrix)
    }

    /** GL texture matrix for a square output (video recording), Camera2. */
    fun fillGlDeviceMatrix(bufferWidth: Int, bufferHeight: Int, rotation: Int, sensorOrientation: Int, matrix: FloatArray) {
        glMatrix(bufferWidth, bufferHeight, contentRotation(rotation, sensorOrientation, false), false, matrix)
    }

    /** GL texture matrix for a square output (video recording), Camera1. */
    fun fillGlPreviewMatrix(bufferWidth: Int, bufferHeight: Int, rotation: Int, sensorOrientation: Int, front: Boolean, matrix: FloatArray) {
        glMatrix(bufferWidth, bufferHeight, contentRotation(rotation, sensorOrientation, front), front, matrix)
    }

    /**
     * Multiplies the SurfaceTexture matrix in `matrix` by a texture-space transform around the
     * centre: rotation, mirror, and a centre crop of the longer side to a square.
     */
    private fun glMatrix(bufferWidth: Int, bufferHeight: Int, rotation: Int, front: Boolean, matrix: FloatArray) {
        if (bufferWidth <= 0 || bufferHeight <= 0) return
        val crop = FloatArray(16)
        android.opengl.Matrix.setIdentityM(crop, 0)
        android.opengl.Matrix.translateM(crop, 0, 0.5f, 0.5f, 0f)
        android.opengl.Matrix.rotateM(crop, 0, -rotation.toFloat(), 0f, 0f, 1f)
        if (front) android.opengl.Matrix.scaleM(crop, 0, -1f, 1f, 1f)
        val w = bufferWidth.toFloat()
        val h = bufferHeight.toFloat()
        if (w > h) android.opengl.Matrix.scaleM(crop, 0, h / w, 1f, 1f) else android.opengl.Matrix.scaleM(crop, 0, 1f, w / h, 1f)
        android.opengl.Matrix.translateM(crop, 0, -0.5f, -0.5f, 0f)
        val result = FloatArray(16)
        android.opengl.Matrix.multiplyMM(result, 0, matrix, 0, crop, 0)
        System.arraycopy(result, 0, matrix, 0, 16)
    }
}
