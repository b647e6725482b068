// Stand-in for the Android contacts getter library, written for this app.
package com.tomash.androidcontacts.contactgetter.main.contactsGetter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.tomash.androidcontacts.contactgetter.entity.ContactData;
import com.tomash.androidcontacts.contactgetter.entity.PhoneNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the system's contacts (ContactsContract) into ContactData, and deletes them. Reading
 * blocks the calling thread.
 */
public class ContactsGetterBuilder {

    private final ContentResolver resolver;

    public ContactsGetterBuilder(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Asks for every field. The fields read here (name, photo, numbers) are all there is, so
     * this changes nothing.
     */
    public ContactsGetterBuilder allFields() {
        return this;
    }

    /**
     * One ContactData per contact that has a phone number, in display-name order, each with all
     * its phone numbers. Empty when the contacts provider gives nothing.
     */
    public List<ContactData> buildList() {
        Map<Integer, List<PhoneNumber>> phones = readPhones();
        List<ContactData> result = new ArrayList<>();
        Cursor cursor = resolver.query(Contacts.CONTENT_URI,
                new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_URI},
                null, null, Contacts.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return result;
        }
        try {
            int idColumn = cursor.getColumnIndex(Contacts._ID);
            int nameColumn = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
            int photoColumn = cursor.getColumnIndex(Contacts.PHOTO_URI);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idColumn);
                String name = cursor.getString(nameColumn);
                String photo = cursor.getString(photoColumn);
                List<PhoneNumber> phoneList = phones.get(id);
                if (phoneList == null) {
                    continue;
                }
                result.add(new ContactData(id,
                        name == null ? "" : name,
                        photo == null ? null : Uri.parse(photo),
                        phoneList));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Every phone row, grouped by the contact it belongs to. */
    private Map<Integer, List<PhoneNumber>> readPhones() {
        Map<Integer, List<PhoneNumber>> phones = new HashMap<>();
        Cursor cursor = resolver.query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE},
                null, null, null);
        if (cursor == null) {
            return phones;
        }
        try {
            int contactColumn = cursor.getColumnIndex(Phone.CONTACT_ID);
            int numberColumn = cursor.getColumnIndex(Phone.NUMBER);
            int typeColumn = cursor.getColumnIndex(Phone.TYPE);
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(contactColumn);
                List<PhoneNumber> list = phones.get(contactId);
                if (list == null) {
                    list = new ArrayList<>();
                    phones.put(contactId, list);
                }
                list.add(new PhoneNumber(cursor.getString(numberColumn), cursor.getInt(typeColumn)));
            }
        } finally {
            cursor.close();
        }
        return phones;
    }

    /** Deletes the contact with this id, with all its raw contacts and data. */
    public void deleteContact(int id) {
        resolver.delete(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), null, null);
    }
}
