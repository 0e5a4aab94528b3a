/*
 * Extension helpers that give a LatLng only when both coordinates exist, and a photo check that
 * includes PHOTO_SPHERE.
 */
@file:JvmName("AttachmentKt")

package net.cydalio.models

val Attachment.location: LatLng?
    get() = if (latitude != null && longitude != null) LatLng(latitude, longitude) else null

val Attachment.Kind.isPhoto: Boolean
    get() = this == Attachment.Kind.PHOTO || this == Attachment.Kind.PHOTO_SPHERE
