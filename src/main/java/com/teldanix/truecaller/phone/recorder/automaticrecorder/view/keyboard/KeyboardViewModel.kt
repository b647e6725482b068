package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.keyboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseViewModel
import com.tomash.androidcontacts.contactgetter.entity.ContactData
import com.tomash.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder
import kotlinx.coroutines.launch

class KeyboardViewModel : BaseViewModel() {

    private val _contactQuery = MutableLiveData<ArrayList<ContactData>>()
    val contactQuery: LiveData<ArrayList<ContactData>> get() = _contactQuery

    /**
     * Publishes the contacts having a number whose digits contain the typed digits, e.g. "234"
     * matches "+1 (234) 555". Every query, the empty one too, goes through the same main-thread
     * queue, so results arrive in typing order and clearing the field always ends with an empty
     * list.
     */
    fun queryContact(query: String) {
        coRoutineScope.launch {
            val digits = query.filter { it.isDigit() }
            val result = ArrayList<ContactData>()
            if (digits.isNotEmpty()) {
                ContactsGetterBuilder(context).allFields().buildList().forEach { contact ->
                    val phones = contact.phoneList.orEmpty()
                    if (phones.any { it.mainData.orEmpty().filter { c -> c.isDigit() }.contains(digits) }) {
                        result.add(contact)
                    }
                }
            }
            _contactQuery.value = result
        }
    }
}
