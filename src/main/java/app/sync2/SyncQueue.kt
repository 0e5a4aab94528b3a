package app.sync2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The network information the app component hands out (as workQueue), read from the system's
 * ConnectivityManager.
 */
class SyncQueue(private val context: Context) : NetworkInformation {
    private val connectivityManager: ConnectivityManager
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun isConnected(): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    override fun isNetworkMetered(): Boolean = connectivityManager.isActiveNetworkMetered
}
