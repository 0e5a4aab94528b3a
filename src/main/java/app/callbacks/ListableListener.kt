package app.callbacks

/** Told of the models a loader found (CTYPE holds MODEL rows keyed by ID). */
interface ListableListener<CTYPE, ID, MODEL> {
    fun onModelsLoaded(models: CTYPE)
}
