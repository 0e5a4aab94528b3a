package net.cydalio.models

/** The metadata file of a BIM version, read from JSON: the model's objects. */
data class BimMetadata(val metaObjects: List<MetaObject>?)
