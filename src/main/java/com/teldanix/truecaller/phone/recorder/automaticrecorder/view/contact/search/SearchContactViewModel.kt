/*
 * Supplies the search screen's data through two LiveData values. On construction it reads the
 * stored recent searches and loads every contact, wrapping each one as MyContactData. Both loads
 * run synchronously in init and publish with .value, so the ViewModel must be created on the main
 * thread. Afterwards only the recent searches can be reloaded, so contacts are read once for each
 * ViewModel instance.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.recentSearchManager
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseViewModel
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.MyContactData
import com.tomash.androidcontacts.contactgetter.entity.ContactData
import com.tomash.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder

class SearchContactViewModel : BaseViewModel() {
    private var contactGetter = ContactsGetterBuilder(context)
    private val _contactQuery = MutableLiveData<ArrayList<MyContactData>>()
    val contactQuery: LiveData<ArrayList<MyContactData>> get() = _contactQuery
    /**
     * Holds a List rather than an ArrayList; the screen copies it before handing it to an adapter
     * that edits its list.
     */
    private val _recentSearch = MutableLiveData<List<RecentSearch>>()
    val recentSearch: LiveData<List<RecentSearch>> get() = _recentSearch

    init {
        loadCurrentRecentSearch()
        loadAllContact()
    }

    private fun loadCurrentRecentSearch() {
        _recentSearch.value = recentSearchManager.getListRecentSearch()
    }

    private fun loadAllContact() {
        // The whole contact query runs on the calling thread during init.
        val list: List<ContactData> = contactGetter.allFields().buildList()
        _contactQuery.value = convertToMyContactData(list)
    }

    /**
     * Wraps the contacts one for one in the same order; an empty input gives an empty list.
     */
    private fun convertToMyContactData(list: List<ContactData>): java.util.ArrayList<MyContactData> {
        val newList = ArrayList<MyContactData>()
        list.forEach {
            newList.add(MyContactData(it))
        }

        return newList
    }

    /**
     * Public entry for the screen after it changes the store; it re-reads recentSearchManager,
     * which notifies the observers.
     */
    fun requestNewRecentSearch() {
        loadCurrentRecentSearch()
    }
}
