/*
 * Model that is also a CreatorEditorTracker and Deletable, and carries both remote and device
 * timestamps.
 */
package net.cydalio.models

interface Resource<ID> : Model<ID>, CreatorEditorTracker<ID>, RemoteAndDeviceCreatable<ID>,
    RemoteAndDeviceUpdatable<ID>, Deletable<ID>
