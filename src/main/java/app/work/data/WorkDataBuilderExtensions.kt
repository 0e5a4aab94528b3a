/*
 * Extensions on WorkManager's Data.Builder that each return the builder, so puts can be chained.
 */
package app.work.data

import androidx.work.Data
import java.util.UUID

object WorkDataBuilderExtensions {

    fun Data.Builder.putIntValue(key: String, value: Int): Data.Builder {
        return putInt(key, value)
    }

    fun Data.Builder.putBooleanValue(key: String, value: Boolean): Data.Builder {
        return putBoolean(key, value)
    }

    fun Data.Builder.putStringValue(key: String, value: String): Data.Builder {
        return putString(key, value)
    }

    /**
     * The UUID is stored as its string form, so readUuid must parse it back.
     */
    fun Data.Builder.putUuid(key: String, uuid: UUID): Data.Builder {
        return putString(key, uuid.toString())
    }
}
