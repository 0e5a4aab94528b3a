/*
 * Factories for empty immutable Guava multimaps and for a LinkedList filled from varargs in order.
 */
package text

import com.google.common.collect.ImmutableListMultimap
import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.ListMultimap
import com.google.common.collect.Multimap
import java.util.LinkedList

/**
 * The result is immutable, so adding entries to it throws.
 */
inline fun <K : Any, V : Any> emptyListMultimap(): ListMultimap<K, V> {
    return ImmutableListMultimap.of<K, V>()
}

inline fun <K : Any, V : Any> emptyMultimap(): Multimap<K, V> {
    return ImmutableMultimap.of<K, V>()
}

public fun <T> linkedListOf(vararg elements: T): LinkedList<T> {
    val linkedList = LinkedList<T>()
    linkedList.addAll(elements)
    return linkedList
}
