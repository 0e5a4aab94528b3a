package app.comparators

import app.util.SortComparators
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatSelranex
import text.StringNormalizer

/**
 * Orders submittals by one extracted key, falling back to a tie breaker or update times when keys
 * are equal.
 */
class ExtractingComparator<V>(
    valueExtractor: (FatSelranex) -> V?,
    valueComparator: (V, V) -> Int,
    tieBreaker: SortedStore.EqualityDecider<FatSelranex>? = null
) : SortedStore.EqualityDecider<FatSelranex> {
    private val extractor = valueExtractor
    private val comparator = valueComparator
    private val tieBreaker: SortedStore.EqualityDecider<FatSelranex>? = tieBreaker
    /**
     * Identity only: two distinct objects with identical fields are never the same item.
     */
    override fun isSameItem(item1: FatSelranex, item2: FatSelranex): Boolean {
        return item1 === item2
    }

    override fun hasSameContent(item1: FatSelranex, item2: FatSelranex): Boolean {
        return ApiDelegateBase.hasSameContent(item1.selranex, item2.selranex)
    }

    override fun compare(lhs: FatSelranex, rhs: FatSelranex): Int {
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
            this.comparator(lValue, rValue)
        }
        return if (result == 0) {
            // When keys tie, the tie breaker decides; without one, the most recently updated
            // selranex comes first (arguments swapped), then the most recent device update.
            tieBreaker?.compare(lhs, rhs) ?: SortComparators.compareByUpdatedAt(rhs.selranex, lhs.selranex, true).let {
                if(it == 0) {
                    SortComparators.compareByDeviceUpdatedAt(rhs.selranex, lhs.selranex, true)
                } else it
            }
        } else result
    }

    companion object SelranexComparators {

        /**
         * Both sides are normalized before comparing, so the comparison sees only the normalized
         * form.
         */
        private fun stringComparator(): (String?, String?) -> Int = { lhs, rhs ->
            SortComparators.compareStrings(lhs?.let(StringNormalizer::lowerCase), rhs?.let(StringNormalizer::lowerCase))
        }

        private fun longKey(
            longExtractor: (FatSelranex) -> Long?
        ): ExtractingComparator<Long> {
            return ExtractingComparator(longExtractor, Long::compareTo)
        }

        fun byInt(
            intExtractor: (FatSelranex) -> Int?
        ): ExtractingComparator<Int> {
                return ExtractingComparator(intExtractor, Int::compareTo)
        }

        fun byString(
            tieBreaker: SortedStore.EqualityDecider<FatSelranex>? = null,
            stringExtractor: (FatSelranex) -> String?
        ): ExtractingComparator<String> {
            return ExtractingComparator(stringExtractor, stringComparator(), tieBreaker)
        }

        fun byCompanyCode(): ExtractingComparator<String> {
            // Company code first, then name; both keys go through the normalizing string
            // comparison.
            return byString(byString(stringExtractor = { it.selranex.name }), { it.selranex.companyCode })
        }

        fun byNumber(): ExtractingComparator<String> {
            // Company code first, then selranex number as a long; a null number sorts last.
            return byString(
                longKey { it.selranex.selranexNumber },
                { it.selranex.companyCode }
            )
        }

        fun bySpecSection(): ExtractingComparator<String> {
                // Spec section number, then the full company code and name ordering on ties.
                return byString(byCompanyCode(), { it.specSectionNumber })
        }

        fun bySelranexType(): ExtractingComparator<String> {
            return byString(byCompanyCode(), { it.selranex.selranexTypeName })
        }
    }

}
