package net.cydalio.app.ui.lib

import android.graphics.Rect

/**
 * Defines the different options from which we can load the image.
 */
sealed class BitmapDecodeOptions {

    /**
     * Loads the complete image without sampling.
     */
    object FullImageOptions : BitmapDecodeOptions()

    /**
     * Loads a image based on a provided bound so we can force the use of sampling.
     *
     * @property width The width to decode the image to.
     * @property height The height to decode the image to.
     */
    data class SamplingOptions(val width: Int,
                               val height: Int,
                               val bound: Bound,
                               val maxTimesShrinkAllowedOnOom: Int) : BitmapDecodeOptions() {

        /**
         * Not a constructor property, so it is left out of the data class equals, hashCode and
         * copy; a copy starts again at zero.
         */
        private var shrinkCount: Int = 0

        fun shouldSample(originalWidth: Int,
                         originalHeight: Int,
                         currentSampleSize: Int,
                         nextSampleSize: Int): Boolean {

            // Integer division: a 4000 px side at sample size 2 counts as 2000.
            return when (bound) {
                Bound.AT_MOST -> {
                    // Keep sampling while either side still exceeds the target at the current sample size
                    val keepExceedWidth = originalWidth / currentSampleSize > width
                    val keepExceedHeight = originalHeight / currentSampleSize > height
                    keepExceedWidth || keepExceedHeight
                }

                // Looks at the next sample size so the result never drops below the target: 3000
                // px with target 1000 allows going from 2 to 3 but not to 4.
                Bound.AT_LEAST -> {
                    // Keep sampling only while both sides stay above the target at the next sample size
                    (originalWidth / nextSampleSize > width)
                            && (originalHeight / nextSampleSize > height)
                }
            }
        }

        /**
         * If after a certain amount of crashes we give up.
         */
        fun canShrinkFurther(): Boolean {
            // A negative limit means shrinking after out-of-memory is never capped; zero means it
            // is never allowed.
            return if (maxTimesShrinkAllowedOnOom < 0) true else shrinkCount < maxTimesShrinkAllowedOnOom
        }

        fun incrementShrinkCount() {
            shrinkCount++
        }

        enum class Bound {
            AT_MOST, AT_LEAST
        }
    }

    /**
     * Loads only a regional part of the image in the provided [bound].
     */
    data class RegionalOptions(val bound: Rect) : BitmapDecodeOptions()
}
