package sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.sync2.NetworkInformation
import net.cydalio.app.lib.AppContext

/**
 * The network information the sync and the screens read (the app component hands it out also as
 * workQueue), taken from the system's ConnectivityManager.
 */
class ApiFactory(private val appContext: AppContext) : NetworkInformation {
    private val connectivityManager: ConnectivityManager
        get() = appContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun isConnected(): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    override fun isNetworkMetered(): Boolean = connectivityManager.isActiveNetworkMetered

    fun isOnline() = isConnected()
}
