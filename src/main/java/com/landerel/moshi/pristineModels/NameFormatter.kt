package com.landerel.moshi.pristineModels

/**
 * Formatters report failure by throwing the unchecked NameFormatException rather than returning
 * null.
 */
interface NameFormatter {

    /**
     * Runtime exception thrown when format failed
     */
    class NameFormatException(message: String) : RuntimeException(message)
}
