/*
 * Reports one fetched batch: how many items came and whether to fetch again.
 */
package app.sync3

data class BatchFetchResponse(
    val shouldFetchMore: Boolean,
    val itemsFetched: Int
)
