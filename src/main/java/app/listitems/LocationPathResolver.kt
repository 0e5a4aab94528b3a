/*
 * Computes breadcrumb paths for locations, joining each ancestor's text with a › separator. apply
 * updates the list it is given, but buildFullPath finds parents in the constructor list, recursing
 * upward and storing each result in fullPath so that a path already filled is reused. Along the
 * way it marks parents as having children and sets tier numbers.
 */
package app.listitems

import text.StringNormalizer
import java.util.regex.Pattern
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.models.Location
import net.cydalio.models.lib.FatLocation

/**
 * This class sets our location's fullPath, fullPathSummary and tier1Name fields.
 */
class LocationPathResolver(private val locations: List<FatLocation>) :
    DeferredCall.Transform<List<FatLocation>, List<FatLocation>> {

  private fun buildFullPath(fatLocation: FatLocation): String {
    if (fatLocation.fullPath.isEmpty()) {
      val parent = findFatLocation(fatLocation.location)
      if (parent != null) {
        parent.hasChildren = true
        // Example: parent path "Site › Floor 2" plus text "Room 5" gives "Site › Floor 2 › Room
        // 5", one tier below the parent.
        fatLocation.fullPath = "${buildFullPath(parent)} \u203a ${fatLocation.text}"
        fatLocation.tierNum = parent.tierNum + 1
      } else {
        fatLocation.fullPath = fatLocation.text
      }
    }
    return fatLocation.fullPath
  }

  private fun summarizePath(fullPath: String): String {
    // Three or more parts keep only the first and last, so "A › B › C" becomes "A › ... › C".
    val parts = fullPath.split(" \u203a ")
    return if (parts.size > 2) {
      "${parts.first()} \u203a ... \u203a ${parts.last()}"
    } else {
      fullPath
    }
  }

  fun findFatLocation(location: Location): FatLocation? {
    return locations.firstOrNull { it.location.id == location.locationId }
  }

  override fun apply(locations: List<FatLocation>): List<FatLocation> {
    locations.forEach {
      it.fullPath = buildFullPath(it)
      it.fullPathSummary = summarizePath(it.fullPath)
      it.tier1Name = it.fullPath.substringBefore(" \u203a ", it.fullPath)
    }
    return locations
  }

  companion object {
    /**
     * Build a path summary string that includes the text filter
     */
    fun buildFilteredSummary(fatLocation: FatLocation, filterPattern: List<Pattern>): String {
      // Each pattern is quoted to match literally, and all are joined into one alternation.
      val filterRegex = filterPattern.joinToString("|") { "(?:${Pattern.quote(it.toString())})" }
      val filteredName = StringNormalizer.normalize(fatLocation.listDisplayName, filterRegex)

      return fatLocation.fullPathSummary
          .replaceAfterLast(" \u203a ", filteredName, filteredName)
    }
  }
}
