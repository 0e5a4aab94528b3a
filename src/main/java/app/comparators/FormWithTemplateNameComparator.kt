/*
 * Orders forms paired with their template name, and tells SortedStore when two entries are the
 * same item and when their content is unchanged. compare falls through three keys in turn:
 * template name, then sequence number, then the shared creatable tie-breaker on the wrapped forms.
 */
package app.comparators

import app.util.SortComparators
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FormWithTemplateName

// WARNING: This Comparator must be consistent with equals.
// a.equals(b) <=> compare(a, b) == 0
public class FormWithTemplateNameComparator : SortedStore.EqualityDecider<FormWithTemplateName>, Comparator<FormWithTemplateName> {

    /**
     * Identity check: only the very same instance counts as unchanged content, so an equal but new
     * wrapper is treated as different.
     */
    override fun hasSameContent(item1: FormWithTemplateName, item2: FormWithTemplateName): Boolean =
        item1 === item2

    /**
     * Entries count as the same item when their wrapped forms share an id, even if the wrappers
     * differ.
     */
    override fun isSameItem(item1: FormWithTemplateName, item2: FormWithTemplateName): Boolean =
        ModelComparator.helpers.haveSameId(item1.form, item2.form)

    override fun compare(lhs: FormWithTemplateName, rhs: FormWithTemplateName): Int {
        val comparators = SortComparators
        val templateName = comparators.compareStrings(lhs.templateName, rhs.templateName)

        if (templateName != 0) {
            return templateName
        }

        // Negating reverses the order compareNullsFirst gives, so equal template names sort by
        // sequence number the other way round.
        val sequenceNumber = -comparators.compareNullsFirst(lhs.form.sequenceNumber,
            rhs.form.sequenceNumber)

        if (sequenceNumber != 0) {
            return sequenceNumber
        }

        // Same template name and sequence number: fall back to the shared tie-breaker
        return ModelComparator.helpers.compareCreatable(lhs.form, rhs.form)
    }
}
