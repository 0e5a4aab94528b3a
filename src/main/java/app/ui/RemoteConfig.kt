/*
 * Gathers device hardware details: a chip name, the GL driver strings and texture limit, and total
 * memory. A successful GL query is kept in glInfoCache and returned on later reads. Failures are
 * logged and returned without being cached, so the next read tries again.
 */
package app.ui

import android.app.ActivityManager
import android.content.Context
import android.opengl.GLES20
import android.os.Build
import gl.EglCore
import gl.EglSurface
import java.io.BufferedReader
import java.io.FileReader
import net.cydalio.logger.Lumber
import text.toLowerCaseInvariant

object RemoteConfig {
  val hardwareName: String
    get() =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // From API 31 the chip name comes from Build fields; older releases parse /proc/cpuinfo
        // instead.
        Build.SOC_MANUFACTURER + "_" + Build.SOC_MODEL
      } else {
        readCpuInfo()
      }

  private fun readCpuInfo(): String {
    try {
      BufferedReader(FileReader("/proc/cpuinfo")).use { br ->
        var line = br.readLine()
        while (line != null) {
          val array = line.split(":")
          // Keys are trimmed, underscored and lowercased, so "Model name" becomes model_name. The
          // first hardware or model_name line returns the second field of its colon split.
          if (array.size > 1) {
            val key: String = array[0].trim().replace(" ", "_").toLowerCaseInvariant()
            if (key == "hardware" || key == "model_name") {
              return array[1]
            }
          }
          line = br.readLine()
        }
      }
    } catch (e: Exception) {
      // Both a read error and a file with neither key give "N/A".
      return "N/A"
    }
    return "N/A"
  }

  private var glInfoCache: BitmapSizeLimits? = null

  val glInfo: Result<BitmapSizeLimits>
    get() {
      if (glInfoCache != null) return Result.success(glInfoCache!!)
      return runCatching {
        val eglCore = EglCore(null, 2)
        val eglSurface = EglSurface(eglCore, 1, 1)
        eglSurface.makeCurrent()
        val maxTextureSize = IntArray(1)
        // This query runs after the surface has been made current above; the single-element array
        // receives the texture size.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0)
        val vendor = GLES20.glGetString(GLES20.GL_VENDOR)
        val version = GLES20.glGetString(GLES20.GL_VERSION)
        val renderer = GLES20.glGetString(GLES20.GL_RENDERER)
        glInfoCache =
          BitmapSizeLimits(
            vendor,
            version,
            renderer,
            maxTextureSize.first(),
          )
        eglSurface.release()
        glInfoCache!!
      }
        .onFailure { Lumber.d(it) }
    }

  fun getTotalMemory(context: Context): Long {
    val activityManager =
      context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return 0
    val memoryInfo = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(memoryInfo)
    return memoryInfo.totalMem
  }
}
