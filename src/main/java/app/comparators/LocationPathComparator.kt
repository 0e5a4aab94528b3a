package app.comparators

import app.util.SortComparators
import net.cydalio.models.lib.FatLocation

class LocationPathComparator : ModelComparator<FatLocation>() {

    // Location on the same path should be differentiated in some other way than by their location
    override fun compare(o1: FatLocation, o2: FatLocation): Int {
        // Paths are compared first, and the creatable comparison only runs when two locations
        // share the same full path, so ties get a stable order.
        return SortComparators.compareStrings(o1.fullPath, o2.fullPath).let { pathResult ->
            when (pathResult) {
                0 -> helpers.compareCreatable(o1.location, o2.location)
                else -> pathResult
            }
        }
    }
}
