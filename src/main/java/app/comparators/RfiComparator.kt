package app.comparators

import app.util.SortComparators
import net.cydalio.collections.SortedStore.EqualityDecider
import net.cydalio.models.lib.FatRfi
import org.joda.time.DateTime
import text.StringNormalizer

/**
 * Negative, zero or positive, as for Comparator.compare.
 */
typealias Comparison = Int

/**
 * EqualityDecider for the purposes of filtering the RFI list. This uses a
 * [SortComparators] Comparator permit sorting of the RFI list. The key used for the sort comparator
 * is derived from the lamda argument [V] using the [valueExtractor].
 */
class RfiComparator<V>(
        private val valueExtractor: (FatRfi) -> V,
        private val valueComparator: (V, V) -> Comparison,
        private val tieBreaker: EqualityDecider<FatRfi>? = null
) : EqualityDecider<FatRfi> {

    override fun hasSameContent(item1: FatRfi, item2: FatRfi): Boolean {
        return item1 === item2
    }

    override fun isSameItem(item1: FatRfi, item2: FatRfi): Boolean {
        return ModelComparator.helpers.haveSameId(item1.rfi, item2.rfi)
    }

    override fun compare(lhs: FatRfi, rhs: FatRfi): Comparison {
        val l = valueExtractor(lhs)
        val r = valueExtractor(rhs)
        // Nulls sort after all values whatever the value comparator does. For example, with l =
        // null and r = "A", the result is 1.
        val comparison = when {
            (l == null && r == null) -> 0
            l == null -> 1
            r == null -> -1
            else -> valueComparator(l, r)
        }
        return when (comparison) {
            // A given tie breaker fully replaces the timestamp fallback, even when it returns 0
            // itself.
            0 -> tieBreaker?.compare(lhs, rhs) ?: run {
                // Items with the same value fall back to their update timestamps
                val updatedResult = SortComparators.compareByUpdatedAt(lhs.rfi, rhs.rfi, true)
                when (updatedResult) {
                    // Device update time only decides when the update times are equal.
                    0 -> SortComparators.compareByDeviceUpdatedAt(lhs.rfi, rhs.rfi, true)
                    else -> updatedResult
                }
            }
            else -> comparison
        }
    }

    companion object Factory {
        private fun stringComparator(): (String?, String?) -> Comparison {
            // Both strings are normalized before comparing, so values that differ only in ways the
            // normalizer removes count as equal.
            return { a, b -> SortComparators.compareStrings(a?.let(StringNormalizer::lowerCase), b?.let(StringNormalizer::lowerCase)) }
        }

        @Suppress("MemberVisibilityCanPrivate")
        fun byString(tieBreaker: EqualityDecider<FatRfi>? = null, stringExtractor: (FatRfi) -> String?): RfiComparator<String?> {
            return RfiComparator(stringExtractor, stringComparator(), tieBreaker)
        }

        @Suppress("MemberVisibilityCanPrivate")
        fun byDateTime(tieBreaker: EqualityDecider<FatRfi>, dateTimeExtractor: (FatRfi) -> DateTime): RfiComparator<DateTime> {
            return RfiComparator(dateTimeExtractor, { a, b -> a.compareTo(b) }, tieBreaker)
        }

        @Suppress("MemberVisibilityCanPrivate")
        fun byInt(intExtractor: (FatRfi) -> Int): RfiComparator<Int> {
            // No tie breaker is passed, so equal ints fall back to the update timestamps.
            return RfiComparator(intExtractor, { a, b -> a.compareTo(b) })
        }

        @Suppress("MemberVisibilityCanPrivate")
        fun byLong(longExtractor: (FatRfi) -> Long?): RfiComparator<Long?> {
            return RfiComparator(longExtractor, { a, b -> compareValues(a, b) })
        }

        @Suppress("MemberVisibilityCanPrivate")
        fun byBoolean(tieBreaker: EqualityDecider<FatRfi>, booleanExtractor: (FatRfi) -> Boolean): RfiComparator<Boolean> {
            return RfiComparator(booleanExtractor, { a, b -> a.compareTo(b) }, tieBreaker)
        }

        fun byNameIgnoreCase(): RfiComparator<String?> {
            // Sorted by company code; RFIs with the same company code fall back to their lower-cased name.
            return byString(byString { it.rfi.name.lowercase() }) { it.rfi.companyCode }
        }

        // Sorted by draft state, then company code, then rfi number
        fun byDraft(): RfiComparator<Boolean> {
            // Because false sorts before true, non-drafts come first. The RFI number is widened to
            // Long before comparing.
            return byBoolean(byString(byLong { it.rfi.rfiNumber?.toLong() }) { it.rfi.companyCode }) { it.isDraft }
        }
    }
}
