/*
 * Declares Moshi JsonAdapter properties that implementers supply: seven for Int, six for UUID and
 * two for String. It also has one each for FormInputEntityType, FormKind and FormInputKind.
 */
package net.cydalio.app.lib

import com.squareup.moshi.JsonAdapter

import java.util.UUID

import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import net.cydalio.models.lib.FormKind

interface ModelJsonAdapters {
    val integerAdapter: JsonAdapter<Int>
    val formInputEntityTypeAdapter: JsonAdapter<FormInputEntityType>

    val uuidAdapter: JsonAdapter<UUID>

    val stringAdapter: JsonAdapter<String>

    /**
     * Adapters of the same type are separate properties, so an implementation can return a
     * different adapter for each name.
     */
    val integerAdapter2: JsonAdapter<Int>

    val integerAdapter3: JsonAdapter<Int>

    val uuidAdapter2: JsonAdapter<UUID>

    val integerAdapter4: JsonAdapter<Int>

    val uuidAdapter3: JsonAdapter<UUID>

    val integerAdapter5: JsonAdapter<Int>

    val formKindAdapter: JsonAdapter<FormKind>

    val integerAdapter6: JsonAdapter<Int>

    val stringAdapter2: JsonAdapter<String>

    val uuidAdapter4: JsonAdapter<UUID>

    val formInputKindAdapter: JsonAdapter<FormInputKind>

    val uuidAdapter5: JsonAdapter<UUID>

    val integerAdapter7: JsonAdapter<Int>

    val uuidAdapter6: JsonAdapter<UUID>
}
