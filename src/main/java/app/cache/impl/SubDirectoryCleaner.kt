/*
 * Deletes the named subdirectories of a parent directory, deepest entries first, so each directory
 * is empty before its own delete. Calling stop() ends the walk early.
 */
package app.cache.impl

import java.io.File
import kotlin.io.walkBottomUp

internal class SubDirectoryCleaner(
  private val parentDirectory: File,
  private val subDirectoriesToBeDeleted: List<String>
) {

  private var isStopped: Boolean = false

  fun stop() {
    isStopped = true
  }

  fun deleteSubDirectories() {
    for (name in subDirectoriesToBeDeleted) {
      val dirToBeDeleted = File(parentDirectory, name)
      // Once stopped, the remaining names are still visited, but their walks yield nothing.
      for (it in dirToBeDeleted.walkBottomUp().takeWhile { !isStopped }) {
        it.delete()
      }
    }
  }
}
