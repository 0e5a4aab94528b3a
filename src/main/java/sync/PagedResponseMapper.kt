/*
 * Wraps a successful list response into its models plus its headers, turning a null body into an
 * empty list. An unsuccessful response throws IllegalArgumentException.
 */
package sync

import app.network.RemoteListResponseWithHeaders as RemoteListResponse
import retrofit2.Response

class PagedResponseMapper<T> : ResponseMapper<Response<List<T>>, RemoteListResponse<T>> {
    override fun onSuccess(input: Response<List<T>>): RemoteListResponse<T> =
        if (input.isSuccessful) RemoteListResponse(models = input.body().orEmpty(), headers = input.headers())
        else throw IllegalArgumentException("Passed in response must be successful")
}
