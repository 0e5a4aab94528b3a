package net.cydalio.widgets.lib

/**
 * Represents the different types of entities that can be inlayed
 * (eg. markup, measurements, pins, etc)
 */
enum class InlayableType {
    PIN,
    RFI_PLAN,
    MARKUP,
    MEASUREMENT,
    PLAN_HYPERLINK,
    FORM_HYPERLINK,
    ATTACHMENT_HYPERLINK,
    MULTI_HYPERLINK,
    AUTOMATIC_HYPERLINK,
    /**
     * Catch-all for inlayable entities that match none of the named types.
     */
    OTHER
}
