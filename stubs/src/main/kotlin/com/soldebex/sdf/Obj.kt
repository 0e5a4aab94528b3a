// Stand-in for the maker's unpublished PDF SDK (com.soldebex.sdf.Obj), written from the app's calls only:
// a PDF dictionary object whose entries are looked up by key; a text object reads back as PDF text.
package com.soldebex.sdf

class Obj(private val text: String? = null, private val entries: Map<String, Obj> = emptyMap()) {
    class DictEntry(private val obj: Obj) {
        fun value(): Obj = obj
    }

    /** The entry under [key]; a missing key reads as an empty text object. */
    fun get(key: String): DictEntry = DictEntry(entries[key] ?: Obj(""))

    val asPDFText: String
        get() = text ?: ""
}
