package app.camera.gl

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/** Draws camera frames (an external texture) as a full-viewport quad with a [GlShaderProgram]. */
class GlRenderer(private var program: GlShaderProgram?) {

    private val vertices: FloatBuffer = floatBuffer(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
    private val textureCoords: FloatBuffer = floatBuffer(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f))

    /** A new external texture for a SurfaceTexture to fill. */
    fun createTextureObject(): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        val id = textures[0]
        GLES20.glBindTexture(GlShaderProgram.TEXTURE_TARGET, id)
        GLES20.glTexParameterf(GlShaderProgram.TEXTURE_TARGET, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GlShaderProgram.TEXTURE_TARGET, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameteri(GlShaderProgram.TEXTURE_TARGET, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GlShaderProgram.TEXTURE_TARGET, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        return id
    }

    fun drawFrame(textureId: Int, texMatrix: FloatArray) {
        val program = program ?: return
        program.use()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GlShaderProgram.TEXTURE_TARGET, textureId)
        GLES20.glUniformMatrix4fv(program.texMatrixLocation, 1, false, texMatrix, 0)
        GLES20.glEnableVertexAttribArray(program.positionLocation)
        GLES20.glVertexAttribPointer(program.positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertices)
        GLES20.glEnableVertexAttribArray(program.textureCoordLocation)
        GLES20.glVertexAttribPointer(program.textureCoordLocation, 2, GLES20.GL_FLOAT, false, 8, textureCoords)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(program.positionLocation)
        GLES20.glDisableVertexAttribArray(program.textureCoordLocation)
        GLES20.glBindTexture(GlShaderProgram.TEXTURE_TARGET, 0)
        GLES20.glUseProgram(0)
    }

    /** Frees the program when [doEglCleanup] (the context is still current); drops it either way. */
    fun release(doEglCleanup: Boolean) {
        if (doEglCleanup) program?.release()
        program = null
    }

    companion object {
        private fun floatBuffer(values: FloatArray): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
                put(values)
                position(0)
            }
    }
}
