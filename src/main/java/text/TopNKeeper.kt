package text

import java.util.PriorityQueue

/**
 * Keeps the maxSize smallest elements offered; one equal to the largest kept is dropped.
 */
class TopNKeeper<T : Comparable<T>>(private val maxSize: Int) {

    /**
     * PriorityQueue rejects a capacity below 1, so maxSize must be at least 1.
     */
    private val heap = PriorityQueue<T>(maxSize, Comparator { a, b -> b.compareTo(a) })

    fun offerBounded(element: T) {
        if (heap.size < maxSize) {
            heap.offer(element)
            return
        }
        // the heap is reverse-ordered, so its head is the largest kept element
        val largest = heap.peek()!!
        if (element < largest) {
            heap.poll()
            heap.offer(element)
        }
    }

    fun toSortedList(): List<T> = heap.sorted()
}
