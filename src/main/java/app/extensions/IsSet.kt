package app.extensions

/** True when the value is present (not null), as the report writers test a task's optional fields. */
val Any?.isSet: Boolean
    get() = this != null
