/*
 * Declares no members; CompositeChangesListener enables batching whenever one is set.
 */
package net.cydalio.collections

interface BatchedChangesListener<E>
