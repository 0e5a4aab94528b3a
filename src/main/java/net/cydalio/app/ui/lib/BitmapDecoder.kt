/*
 * Turns image files into bitmaps, opening each file through an InputStreamProvider that must
 * return a fresh stream on every call. decode picks a path by option type. Region decoding reads
 * one rectangle. Full and sampled decoding first read only the image bounds, pick a power-of-two
 * sample size, reopen the file and decode. If that decode runs out of memory, decodeDownsampled
 * keeps doubling the sample size and retrying until the sampling options forbid further shrinking,
 * and then rethrows OutOfMemoryError.
 */
package net.cydalio.app.ui.lib

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import app.ui.RemoteConfig
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.max
import kotlin.math.min
import net.cydalio.logger.Lumber

object BitmapDecoder {
  private fun maxBitmapSize(): Int {
    val sizeLimits = RemoteConfig.glInfo.getOrNull()
    // A missing texture limit falls back to 2048; a limit of 8192 ends up as 4096 and 1024 ends up
    // as 2048.
    val size = sizeLimits?.maxTextureSize ?: 2048
    // keep the size between 2048 and 4096
    return min(max(size, 2048), 4096)
  }

  // Sample sizes double each step, starting at 2.
  private fun nextSampleSize(currentSampleSize: Int): Int {
    // A new Options has inSampleSize 0, which this treats like 1 and turns into 2.
    if (currentSampleSize <= 1) {
      return 2;
    } else {
      return currentSampleSize * 2;
    }
  }

  fun interface InputStreamProvider {
    fun open(fileName: String): InputStream?
  }

  private fun decodeDownsampled(
    fileName: String,
    samplingOptions: BitmapDecodeOptions.SamplingOptions,
    options: BitmapFactory.Options?,
    callback: InputStreamProvider,
  ): Bitmap? {
    val sampleSize = options?.inSampleSize ?: 1
    // Ends the recursion below by rethrowing once the sampling options refuse another shrink.
    if (!samplingOptions.canShrinkFurther()) {
      throw OutOfMemoryError("Sample size: $sampleSize")
    }

    // Changes the caller's options object in place, so each retry sees the doubled size; null
    // starts from new options at size 2.
    val increasedOptions = options.withNextSampleSize()
    val `is` = BufferedInputStream(callback.open(fileName))

    try {
      // Counted before the attempt, so the limit also covers the decode about to run.
      samplingOptions.incrementShrinkCount()
      return BitmapFactory.decodeStream(`is`, null, increasedOptions)
    } catch (ignore: OutOfMemoryError) {
      // keep looping until we can no longer shrink
      return decodeDownsampled(fileName, samplingOptions, increasedOptions, callback)
    } finally {
      try {
        `is`.close()
      } catch (ignore: IOException) {
        Lumber.logError(ignore)
      }
    }
  }

  private fun BitmapFactory.Options?.withNextSampleSize(): BitmapFactory.Options {
    val options = this ?: BitmapFactory.Options()
    options.inSampleSize = nextSampleSize(options.inSampleSize)
    return options
  }

  private fun InputStream?.closeStream() {
    try {
      this?.close()
    } catch (e: IOException) {
      Lumber.logError(e)
    }
  }

  /**
   * Decodes the image with the sample size chosen by [samplingOptions]. On OutOfMemoryError it
   * falls back to decoding with ever larger sample sizes.
   */
  private fun decodeWithFallback(
    fileName: String,
    iStream: InputStream,
    samplingOptions: BitmapDecodeOptions.SamplingOptions,
    callback: InputStreamProvider,
  ): Bitmap? {
    var bitmap: Bitmap?

    // the stream currently being read; it is closed once decoding is over
    var `is`: BufferedInputStream? = null
    var optionsRef: BitmapFactory.Options? = null
    try {
      try {
        `is` = BufferedInputStream(iStream)
        // readSampledOptions closes this stream after the bounds pass, so the file is opened a
        // second time for the real decode.
        val options = readSampledOptions(`is`, samplingOptions)
        optionsRef = options
        val `is2` = callback.open(fileName) ?: return null
        `is` = BufferedInputStream(`is2`)
        bitmap = BitmapFactory.decodeStream(`is`, null, options)
      } catch (e: OutOfMemoryError) {
        // fallback to decodeDownsampled
        bitmap = decodeDownsampled(fileName, samplingOptions, optionsRef, callback)
      }
      return bitmap
    } finally {
      `is`.closeStream()
    }
  }

  private fun decodeRegion(
    iStream: InputStream,
    regionalOptions: BitmapDecodeOptions.RegionalOptions
  ): Bitmap? {
    val options = BitmapFactory.Options()

    // The rectangle is decoded with default options, so it comes back without sampling.
    val regionDecoder = BitmapRegionDecoder.newInstance(BufferedInputStream(iStream), false)
    return regionDecoder?.decodeRegion(regionalOptions.bound, options)
  }

  // Preflight the decode and grab the image dimensions,
  // so that a sample size can be computed from them
  private fun readSampledOptions(
    `is`: BufferedInputStream,
    samplingOptions: BitmapDecodeOptions.SamplingOptions,
  ): BitmapFactory.Options {
    val options = BitmapFactory.Options()
    // In this mode the decoder only fills outWidth and outHeight and allocates no pixels.
    options.inJustDecodeBounds = true

    BitmapFactory.decodeStream(`is`, null, options)

    val desiredSampleSize = computeSampleSize(options, samplingOptions)
    options.inJustDecodeBounds = false
    options.inSampleSize = desiredSampleSize

    try {
      `is`.close()
    } catch (e: IOException) {
      Lumber.logException(e)
    }

    return options
  }

  private fun createDefaultSamplingOptions(): BitmapDecodeOptions.SamplingOptions {
    val size = maxBitmapSize()
    // A square box of maxBitmapSize on each side, with one out-of-memory shrink allowed.
    return BitmapDecodeOptions.SamplingOptions(
      width = size,
      height = size,
      bound = BitmapDecodeOptions.SamplingOptions.Bound.AT_MOST,
      maxTimesShrinkAllowedOnOom = 1,
    )
  }

  private fun computeSampleSize(
    factoryOptions: BitmapFactory.Options,
    samplingOptions: BitmapDecodeOptions.SamplingOptions,
  ): Int {
    var currentSampleSize = 1
    var potentialNextSampleSize = nextSampleSize(1)

    // Keeps doubling while shouldSample accepts the next size; if it accepts 2 and 4 but rejects
    // 8, the result is 4.
    while (samplingOptions.shouldSample(
        originalWidth = factoryOptions.outWidth,
        originalHeight = factoryOptions.outHeight,
        currentSampleSize = currentSampleSize,
        nextSampleSize = potentialNextSampleSize
      )
    ) {
      currentSampleSize = potentialNextSampleSize
      potentialNextSampleSize = nextSampleSize(potentialNextSampleSize)
    }
    return currentSampleSize
  }

  fun decode(
    fileName: String,
    decodeOptions: BitmapDecodeOptions,
    callback: InputStreamProvider
  ): Bitmap? {
    // Returns null when the provider has no stream for the file.
    val iStream = callback.open(fileName)?: return null
    val result = when (decodeOptions) {
      is BitmapDecodeOptions.FullImageOptions ->
        decodeWithFallback(fileName, iStream, createDefaultSamplingOptions(), callback)
      is BitmapDecodeOptions.RegionalOptions -> decodeRegion(iStream, decodeOptions)
      is BitmapDecodeOptions.SamplingOptions ->
        decodeWithFallback(fileName, iStream, decodeOptions, callback)
    }
    iStream.close()
    return result
  }
}
