/*
 * Treats a bubble as media when its kind is photo, photo sphere or video.
 */
@file:JvmName("BubbleKt")

package net.cydalio.models

fun Bubble.isMediaBubble(): Boolean = this.kind in listOf(Bubble.Kind.PHOTO, Bubble.Kind.PHOTO_SPHERE, Bubble.Kind.VIDEO)
