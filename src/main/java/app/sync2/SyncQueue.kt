package app.sync2

typealias SyncQueue = sync.ApiFactory
