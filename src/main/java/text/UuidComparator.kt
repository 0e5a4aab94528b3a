/*
 * Orders UUIDs as unsigned 128-bit numbers, comparing 32-bit words from the most significant down;
 * orderedPair returns both inputs smallest first, keeping the given order when they are equal.
 */
package text

import java.util.UUID

object UuidComparator {

    private fun compareInts(int1: Int, int2: Int): Int {
        // A negative int is large when read unsigned, so it ranks above any non-negative one.
        if (int1 < 0) {
            if (int2 >= 0) return 1
        } else {
            if (int2 < 0) return -1
        }
        // Both operands share a sign here, so the subtraction cannot overflow; for example -1
        // against -2 gives 1.
        return int1 - int2
    }

    private fun compareLongs(long1: Long, long2: Long): Int {
        val firstCompare = compareInts((long1 shr Int.SIZE_BITS).toInt(), (long2 shr Int.SIZE_BITS).toInt())
        return if (firstCompare == 0) compareInts(long1.toInt(), long2.toInt()) else firstCompare
    }

    fun compare(
        uuid1: UUID,
        uuid2: UUID
    ): Int {
        val firstCompare = compareLongs(uuid1.mostSignificantBits, uuid2.mostSignificantBits)
        return if (firstCompare == 0) compareLongs(uuid1.leastSignificantBits, uuid2.leastSignificantBits) else firstCompare
    }

    fun orderedPair(
        uuid1: UUID,
        uuid2: UUID
    ): Pair<UUID, UUID> =
        if (compare(uuid1, uuid2) <= 0) {
            uuid1 to uuid2
        } else {
            uuid2 to uuid1
        }
}
