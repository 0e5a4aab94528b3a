/*
 * Keeps a flat list of locations arranged as a tree by each location's parent id, where a null
 * parent marks a root, and tracks which entries are shown. Visibility is held in two places: the
 * visible flag on each FatLocation, which collectVisible filters on, and the visibleIds set, which
 * isVisible queries. showChildren and hideSiblings expand and collapse a node, and
 * refreshVisibility reopens the roots and the path to the current location. The async wrappers run
 * the same steps inside an rx Single. setLocations must come first, because every lookup scans the
 * locations list.
 */
package app.locations

import app.rx.SubscriptionUtils
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.models.lib.FatLocation
import rx.Single
import java.util.UUID

class LocationTree {
    /**
     * Typed as Any so isVisible accepts any key; the entries put here are location ids.
     */
    private val visibleIds: MutableSet<Any> = HashSet()
    /**
     * Holds at most one root, because showChildren flushes it before recording a new one and
     * hideSiblings removes it.
     */
    private val pendingLocations: MutableSet<FatLocation> = HashSet()


    val locations:MutableList<FatLocation> = ArrayList()

    val visibleLocations: List<FatLocation>
        get() = collectVisible()

    private fun clearAll() {
        locations.clear()
        pendingLocations.clear()
        visibleIds.clear()
    }

    /**
     * Collapses the location: its descendants lose their flag and their id, while the location's
     * own id enters visibleIds.
     */
    private fun hideSiblings(fatLocation: FatLocation) {
        locations.forEach {
            // This follows the parent chain, so it hides every descendant of the location and
            // not only direct children.
            if (isDescendant(it, fatLocation)) {
                if (it.id != fatLocation.id) {
                    it.visible = false
                    visibleIds.remove(it.id)
                }
            }
        }

        pendingLocations.remove(fatLocation)
        visibleIds.add(fatLocation.id)
    }

    /**
     * Collapses the previously recorded root, so expanding a new root closes the old one.
     */
    private fun flushPending() {
        pendingLocations.forEach {
                hideSiblings(it)
                pendingLocations.clear()

        }
    }

    // Expands every ancestor of the current location.
    private fun showAncestors(currentLocationId: UUID) {
        val currentLocation = findById(currentLocationId)
        val parentLocationId = currentLocation?.location?.locationId
        var parent = findById(parentLocationId)
        val visibleLocations:MutableSet<UUID> = LinkedHashSet()
        while (parent != null) {
            visibleLocations.add(parent.id)
            showChildren(parent)
            parent = findById(parent.location.locationId)
        }
        // For a chain R > A > C with C current, showChildren(A) adds C and drops A, then
        // showChildren(R) adds A back and drops R, so this removeAll is what takes A out again.
        visibleIds.removeAll(visibleLocations)

    }

    private fun isDescendant(location: FatLocation, ancestor: FatLocation): Boolean {
        // Starts at the parent, so a location is never its own descendant; each step is a linear
        // findById.
        var parent = findById(location.location.locationId)
        while (parent != null) {
            if (parent.id == ancestor.id) {
                return true
            }
            parent = findById(parent.location.locationId)
        }
        return false
    }

    /**
     * Linear scan that returns the first match, or null when no location has that id.
     */
    private fun findById(id: UUID?): FatLocation? {
        val iterator = locations.iterator();
        for (location in iterator) {
            if (location.id == id) {
                return location
            }
        }
        return null
    }

    private fun collectVisible(): List<FatLocation> {
        val visibleLocations = ArrayList<FatLocation>()
        locations.forEach {
            if (it.visible) {
                visibleLocations.add(it)
            }
        }
        return visibleLocations
    }

    /**
     * Compares the inner location objects by equality and ignores order. The new side is a set and
     * the old side a list, so duplicates in the stored list make the sizes differ and count as a
     * change. For example, three distinct new entries equal to the three stored ones give equal
     * sizes and containsAll true, so the result is false.
     */
    private fun hasChanged(fatLocations: List<FatLocation>): Boolean {
        val newLocations = fatLocations.map {
            it.location
        }.toSet()
        val oldLocations = this.locations.map {
            it.location
        }
        return if (newLocations.size != oldLocations.size) {
            true
        } else {
            !newLocations.containsAll(oldLocations)
        }
    }

    private fun isRoot(fatLocation: FatLocation): Boolean {
        return (fatLocation.location.locationId == null)
    }

    /**
     * Makes each direct child visible and removes the node's own id from visibleIds; a root also
     * becomes the pending root.
     */
    fun showChildren(fatLocation: FatLocation) {
        if (isRoot(fatLocation)) {
            flushPending()
            pendingLocations.add(fatLocation)
        }
        locations.forEach {
            if (it.location.locationId == fatLocation.id) {
                it.visible = true
                visibleIds.add(it.id)
            }
        }
        visibleIds.remove(fatLocation.id);
    }

    fun isVisible(id: Any): Boolean {
        return visibleIds.contains(id)
    }

    /**
     * Only ever turns flags on, so a location that was hidden stays hidden unless it is a root or
     * lies on the current path.
     */
    fun refreshVisibility(currentLocationId: UUID?) {
        locations.forEach {
            if (isRoot(it)) {
                it.visible = true
                visibleIds.add(it.id)
            }
        }

        if (currentLocationId != null) {

            showAncestors(currentLocationId)
        }

    }

    fun hideSiblingsAsync(fatLocation: FatLocation): Single<Unit> {
        return Single.create {
            hideSiblings(fatLocation)
            // Emits only while the subscriber is still subscribed; the work itself runs on
            // subscribe either way.
            if (SubscriptionUtils.isActive(it)) {
                it.onSuccess(Unit)
            }
        }
    }


    fun showChildrenAsync(fatLocation: FatLocation): Single<Unit> {
        return Single.create {
            showChildren(fatLocation)
            if (SubscriptionUtils.isActive(it)) {
                it.onSuccess(Unit)
            }
        }
    }

    fun setLocations(fatLocations: List<FatLocation>) {
        // Clearing also empties visibleIds and the pending root, so visibility has to be rebuilt
        // afterwards, as updateLocationsAsync does.
        clearAll()
        locations.addAll(fatLocations)
    }


    fun updateLocationsAsync(
        currentLocationId:UUID?,
        fatLocations: List<FatLocation>,
        transformerFunc: FilteredStoreBuilder<FatLocation>
    )  = Single.create<Unit> {
        // Compares the raw input against the stored list, which holds the transformer's output.
        if (hasChanged(fatLocations)) {
            this.setLocations(transformerFunc.apply(fatLocations).toList())
            this.refreshVisibility(currentLocationId)
        }
        if (SubscriptionUtils.isActive(it)) {
            it.onSuccess(Unit)
        }
    }

}
