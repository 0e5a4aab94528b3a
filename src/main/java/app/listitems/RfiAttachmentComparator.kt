/*
 * Orders and compares RFI attachments for a SortedStore. Sorting groups attachments by whether
 * they have a thumbnail URL, then breaks ties by creation time, device creation time and
 * normalized name. hasSameContent compares ids only, while isSameItem needs the very same
 * instance.
 */
package app.listitems

import app.comparators.ModelComparator
import text.StringNormalizer
import app.comparators.ModelComparator.helpers as ModelHelpers
import net.cydalio.collections.SortedStore
import net.cydalio.models.RfiAttachment

object RfiAttachmentComparator : SortedStore.EqualityDecider<RfiAttachment> {
  override fun hasSameContent(item1: RfiAttachment, item2: RfiAttachment): Boolean {
    return ModelHelpers.haveSameId(item1, item2)
  }

  override fun isSameItem(item1: RfiAttachment, item2: RfiAttachment): Boolean {
    return item1 === item2
  }

  override fun compare(o1: RfiAttachment, o2: RfiAttachment): Int {
    // Only whether thumbUrl is null is compared, not its value, so all attachments with a
    // thumbnail fall into one group and all without into another.
    var comp = ModelComparator.compareNullsFirst(o1.thumbUrl == null, o2.thumbUrl == null)
    if (comp != 0) return comp
    comp = ModelComparator.compareByCreatedAt(o1, o2, false)
    if (comp != 0) return comp
    comp = ModelComparator.compareByDeviceCreatedAt(o1, o2, false)
    if (comp != 0) return comp
    // Names are run through StringNormalizer before comparison; a null name stays null and goes to
    // compareStrings as is.
    return ModelComparator.compareStrings(
      o1.name?.let { StringNormalizer.normalize(it) },
      o2.name?.let { StringNormalizer.normalize(it) }
    )
  }
}
