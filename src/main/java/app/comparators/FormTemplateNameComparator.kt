package app.comparators

import app.util.SortComparators
import net.cydalio.models.FormTemplate

// WARNING: This Comparator must be consistent with equals.
// a.equals(b) <=> compare(a, b) == 0
public class FormTemplateNameComparator : ModelComparator<FormTemplate>() {
    /**
     * Orders by name; equal names fall back to the shared creatable tie-breaker so distinct
     * templates never compare as zero.
     */
    override fun compare(lhs: FormTemplate, rhs: FormTemplate): Int {
        return SortComparators.compareStrings(lhs.name, rhs.name)
            .takeIf { it != 0 } ?:
                helpers.compareCreatable(lhs, rhs)
    }
}
