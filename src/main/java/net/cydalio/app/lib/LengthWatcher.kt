/*
 * Checks text length against optional bounds, where a bound of zero or less is ignored.
 */
package net.cydalio.app.lib

class LengthWatcher(private val minLength: Int, private val maxLength: Int)
    : Validator<CharSequence?, Boolean> {

    /**
     * Construction fails when neither bound is positive, or when both are positive and max is
     * below min, for example min 5 with max 3.
     */
    init {
        when {
            minLength > 0 || maxLength > 0 -> {
                if (minLength > 0 && maxLength <= 0) {
                    // Only a minimum length is set.
                } else {
                    if (minLength > 0 && maxLength > 0 && maxLength < minLength) {
                        throw IllegalArgumentException("Invalid lengths; Min: $minLength, max: $maxLength")
                    }
                }
            }
            else ->
                throw IllegalArgumentException("Either min($minLength) or max($maxLength) should be > 0")
        }
    }

    /**
     * Null fails, and both bounds are inclusive: with min 3 and max 5, "ab" fails and "abcde"
     * passes.
     */
    override fun validate(input: CharSequence?): Boolean = input.let { text ->
        return !(text == null
                || (minLength > 0 && text.length < minLength)
                || (maxLength > 0 && text.length > maxLength))
    }

    companion object
}
