/*
 * Orders media wrappers solely by the device creation time of their wrapped media, delegated to
 * SortComparators.
 */
package app.comparators

import app.util.SortComparators
import net.cydalio.models.Attachment
import net.cydalio.models.lib.FatMedia

class MediaComparator : ModelComparator<FatMedia<Attachment>>() {

    override fun compare(lhs: FatMedia<Attachment>, rhs: FatMedia<Attachment>): Comparison {
        return SortComparators.compareByDeviceCreatedAt(lhs.media, rhs.media, true)
    }
}
