// Stand-in for the Android contacts getter library, written for this app.
package com.tomash.androidcontacts.contactgetter.entity;

import android.net.Uri;

import java.util.List;

/**
 * One contact of the system's contacts: its id, display name, photo and phone numbers, plus a
 * checked flag the list screens use for selection.
 */
public class ContactData {

    private final int contactId;
    private final String compositeName;
    private final Uri photoUri;
    private final List<PhoneNumber> phoneList;
    private boolean checked;

    public ContactData(int contactId, String compositeName, Uri photoUri, List<PhoneNumber> phoneList) {
        this.contactId = contactId;
        this.compositeName = compositeName;
        this.photoUri = photoUri;
        this.phoneList = phoneList;
    }

    public int getContactId() {
        return contactId;
    }

    /** The display name, or "" when the contact has none. */
    public String getCompositeName() {
        return compositeName;
    }

    /** The contact's photo, or null when it has none. */
    public Uri getPhotoUri() {
        return photoUri;
    }

    /** The contact's numbers; empty when it has none. */
    public List<PhoneNumber> getPhoneList() {
        return phoneList;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
