// Stand-in for the Android contacts getter library, written for this app.
package com.tomash.androidcontacts.contactgetter.entity;

/**
 * One phone number of a contact: the number as stored, and its type
 * (ContactsContract.CommonDataKinds.Phone.TYPE_*).
 */
public class PhoneNumber {

    private final String mainData;
    private final int labelId;

    public PhoneNumber(String mainData, int labelId) {
        this.mainData = mainData;
        this.labelId = labelId;
    }

    public String getMainData() {
        return mainData;
    }

    public int getLabelId() {
        return labelId;
    }
}
