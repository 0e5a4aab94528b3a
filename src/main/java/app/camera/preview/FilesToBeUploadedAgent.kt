/*
 * Builds transforms that map a camera buffer onto a square destination. GL variants multiply into
 * a float matrix through android.opengl.Matrix, and Canvas variants use android.graphics.Matrix.
 * Each fill method first decides, from the sum of sensor and device rotation, whether width and
 * height swap on screen. It then picks a total rotation and passes both to a private builder that
 * rotates, scales to fill the square and centres the result. Preview variants take camera facing
 * into account, device variants rotate by device rotation alone, and the inverse functions build
 * the preview matrix into a scratch matrix and invert it into the caller's.
 */
package app.camera.preview

import android.graphics.Matrix

object AttachDetector {

    /**
     * Rotazione totale da applicare per allineare il buffer grezzo della camera
     * all'orientamento corrente del device.
     */
    fun computeRotationDegrees(
        isFrontFacingCamera: Boolean,
        deviceRotation: Int,
        sensorRotation: Int,
    ): Int =
        if (isFrontFacingCamera) {
            // Front camera: the rotations subtract. With sensor 270 and device 90 the result is
            // 180.
            normalizeDegrees(sensorRotation - deviceRotation)
        } else {
            // Back camera: the rotations add. With sensor 90 and device 270 the sum is 360, which
            // normalizes to 0.
            normalizeDegrees(sensorRotation + deviceRotation)
        }

    // Non-zero when width and height of the buffer are swapped on screen.
    private fun diffForRelative(deviceRotation: Int, sensorRotation: Int): Int =
        (sensorRotation + deviceRotation) % 180

    /**
     * Compensa la rotazione grezza del sensore applicando anche il verso corretto
     * rispetto alla camera attiva.
     */
    private fun totalRotation(isFrontFacingCamera: Boolean, deviceRotation: Int, sensorRotation: Int): Int  =
        if (isFrontFacingCamera) {
            // The front-camera angle is mirrored. With sensor 270 and device 0, 270 becomes 360 −
            // 270 = 90.
            normalizeDegrees(360 - normalizeDegrees(sensorRotation - (deviceRotation)))
        } else {
            // A 270 sensor gets an extra half turn. With device 90 the sum is 540, which
            // normalizes to 180.
            normalizeDegrees(sensorRotation + (deviceRotation) + if (sensorRotation == 270) 180 else 0)
        }


    fun fillGlPreviewMatrix(
        bufferWidth: Int,
        bufferHeight: Int,
        deviceRotation: Int,
        sensorRotation: Int,
        isFrontFacingCamera: Boolean,
        txMatrix: FloatArray,
    ) {
        val orientedWidth: Int
        val orientedHeight: Int
        // diffForRelative already reduces modulo 180, so the extra "% 180" changes nothing. Sides
        // swap when the sum is an odd multiple of 90: 90 + 0 swaps, 90 + 90 does not.
        if (diffForRelative(deviceRotation, sensorRotation) % 180 != 0) {
            orientedWidth = bufferHeight
            orientedHeight = bufferWidth
        } else {
            orientedWidth = bufferWidth
            orientedHeight = bufferHeight
        }
        val totalRotation = totalRotation(isFrontFacingCamera, deviceRotation, sensorRotation)
        // txMatrix is not reset here, so the transform is multiplied onto whatever the caller
        // passes in.
        AttachDetector.applyGlPreviewTransform(orientedWidth, orientedHeight, totalRotation, txMatrix)
    }

    fun fillCanvasPreviewMatrix(
        bufferWidth: Int,
        bufferHeight: Int,
        destinationDimension: Int,
        deviceRotation: Int,
        sensorRotation: Int,
        isFrontFacingCamera: Boolean,
        txMatrix: Matrix,
        preTxResetMatrix: Boolean,
    ) {
        // Same swap rule as the GL path, so both targets agree on orientation.
        val isQuarterTurn = diffForRelative(deviceRotation, sensorRotation) % 180 != 0
        val sourceWidth = if (isQuarterTurn) bufferHeight else bufferWidth
        val sourceHeight = if (isQuarterTurn) bufferWidth else bufferHeight
        val totalRotation = totalRotation(isFrontFacingCamera, deviceRotation, sensorRotation)
        AttachDetector.applyCanvasPreviewTransform(
            sourceWidth, sourceHeight, destinationDimension, totalRotation,
            txMatrix, preTxResetMatrix,
        )
    }


    /**
     * Delegates to the same builder as computePreviewMatrixInverse, so both return the inverse of
     * the preview matrix.
     */
    fun computeDeviceMatrixInverse(
        bufferWidth: Int,
        bufferHeight: Int,
        destinationDimension: Int,
        deviceRotation: Int,
        sensorRotation: Int,
        isFrontFacingCamera: Boolean,
        txMatrix: Matrix,
        preTxResetMatrix: Boolean,
        tempMatrix: Matrix,
    ): Boolean =
        AttachDetector.computeInverseMatrix(bufferWidth, bufferHeight, destinationDimension,
            deviceRotation, sensorRotation, isFrontFacingCamera, txMatrix, preTxResetMatrix, tempMatrix,
        )



    /**
     * Builds the preview matrix directly, with rotation from computeRotationDegrees and mirroring
     * for the front camera.
     */
    fun fillCanvasSimpleMatrix(
        bufferWidth: Int,
        bufferHeight: Int,
        destinationDimension: Int,
        deviceRotation: Int,
        sensorRotation: Int,
        isFrontFacingCamera: Boolean,
        txMatrix: Matrix,
        preTxResetMatrix: Boolean,
    ) {
        AttachDetector.buildPreviewMatrix(bufferWidth, bufferHeight, destinationDimension,
            deviceRotation, sensorRotation, isFrontFacingCamera, txMatrix, preTxResetMatrix,
        )
    }


    /**
     * Sensor rotation only decides the width and height swap; the rotation applied is the device
     * rotation alone, and camera facing plays no part.
     */
    fun fillGlDeviceMatrix(
        bufferWidth: Int,
        bufferHeight: Int,
        deviceRotation: Int,
        sensorRotation: Int,
        txMatrix: FloatArray,
    ) {
        val orientedWidth: Int
        val orientedHeight: Int
        if (diffForRelative(deviceRotation, sensorRotation) % 180 != 0) {
            orientedWidth = bufferHeight
            orientedHeight = bufferWidth
        } else {
            orientedWidth = bufferWidth
            orientedHeight = bufferHeight
        }
        val totalRotation = normalizeDeviceRotation(deviceRotation)
        AttachDetector.applyGlPreviewTransform(orientedWidth, orientedHeight, totalRotation, txMatrix)
    }

    /**
     * The Canvas counterpart of fillGlDeviceMatrix: same swap rule, with rotation taken from
     * device rotation only.
     */
    fun fillCanvasDeviceMatrix(
        bufferWidth: Int,
        bufferHeight: Int,
        destinationDimension: Int,
        deviceRotation: Int,
        sensorRotation: Int,
        txMatrix: Matrix,
        preTxResetMatrix: Boolean,
    ) {
        val isQuarterTurn = diffForRelative(deviceRotation, sensorRotation) % 180 != 0
        val sourceWidth = if (isQuarterTurn) bufferHeight else bufferWidth
        val sourceHeight = if (isQuarterTurn) bufferWidth else bufferHeight
        val totalRotation = normalizeDeviceRotation(deviceRotation)
        AttachDetector.applyCanvasPreviewTransform(
            sourceWidth, sourceHeight, destinationDimension, totalRotation,
            txMatrix, preTxResetMatrix,
        )
    }

    fun computePreviewMatrixInverse(
        bufferWidth: Int,
        bufferHeight: Int,
        destinationDimension: Int,
        deviceRotation: Int,
        sensorRotation: Int,
        isFrontFacingCamera: Boolean,
        txMatrix: Matrix,
        preTxResetMatrix: Boolean,
        tempMatrix: Matrix,
    ): Boolean = AttachDetector.computeInverseMatrix(
        bufferWidth,
        bufferHeight,
        destinationDimension,
        deviceRotation,
        sensorRotation,
        isFrontFacingCamera,
        txMatrix,
        preTxResetMatrix,
        tempMatrix,
    )

    /**
     * The steps post-multiply, so a point meets them in reverse order: crop translate, scale,
     * translate, then rotate.
     */
    private fun applyGlPreviewTransform(
        sourceWidth: Int,
        sourceHeight: Int,
        totalRotation: Int,
        txMatrix: FloatArray,
    ) {
        val normalizedRotation = normalizeDegrees(totalRotation)
        // Zero skips rotation. Each case's translate moves the unit square so that rotating about
        // the origin lands it back on 0..1. For example, at 90 the point (1,1) goes to (1,0), then
        // to (0,1).
        if (normalizedRotation > 0) {
            android.opengl.Matrix.rotateM(txMatrix, 0, normalizedRotation.toFloat(), 0f, 0f, 1f)

            var translateX =0f
            var translateY = 0f

            when (normalizedRotation) {
                90 -> {
                    translateX = 0f
                    translateY = -1f
                }
                180 -> {
                    translateX = -1f
                    translateY = -1f
                }
                270 -> {
                    translateX = -1f
                    translateY = 0f
                }
            }
            android.opengl.Matrix.translateM(txMatrix, 0, translateX, translateY, 0f)
        }

        var scaleX =1f
        var scaleY = 1f
        // Shrinks the longer axis to crop it. For 1080×1920, scaleY is 0.5625. The next translate
        // works in scaled units, so it shifts by (1 − s) / 2 = 0.21875, which centres the visible
        // band.
        if (sourceWidth <= sourceHeight) {
            scaleY = sourceWidth.toFloat() / sourceHeight.toFloat()
        } else {
            scaleX = sourceHeight.toFloat() / sourceWidth.toFloat()
        }

        android.opengl.Matrix.scaleM(txMatrix, 0, scaleX, scaleY, 1f)
        android.opengl.Matrix.translateM(txMatrix, 0, (1f - scaleX) / scaleX / 2f, (1f - scaleY) / scaleY / 2f, 0f)
    }

    /**
     * Reset is optional; without it the steps add to the matrix's existing contents.
     */
    private fun applyCanvasPreviewTransform(
        sourceWidth: Int,
        sourceHeight: Int,
        destinationDimension: Int,
        totalRotation: Int,
        txMatrix: Matrix,
        preTxResetMatrix: Boolean,
    ) {
        if (preTxResetMatrix) {
            txMatrix.reset()
        }

        val half = destinationDimension.toFloat() / 2f
        // Rotation is about the square's centre, so a rotated square keeps its position.
        txMatrix.postRotate(totalRotation.toFloat(), half, half)

        var totalScaleX =1f
        var totalScaleY = 1f
        // Stretches the longer source side by its ratio to the shorter one. For 1080×1920,
        // totalScaleY is about 1.778.
        if (sourceWidth <= sourceHeight) {
            totalScaleY = sourceHeight.toFloat() / sourceWidth.toFloat()
        } else {
            totalScaleX = sourceWidth.toFloat() / sourceHeight.toFloat()
        }

        txMatrix.postScale(totalScaleX, totalScaleY, 0f, 0f)

        val destFloat = destinationDimension.toFloat()

        // Both products reduce to destinationDimension × scale. With a destination of 1000 and the
        // 1080×1920 source, destHeight is about 1777.8.
        val destWidth = sourceWidth.toFloat() * (destinationDimension.toFloat() / sourceWidth.toFloat()) * totalScaleX
        val destHeight = sourceHeight.toFloat() * (destinationDimension.toFloat() / sourceHeight.toFloat()) * totalScaleY

        // Centres the overflow. In the example, y shifts by about −388.9 and x by 0.
        txMatrix.postTranslate(-(destWidth - destFloat) / 2f, -(destHeight - destFloat) / 2f)
    }

    /**
     * Overwrites tempMatrix with the forward transform, or adds to it when preTxResetMatrix is
     * false.
     */
    private fun computeInverseMatrix(
        bufferWidth: Int,
        bufferHeight: Int,
        destinationDimension: Int,
        deviceRotation: Int,
        sensorRotation: Int,
        isFrontFacingCamera: Boolean,
        txMatrix: Matrix,
        preTxResetMatrix: Boolean,
        tempMatrix: Matrix,
    ): Boolean {
        buildPreviewMatrix(bufferWidth, bufferHeight, destinationDimension,
            deviceRotation, sensorRotation, isFrontFacingCamera, tempMatrix, preTxResetMatrix,
        )
        // Returns false when the forward matrix cannot be inverted.
        return tempMatrix.invert(txMatrix)
    }

    private fun buildPreviewMatrix(
        bufferWidth: Int,
        bufferHeight: Int,
        destinationDimension: Int,
        deviceRotation: Int,
        sensorRotation: Int,
        isFrontFacingCamera: Boolean,
        txMatrix: Matrix,
        preTxResetMatrix: Boolean,
    ) {
        if (preTxResetMatrix) {
            txMatrix.reset()
        }

        val totalRotation = AttachDetector.computeRotationDegrees(
            isFrontFacingCamera = isFrontFacingCamera,
            deviceRotation = deviceRotation,
            sensorRotation = sensorRotation,
        )

        // Positive rotation turns points clockwise about the origin. Each translate shifts the
        // rotated buffer back into the positive quadrant: at 90, x spans −h..0, so adding
        // bufferHeight gives 0..h.
        if (totalRotation > 0) {
            txMatrix.postRotate(totalRotation.toFloat(), 0f, 0f)
            val translateX = when (totalRotation) {
                90 -> bufferHeight
                180 -> bufferWidth
                270 -> 0
                else -> 0
            }
            val translateY = when (totalRotation) {
                90 -> 0
                180 -> bufferHeight
                270 -> bufferWidth
                else -> 0
            }
            txMatrix.postTranslate(translateX.toFloat(), translateY.toFloat())
        }

        // The shorter buffer side fills the square: 1920×1080 into 1080 gives a scale of 1.
        val scale = destinationDimension.toFloat() / Math.min(bufferWidth, bufferHeight).toFloat()
        txMatrix.postScale(scale, scale, 0f, 0f)

        // Centres the longer side. For 1920×1080 with a quarter turn and a destination of 1080, y
        // shifts by −(1920 − 1080) / 2 = −420.
        val dimensionPair = if (diffForRelative(deviceRotation, sensorRotation) % 180 != 0) Pair(bufferHeight, bufferWidth) else Pair(bufferWidth, bufferHeight)
        val scaledWidth = dimensionPair.first.toFloat() * scale
        val scaledHeight = dimensionPair.second.toFloat() * scale
        txMatrix.postTranslate(-(scaledWidth - destinationDimension.toFloat()) / 2f, -(scaledHeight - destinationDimension.toFloat()) / 2f)

        // The front camera is mirrored horizontally about the square's centre, as the last step.
        if (isFrontFacingCamera) {
            val half = destinationDimension.toFloat() / 2f
            txMatrix.postScale(-1f, 1f, half, half)
        }
    }

    private fun normalizeDeviceRotation(deviceRotation: Int): Int = normalizeDegrees(deviceRotation)

    /**
     * Kotlin % keeps the sign of the dividend, so −90 becomes 270 and 450 becomes 90.
     */
    private fun normalizeDegrees(value: Int): Int {
        val mod = value % 360
        return if (mod < 0) mod + 360 else mod
    }

}
