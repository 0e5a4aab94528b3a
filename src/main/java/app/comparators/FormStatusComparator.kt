package app.comparators

import app.util.SortComparators
import net.cydalio.models.FormTemplateFormStatus

// WARNING: This Comparator must be consistent with equals.
// a.equals(b) <=> compare(a, b) == 0
public class FormStatusComparator : ModelComparator<FormTemplateFormStatus>() {
    /**
     * Orders by ordinal with a null ordinal first; equal ordinals fall back to the shared
     * creatable tie-breaker so distinct statuses never compare as zero.
     */
    override fun compare(lhs: FormTemplateFormStatus, rhs: FormTemplateFormStatus): Int {
        return SortComparators.compareNullsFirst(lhs.ordinal, rhs.ordinal)
            .takeIf { it != 0 } ?:
                helpers.compareCreatable(lhs, rhs)
    }
}
