/*
 * Gives three ContactAdapter.ContactItemListener callbacks empty bodies, so subclasses only
 * override the ones they need.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact

import com.tomash.androidcontacts.contactgetter.entity.ContactData

abstract class SectionContactItemListener  : ContactAdapter.ContactItemListener{
    override fun onContactItemSelected(contactData: ContactData) {
        //Do nothing
    }

    override fun onContactItemChecked(contactData: ContactData, isChecked: Boolean) {
        //Do nothing
    }

    override fun onFilterResult(result: ArrayList<MyContactData>) {
        //Do nothing
    }

}
