/*
 * Stands in for the PageIndicatorView library's animation types (com.rd.animation.type), which
 * no registry reachable here serves; the app names WORM.
 */
package com.rd.animation.type

enum class AnimationType { NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN }
