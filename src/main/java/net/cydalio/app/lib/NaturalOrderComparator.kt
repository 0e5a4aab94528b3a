package net.cydalio.app.lib

/**
 * NaturalOrderComparator gives a more "natural" comparison for strings
 * containing combinations of alphabetical and numerical digits. For example,
 * a list which includes "A100", "A20", and "A3" is sorted in the order of
 * "A3", "A20", and "A100".
 */
class NaturalOrderComparator : Comparator<String> {
    // If both chunks contain numeric characters, sort them numerically
    private fun compareDigitRuns(lhsString: String, rhsString: String, nonMatchingIndex: Int): Int {
        val sizeA = lhsString.length
        val sizeB = rhsString.length

        // Count total consecutive digits starting at nonMatchingIndex for lhsString
        var endDigitRunA = nonMatchingIndex
        // Stops at the first non-digit or at the end of the string; a zero-length run means no
        // digit at nonMatchingIndex.
        while (endDigitRunA < sizeA) {
            if (!Character.isDigit(lhsString[endDigitRunA])) {
                break
            }
            endDigitRunA++
        }
        val totalNumberOfDigitsA = endDigitRunA - nonMatchingIndex

        // Count total consecutive digits starting at nonMatchingIndex for rhsString
        var endDigitRunB = nonMatchingIndex
        while (endDigitRunB < sizeB) {
            if (!Character.isDigit(rhsString[endDigitRunB])) {
                break
            }
            endDigitRunB++
        }
        val totalNumberOfDigitsB = endDigitRunB - nonMatchingIndex


        // Only lhsString has a digit here: for "A1x" vs "A1", lhsString continues the number 1 to
        // a longer one and sorts after.
        if ((totalNumberOfDigitsA > 0) && (totalNumberOfDigitsB == 0)) {
            // A digit right before nonMatchingIndex means lhsString continues the shared number
            //   with more digits, so it sorts after rhsString.
            val priorIndex = nonMatchingIndex - 1
            if ((priorIndex >= 0) && (Character.isDigit(lhsString[priorIndex]))) {
                return 1
            }
            return compareCharCase(lhsString, rhsString, nonMatchingIndex)
        }
        if ((totalNumberOfDigitsA == 0) && (totalNumberOfDigitsB > 0)) {
            // A digit right before nonMatchingIndex means rhsString continues the shared number
            //   with more digits, so it sorts after lhsString.
            val priorIndex = nonMatchingIndex - 1
            if ((priorIndex >= 0) && (Character.isDigit(rhsString[priorIndex]))) {
                return -1
            }
            return compareCharCase(lhsString, rhsString, nonMatchingIndex)
        }
        if ((totalNumberOfDigitsA > 0) && (totalNumberOfDigitsB > 0)) {
            // We compare the length first as  99 < 999
            if (totalNumberOfDigitsA < totalNumberOfDigitsB) {
                return -1
            }
            if (totalNumberOfDigitsA > totalNumberOfDigitsB) {
                return 1
            }

            return compareCharCase(lhsString, rhsString, nonMatchingIndex)
        } else {
            return compareCharCase(lhsString, rhsString, nonMatchingIndex)
        }
    }

    private fun compareCharCase(lhsString: String, rhsString: String, nonMatchingIndex: Int): Int {
        var index = nonMatchingIndex
        val aSize = lhsString.length
        val bSize = rhsString.length

        // Compare ASCII code value lowercase of each character until a difference is detected
        var stringComparisonResult = 0
        // Compares from the first mismatch to the end of the shorter string, ignoring case.
        while (stringComparisonResult == 0 && index < aSize && index < bSize) {
            val aCharLower = Character.toLowerCase(lhsString.get(index))
            val bCharLower = Character.toLowerCase(rhsString.get(index))

            stringComparisonResult = aCharLower.code - bCharLower.code
            index++
        }

        // If stringComparisonResult does not contain a difference in ASCII value for lowercase, then
        //   compare the case of the first differing character to ensure lowercase occurs before UPPERCASE
        if (stringComparisonResult != 0) {
            // The difference of lowercase codes, not -1/0/1; only its sign matters to callers.
            return stringComparisonResult
        } else {
            // Only the character at nonMatchingIndex decides the case tie-break, e.g. "b" before
            // "B".
            val aChar = lhsString.get(nonMatchingIndex)
            val bChar = rhsString.get(nonMatchingIndex)
            if (Character.isLowerCase(aChar) && Character.isUpperCase(bChar)) {
                return -1
            }
            if (Character.isUpperCase(aChar) && Character.isLowerCase(bChar)) {
                return 1
            }
        }

        // Also reached when one string is a case-insensitive prefix of the other from
        // nonMatchingIndex on.
        return 0
    }

    override fun compare(lhsString: String, rhsString: String): Int {
        val aSize = lhsString.length
        val bSize = rhsString.length

        // Ensure comparison is safe if either String is empty
        if ((aSize == 0) && (rhsString.length == 0)) {
            return 0
        }
        if (lhsString.length == 0) {
            return -1
        }
        if (rhsString.length == 0) {
            return 1
        }

        // Compare each character until a difference is detected or the end of
        //   the max string size is detected. The substring comparison length is one less than
        //   the size of each string in order to handle a case in which the two strings are different
        //   lengths but contain equal substrings (99 vs 999).
        var index = 0
        // Stops one short of the shorter length, so the index checked after the loop is always
        // valid.
        while ((index < (aSize - 1)) && (index < (rhsString.length - 1))) {
            val lowerA = lhsString.get(index)
            val lowerB = rhsString.get(index)

            if (lowerA != lowerB) {
                return compareDigitRuns(lhsString, rhsString, index)
            }
            index++
        }

        // If the final characters are equal then compare by total String size (99 vs 999)
        if (lhsString.get(index) == rhsString.get(index)) {
            // Same last character: the longer string sorts later, e.g. "99" before "999".
            return aSize - rhsString.length
        }

        // Process substring if a digit is detected, otherwise process a direct comparison
        return compareDigitRuns(lhsString, rhsString, index)
    }
}
