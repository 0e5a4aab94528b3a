package app.sync3

import api.ServiceCreator

/**
 * What the per-table fetcher providers take from the app module: the creator of the API services.
 */
interface AppModuleProvider {
    val apiEndPointsProvider: ServiceCreator
}
