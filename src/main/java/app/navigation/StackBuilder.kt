package app.navigation

import android.os.Parcelable
import com.bluelinelabs.conductor.RouterTransaction

/**
 * Contract for any class that intends to provide a handle on setting up the navigation stack
 * for this application.
 */
interface StackBuilder : Parcelable {

    /**
     * @return the router transactions that make up the navigation stack, in order.
     */
    fun build(): List<RouterTransaction>
}
