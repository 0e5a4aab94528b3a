/*
 * A sealed result type for file fetches: success carries the file, progress carries a percentage
 * and error carries a code.
 */
package net.cydalio.app.ui.lib

sealed class FileFetchResult<T> {
    class FileFetchSuccess<T>(val file: T) : FileFetchResult<T>()
    class FileFetchProgress<T>(val progressPercentage: Float) : FileFetchResult<T>()
    class FileFetchError<T>(val errorCode: FileFetchErrorCode) : FileFetchResult<T>()
}
