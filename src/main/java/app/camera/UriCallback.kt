/*
 * Receives a list of selected Uris in one call.
 */
package app.camera

import android.net.Uri

interface UriCallback {
  fun onUrisSelected(uris: List<Uri>)
}
