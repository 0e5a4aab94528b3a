package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import net.cydalio.models.LatLng

/**
 * Opens a map app at a location: the coordinates of a photo, or the text of an address (geo URI
 * query).
 */
object MapLauncher {
    fun launch(context: Context, location: LatLng) {
        start(context, Uri.parse("geo:0,0?q=${location.latitude},${location.longitude}"))
    }

    fun launch(context: Context, address: String) {
        start(context, Uri.parse("geo:0,0?q=" + Uri.encode(address)))
    }

    private fun start(context: Context, uri: Uri) {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
