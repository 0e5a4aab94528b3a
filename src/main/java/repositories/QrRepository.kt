package repositories

/**
 * The repository that RepositoryProvider.syncState gives and AppComponent hands out as localStore.
 * Its callers only pass it along, so it declares no members.
 */
interface QrRepository
