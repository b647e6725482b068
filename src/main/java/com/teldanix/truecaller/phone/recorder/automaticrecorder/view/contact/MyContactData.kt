package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import com.tomash.androidcontacts.contactgetter.entity.ContactData
import kotlin.random.Random

/**
 * A contact as the lists show it: the contact itself, a fixed avatar colour index and its numbers
 * in one searchable string.
 */
class MyContactData(val contactData: ContactData) {

    /**
     * Picks one of the five placeholder avatars, kept for the life of this object so a row does
     * not change colour when it is rebound.
     */
    val random: Int = Random.nextInt(5)

    /**
     * Every number without spaces, separated by a space. The search removes spaces from the query,
     * so a match never runs across two numbers.
     */
    val listPhoneString: String = contactData.phoneList.orEmpty()
        .mapNotNull { it.mainData?.replace(" ", "") }
        .joinToString(" ")

    companion object {

        @JvmStatic
        fun getPhoto(ctx: Context, number: String?): Uri? {
            val photo = lookup(ctx, number, ContactsContract.PhoneLookup.PHOTO_URI)
            return if (photo.isNullOrEmpty()) null else Uri.parse(photo)
        }

        /**
         * The name of the contact having this number, or the number itself.
         */
        @JvmStatic
        fun getContactName(ctx: Context, number: String?): String {
            return lookup(ctx, number, ContactsContract.PhoneLookup.DISPLAY_NAME)
                .takeUnless { it.isNullOrEmpty() } ?: number.orEmpty()
        }

        /**
         * Like getContactName, but "Unknown" when there is no number either.
         */
        @JvmStatic
        fun getContactNameOrUnknown(ctx: Context, number: String?): String {
            return lookup(ctx, number, ContactsContract.PhoneLookup.DISPLAY_NAME)
                .takeUnless { it.isNullOrEmpty() }
                ?: number.takeUnless { it.isNullOrEmpty() }
                ?: "Unknown"
        }

        @JvmStatic
        fun contactExists(ctx: Context, number: String?): Boolean {
            return lookup(ctx, number, ContactsContract.PhoneLookup._ID) != null
        }

        /**
         * Reads one column of the first contact whose number matches, using the contacts
         * provider's own number matching (so "+1 555 0100" finds "5550100"). Null when the number
         * is empty or no contact has it.
         */
        private fun lookup(ctx: Context, number: String?, column: String): String? {
            if (number.isNullOrEmpty()) return null
            val uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number)
            )
            ctx.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    return cursor.getString(0)
                }
            }
            return null
        }
    }
}

/**
 * The letter section a contact falls in: the upper-cased first letter of its name, or "#" for a
 * name that is empty or starts with anything else.
 */
val ContactData.first: String
    get() {
        val letter = compositeName?.firstOrNull()
        return if (letter != null && letter.isLetter()) letter.uppercase() else "#"
    }
