package sync

/**
 * Syncs models with the backend. Only its Callback is named by callers: ModelRegistry exposes one
 * (modelSyncerFactory) for whatever implements the registry.
 */
class ModelSyncer {
    interface Callback
}
