/*
 * Orders FatTask wrappers by one extracted key, putting tasks whose key is null after all others
 * and passing every tie to a required tieBreaker. There is no built-in fallback, so the order ends
 * wherever the last tieBreaker in the chain stops. The companion builds comparators for ascending
 * or descending dates, sequence numbers and case-insensitive strings.
 */
package app.comparators

import app.util.SortComparators
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatTask
import org.joda.time.DateTime
import text.StringNormalizer

class TaskKeyComparator<V>(
    valueExtractor: (FatTask) -> V?,
    valueComparator: (V, V) -> Int,
    tieBreaker: SortedStore.EqualityDecider<FatTask>
) : SortedStore.EqualityDecider<FatTask> {
    private val extractor = valueExtractor
    private val comparator = valueComparator
    private val tieBreaker: SortedStore.EqualityDecider<FatTask> = tieBreaker
    /**
     * Same item means the same object reference.
     */
    override fun isSameItem(item1: FatTask, item2: FatTask): Boolean {
        return item1 === item2
    }

    override fun hasSameContent(item1: FatTask, item2: FatTask): Boolean {
        return ApiDelegateBase.hasSameContent(item1.task, item2.task)
    }

    override fun compare(lhs: FatTask, rhs: FatTask): Int {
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
            // A tie on the key is settled only by the tieBreaker; if it also returns 0, the two
            // tasks compare equal.
            tieBreaker.compare(lhs, rhs)
        } else result
    }

    companion object TaskComparators {
        /**
         * Keys are lower-cased before compareStrings, so case does not affect the order.
         */
        private fun stringComparator(): (String?, String?) -> Int = { lhs, rhs ->
            SortComparators.compareStrings(lhs?.let(StringNormalizer::lowerCase), rhs?.let(StringNormalizer::lowerCase))
        }

        fun byDateTimeAscending(
            tieBreaker: SortedStore.EqualityDecider<FatTask>,
            dateTimeExtractor: (FatTask) -> DateTime?
        ): TaskKeyComparator<DateTime> {
                return TaskKeyComparator(dateTimeExtractor, DateTime::compareTo, tieBreaker)
        }

        fun byDateTimeDescending(
            tieBreaker: SortedStore.EqualityDecider<FatTask>,
            dateTimeExtractor: (FatTask) -> DateTime?
        ): TaskKeyComparator<DateTime> {
            // The negation reverses only non-null dates. Tasks with no date still sort last,
            // because compare handles nulls before this lambda runs.
            return TaskKeyComparator(dateTimeExtractor, { lhs: DateTime, rhs: DateTime -> -lhs.compareTo(rhs) }, tieBreaker)
        }

        fun bySequenceNumber(
            tieBreaker: SortedStore.EqualityDecider<FatTask>
        ): TaskKeyComparator<Long> {
                return TaskKeyComparator({ it.task.sequenceNumber }, Long::compareTo, tieBreaker)
        }

        fun byString(
            tieBreaker: SortedStore.EqualityDecider<FatTask>,
            stringExtractor: (FatTask) -> String?
        ): TaskKeyComparator<String> {
            return TaskKeyComparator(stringExtractor, stringComparator(), tieBreaker)
        }
    }

}
