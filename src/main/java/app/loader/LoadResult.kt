/*
 * Pairs one loaded page with whether another page can follow.
 */
package app.loader

class LoadResult<out T>(
    val value: T,
    val isMoreAvailable: Boolean
)
