package app.camera

/**
 * Supplies an optional output file name and receives the captured bytes, whether to flip them and
 * the file name to use.
 */
interface ImageResultHandler {
  fun getOutputFileName(): String?
  fun onImageCaptured(content: ByteArray, shouldFlipImage: Boolean, outputFileName: String)
}
