package app.bim2

/**
 * The loader calls this on a background coroutine together with metadata parsing.
 */
interface MeshCountProvider {
  /**
   * @return The mesh count of the file.
   */
  suspend fun getMeshCount(): Int
}
