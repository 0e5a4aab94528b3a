/*
 * Combines the list decider providers and async scheduler and executor dependencies into one type.
 */
package app.listitems

interface PresenterKeyDeps : DeciderProviders,
    AsyncPresenterKeyDeps
