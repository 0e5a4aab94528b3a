package net.cydalio.collections

/** A loaded set of models, iterated in load order. */
typealias ModelCollection<M> = Collection<M>
