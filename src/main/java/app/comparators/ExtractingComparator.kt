/*
 * Orders FatSubmittal wrappers by a value pulled from each one, putting items whose value is null
 * after all others. Ties go to an optional tieBreaker or, without one, to the submittals' update
 * times. The companion builds ready-made orders by nesting instances, so each inner comparator
 * acts as the next sort key of the outer one. For SortedStore it also supplies the identity and
 * content checks.
 */
package app.comparators

import app.util.SortComparators
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatSubmittal
import text.StringNormalizer

class ExtractingComparator<V>(
    valueExtractor: (FatSubmittal) -> V?,
    valueComparator: (V, V) -> Int,
    tieBreaker: SortedStore.EqualityDecider<FatSubmittal>? = null
) : SortedStore.EqualityDecider<FatSubmittal> {
    private val extractor = valueExtractor
    private val comparator = valueComparator
    private val tieBreaker: SortedStore.EqualityDecider<FatSubmittal>? = tieBreaker
    /**
     * Two entries count as the same item only when they are one object, not merely equal.
     */
    override fun isSameItem(item1: FatSubmittal, item2: FatSubmittal): Boolean {
        return item1 === item2
    }

    /**
     * Content equality looks only at the wrapped submittal.
     */
    override fun hasSameContent(item1: FatSubmittal, item2: FatSubmittal): Boolean {
        return ApiDelegateBase.hasSameContent(item1.submittal, item2.submittal)
    }

    override fun compare(lhs: FatSubmittal, rhs: FatSubmittal): Int {
        val lValue: V? = this.extractor(lhs)
        val rValue: V? = this.extractor(rhs)
        // missing values go to the end
        val result = if (lValue == null && rValue == null) {
            0
        } else if (lValue == null) {
            1
        } else if (rValue == null) {
            -1
        } else {
            // The value comparator is only reached when both values are non-null.
            this.comparator(lValue, rValue)
        }
        return if (result == 0) {
            // The default fallback runs only when no tieBreaker was given, and a 0 from a
            // tieBreaker is returned as is. Arguments go in as rhs, lhs, so the update-time order
            // is the reverse of the helper's lhs-first order. Device update time settles what is
            // left.
            tieBreaker?.compare(lhs, rhs) ?: SortComparators.compareByUpdatedAt(rhs.submittal, lhs.submittal, true).let {
                if(it == 0) {
                    SortComparators.compareByDeviceUpdatedAt(rhs.submittal, lhs.submittal, true)
                } else it
            }
        } else result
    }

    companion object SubmittalComparators {

        /**
         * Both strings are lower-cased with StringNormalizer before comparison, so the order
         * ignores case.
         */
        private fun stringComparator(): (String?, String?) -> Int = { lhs, rhs ->
            SortComparators.compareStrings(lhs?.let(StringNormalizer::lowerCase), rhs?.let(StringNormalizer::lowerCase))
        }

        private fun longKey(
            longExtractor: (FatSubmittal) -> Long?
        ): ExtractingComparator<Long> {
            return ExtractingComparator(longExtractor, Long::compareTo)
        }

        fun byInt(
            intExtractor: (FatSubmittal) -> Int?
        ): ExtractingComparator<Int> {
                return ExtractingComparator(intExtractor, Int::compareTo)
        }

        fun byString(
            tieBreaker: SortedStore.EqualityDecider<FatSubmittal>? = null,
            stringExtractor: (FatSubmittal) -> String?
        ): ExtractingComparator<String> {
            return ExtractingComparator(stringExtractor, stringComparator(), tieBreaker)
        }

        fun byCompanyCode(): ExtractingComparator<String> {
            // Sorts by company code, then by name, then by the inner comparator's update-time
            // fallback.
            return byString(byString(stringExtractor = { it.submittal.name }), { it.submittal.companyCode })
        }

        fun byNumber(): ExtractingComparator<String> {
            // Sorts by company code first; the submittal number, compared as a Long, only breaks
            // ties.
            return byString(
                longKey { it.submittal.submittalNumber },
                { it.submittal.companyCode }
            )
        }

        fun bySpecSection(): ExtractingComparator<String> {
                // Spec section number leads, followed by company code and then name through
                // byCompanyCode.
                return byString(byCompanyCode(), { it.specSectionNumber })
        }

        fun bySubmittalType(): ExtractingComparator<String> {
            return byString(byCompanyCode(), { it.submittal.submittalTypeName })
        }
    }

}
