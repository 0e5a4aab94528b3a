package sync

/**
 * Sync of QR codes. Only its Callback is named by callers: ModelRegistry exposes one
 * (attachmentMarkupFactory) for whatever implements the registry.
 */
class QrCodeRepository {
    interface Callback
}
