// Stand-in for the maker's unpublished PDF SDK (com.soldebex.sdf.Obj), written from the app's calls only:
// a PDF object holding text, a number, a boolean or a dictionary whose entries are looked up and set by key;
// an object made with no value is the null object.
package com.soldebex.sdf

class Obj(
    private val text: String? = null,
    entries: Map<String, Obj> = emptyMap(),
    private val number: Double? = null,
    private val bool: Boolean? = null,
) {
    private val entries = entries.toMutableMap()

    class DictEntry(private val obj: Obj) {
        fun value(): Obj = obj
    }

    /** The entry under [key]; a missing key reads as an empty text object. */
    fun get(key: String): DictEntry = DictEntry(entries[key] ?: Obj(""))

    /** The entry under [key], or null when the dictionary has none. */
    fun findObj(key: String): Obj? = entries[key]

    fun putText(key: String, value: String) { entries[key] = Obj(text = value) }

    fun putNumber(key: String, value: Double) { entries[key] = Obj(number = value) }

    fun putBool(key: String, value: Boolean) { entries[key] = Obj(bool = value) }

    fun isNull(): Boolean = text == null && number == null && bool == null && entries.isEmpty()

    fun getNumber(): Double = number ?: 0.0

    fun getBool(): Boolean = bool ?: false

    /** Identifies this object (the SDK's native handle; no native side here). */
    fun __GetHandle(): Long = System.identityHashCode(this).toLong()

    val asPDFText: String
        get() = text ?: ""
}
