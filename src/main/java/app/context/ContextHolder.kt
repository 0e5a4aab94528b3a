package app.context

import android.content.Context
import android.provider.ContactsContract
import contacts.DeviceContact

/**
 * Reads the device's contacts that have an e-mail address, a batch at a time, for the invite
 * search. With uniqueEmails an address already returned since the last reset is skipped.
 */
class ContextHolder(private val context: Context) {
    private val returnedEmails = mutableSetOf<String>()

    fun getContacts(batchSize: Int, offset: Int, uniqueEmails: Boolean): List<DeviceContact> {
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Email.CONTACT_ID,
            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY,
            ContactsContract.CommonDataKinds.Email.ADDRESS,
        )
        val cursor = context.contentResolver.query(
            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            projection,
            null,
            null,
            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY + " ASC",
        ) ?: return emptyList()
        val contacts = mutableListOf<DeviceContact>()
        cursor.use {
            if (!it.moveToPosition(offset)) return emptyList()
            do {
                val email = it.getString(2) ?: continue
                if (uniqueEmails && !returnedEmails.add(email.lowercase())) continue
                contacts += DeviceContact(it.getLong(0), it.getString(1) ?: email, email)
            } while (contacts.size < batchSize && it.moveToNext())
        }
        return contacts
    }

    fun reset() {
        returnedEmails.clear()
    }
}
