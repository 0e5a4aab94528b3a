/*
 * Null-tolerant comparisons for sorting models by timestamps, ids or strings. The timestamp
 * comparators can fall back to id order on ties, and all of them except compareStrings use
 * compareNullsFirst's null rule.
 */
package app.util

import java.util.regex.Pattern
import net.cydalio.app.lib.NaturalOrderComparator
import net.cydalio.models.Model
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.RemoteAndDeviceUpdatable
import net.cydalio.models.RemoteCreatable
import net.cydalio.models.RemoteUpdatable

object SortComparators {
  private val stringComparator = NaturalOrderComparator()

  /**
   * A null compares greater than any non-null value (null against x returns 1), so ascending sorts
   * place nulls last; two nulls tie.
   */
  fun <T : Comparable<T>> compareNullsFirst(comparable1: T?, comparable2: T?): Int = when {
    comparable1 == null && comparable2 == null -> 0
    comparable1 == null -> 1
    comparable2 == null -> -1
    else -> comparable1.compareTo(comparable2)
  }

  /**
   * Negating flips both the value order and the null placement, so nulls come first here.
   */
  fun <T : Comparable<T>> compareDescending(comparable1: T?, comparable2: T?): Int =
    -compareNullsFirst(comparable1, comparable2)

  /**
   * With resolveTieUsingId, equal or both-null createdAt values are ordered by id under the same
   * null rule; without it they return 0.
   */
  fun <T : RemoteCreatable<out ID>, ID : Comparable<ID>> compareByCreatedAt(
    lhs: T?, rhs: T?, resolveTieUsingId: Boolean): Int {
    val cmp = compareNullsFirst(lhs?.createdAt, rhs?.createdAt)
    return if (cmp == 0 && resolveTieUsingId) compareById(lhs, rhs) else cmp
  }

  fun <T : RemoteAndDeviceCreatable<out ID>, ID : Comparable<ID>> compareByDeviceCreatedAt(
    lhs: T?, rhs: T?, resolveTieUsingId: Boolean): Int {
    val cmp = compareNullsFirst(lhs?.deviceCreatedAt, rhs?.deviceCreatedAt)
    return if (cmp == 0 && resolveTieUsingId) compareById(lhs, rhs) else cmp
  }

  fun <T : RemoteAndDeviceUpdatable<out ID>, ID : Comparable<ID>> compareByDeviceUpdatedAt(
    lhs: T?, rhs: T?, resolveTieUsingId: Boolean): Int {
    val cmp = compareNullsFirst(lhs?.deviceUpdatedAt, rhs?.deviceUpdatedAt)
    return if (cmp == 0 && resolveTieUsingId) compareById(lhs, rhs) else cmp
  }

  fun <T : Model<out ID>, ID : Comparable<ID>> compareById(lhs: T?, rhs: T?): Int {
    return compareNullsFirst(lhs?.id, rhs?.id)
  }

  fun <T : RemoteUpdatable<out ID>, ID : Comparable<ID>> compareByUpdatedAt(
    lhs: T?, rhs: T?, resolveTieUsingId: Boolean): Int {
    val cmp = compareNullsFirst(lhs?.updatedAt, rhs?.updatedAt)
    return if (cmp == 0 && resolveTieUsingId) compareById(lhs, rhs) else cmp
  }

  /**
   * find() accepts a match anywhere in the string, not only a full match; a null string never
   * matches.
   */
  fun matchesPattern(string: String?, pattern: Pattern): Boolean {
    return string != null && pattern.matcher(string).find()
  }

  /**
   * nullLast (default true) decides whether a lone null sorts after or before the other string;
   * two non-null strings go to stringComparator.
   */
  fun compareStrings(s1: String?, s2: String?, nullLast: Boolean = true): Int {
    if (s1 == null && s2 == null) {
      return 0
    } else if (s1 == null) {
      return when (nullLast) {
        true -> 1
        false -> -1
      }
    } else if (s2 == null) {
      return when (nullLast) {
        true -> -1
        false -> 1
      }
    }

    return stringComparator.compare(s1, s2)
  }
}
