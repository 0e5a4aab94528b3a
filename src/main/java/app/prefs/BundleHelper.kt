package app.prefs

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.util.UUID

/**
 * Reads and writes typed values in a Bundle. Every read takes a nullable Bundle and gives null (or
 * the default) when the Bundle or the key is missing; UUIDs are stored as Serializable, so getUuid,
 * getUuidSerializable and readUuid all read what putUuid writes (and a UUID's string too).
 */
object BundleHelper {
    val instance: BundleHelper get() = this

    fun putUuid(bundle: Bundle, key: String, value: UUID?) = bundle.putSerializable(key, value)

    /** Reads a UUID that putUuid stored, or one stored as its string (the fillable PDF file infos' extras). */
    @Suppress("DEPRECATION")
    fun getUuid(bundle: Bundle?, key: String): UUID? = bundle?.get(key).let { it as? UUID ?: (it as? String)?.let(UUID::fromString) }

    fun getUuidSerializable(bundle: Bundle?, key: String): UUID? = getUuid(bundle, key)

    fun readUuid(bundle: Bundle?, key: String): UUID? = getUuid(bundle, key)

    fun putString(bundle: Bundle, key: String, value: String?) = bundle.putString(key, value)

    fun getString(bundle: Bundle?, key: String): String? = bundle?.getString(key)

    fun getStringOrNull(bundle: Bundle?, key: String): String? = getString(bundle, key)

    fun readString(bundle: Bundle?, key: String): String? = getString(bundle, key)

    fun putBoolean(bundle: Bundle, key: String, value: Boolean) = bundle.putBoolean(key, value)

    fun getBoolean(bundle: Bundle?, key: String, default: Boolean = false): Boolean =
        bundle?.getBoolean(key, default) ?: default

    fun readBoolean(bundle: Bundle?, key: String): Boolean = getBoolean(bundle, key)

    fun putInt(bundle: Bundle, key: String, value: Int) = bundle.putInt(key, value)

    fun getInt(bundle: Bundle?, key: String, default: Int = 0): Int = bundle?.getInt(key, default) ?: default

    fun putLong(bundle: Bundle, key: String, value: Long) = bundle.putLong(key, value)

    fun getLong(bundle: Bundle?, key: String, default: Long = 0L): Long = bundle?.getLong(key, default) ?: default

    fun putFloat(bundle: Bundle, key: String, value: Float) = bundle.putFloat(key, value)

    fun getFloat(bundle: Bundle?, key: String, default: Float = 0f): Float = bundle?.getFloat(key, default) ?: default

    fun putBundle(bundle: Bundle, key: String, value: Bundle?) = bundle.putBundle(key, value)

    fun getBundle(bundle: Bundle?, key: String): Bundle? = bundle?.getBundle(key)

    fun putParcelable(bundle: Bundle, key: String, value: Parcelable?) = bundle.putParcelable(key, value)

    @Suppress("DEPRECATION")
    fun getParcelable(bundle: Bundle?, key: String): Parcelable? = bundle?.getParcelable(key)

    @JvmName("getParcelableTyped")
    @Suppress("UNCHECKED_CAST")
    fun <T : Parcelable> getParcelable(bundle: Bundle?, key: String): T? = getParcelable(bundle, key) as T?

    fun putSerializable(bundle: Bundle, key: String, value: Serializable?) = bundle.putSerializable(key, value)

    @Suppress("DEPRECATION")
    fun getSerializable(bundle: Bundle?, key: String): Serializable? = bundle?.getSerializable(key)

    @JvmName("getSerializableTyped")
    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> getSerializable(bundle: Bundle?, key: String): T? = getSerializable(bundle, key) as T?

    /**
     * Gives default when the key holds nothing.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> getSerializable(bundle: Bundle?, key: String, default: T?): T? =
        getSerializable(bundle, key) as T? ?: default

    fun getSerializableOrNull(bundle: Bundle?, key: String): Serializable? = getSerializable(bundle, key)
}
