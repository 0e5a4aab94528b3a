/*
 * Combines SortedStore's indexed read access with MutableCollection's mutation methods in one
 * type.
 */
package net.cydalio.collections

interface SortedMutableCollection<E> : SortedStore<E>, MutableCollection<E>
