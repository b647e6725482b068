/*
 * Runs the contact search screen on top of SearchContactViewModel. Each contact list the ViewModel
 * emits becomes a new ContactAdapter. Each recent-search list becomes a RecentSearchAdapter, or
 * the empty state when the list is empty. Typing filters the current contact adapter, and
 * onFilterResult then switches between the results list and the recent-search panel. Picking a
 * contact records a recent search and reloads that LiveData. Picking a recent search writes its
 * text into the box, which runs the filter again.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.search

import android.app.Dialog
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.dialog.DialogCustom
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.MyAlertDialog
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.recentSearchManager
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.TelephonyInfo
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.gone
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.invisible
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.showKeyboard
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.visible
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.MyTextWatcher
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.ContactAdapter
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.MyContactData
import com.tomash.androidcontacts.contactgetter.entity.ContactData
import kotlinx.android.synthetic.main.activity_search_contact.*

class SearchContactActivity : BaseActivity(), ContactAdapter.ContactItemListener,
    RecentSearchAdapter.RecentSearchListener {
    private var contactAdapter: ContactAdapter? = null
    private val viewModel by lazy {
        ViewModelProvider(this).get(SearchContactViewModel::class.java)
    }
    private val telephonyInfo by lazy {
        TelephonyInfo.getInstance(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_contact)
        click()
        listener()
    }

    private fun listener() {
        viewModel.contactQuery.observe(this, Observer { list ->
            val dualSIM = telephonyInfo.isDualSIM
            // The adapter is replaced on every emission, and the text watcher reads the field at
            // call time. Until the first emission, typed text filters nothing.
            contactAdapter = ContactAdapter(list, this, dualSIM, false, this)
            rvSearchResult.adapter = contactAdapter
        })
        viewModel.recentSearch.observe(this, Observer { list ->
            if (list.isNotEmpty()) {
                // A copy is passed because RecentSearchAdapter removes rows from its list in
                // place; the copy keeps the LiveData's list unchanged.
                rvRecentSearch.adapter = RecentSearchAdapter(ArrayList(list), this)
                tvEmptyRecent.gone()
                btnRemoveAll.visible()
            } else {
                tvEmptyRecent.visible()
                btnRemoveAll.gone()
            }
        })
        edtSearch.addTextChangedListener(object : MyTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Empty text runs no filter. It hides the results and brings back the
                    // recent-search panel.
                    if (it.isEmpty()) {
                        rvSearchResult.gone()
                        btnClose.invisible()
                        lnRecentSearch.visible()
                    } else {
                        btnClose.visible()
                        rvSearchResult.visible()
                        // Which list is shown is settled afterwards, when the adapter calls
                        // onFilterResult.
                        contactAdapter?.filter?.filter(it)
                    }
                } ?: btnClose.invisible()

            }
        })
        edtSearch.showKeyboard()

    }

    private fun click() {
        btnBack.setOnClickListener {
            onBackPressed()
        }
        btnClose.setOnClickListener {
            // Clearing the text fires onTextChanged with empty input, so the recent-search panel
            // reappears.
            edtSearch.setText("")
        }
        btnRemoveAll.setOnClickListener {
            removeAllRecent()
        }
    }

    private fun removeAllRecent() {
        MyAlertDialog.dialog(this,
            "Are you sure you want to delete all recent search ?",
            object : DialogCustom.OnClickListener {
                override fun OnClick(dialog: Dialog) {
                    dialog.dismiss()
                    // The list and the empty state are set by hand; the recentSearch LiveData is
                    // reloaded too, so a recreated screen does not bring the old rows back.
                    recentSearchManager.removeAll()
                    viewModel.requestNewRecentSearch()
                    rvRecentSearch.adapter = null
                    tvEmptyRecent.visible()
                    btnRemoveAll.gone()
                }
            }).show()
    }

    override fun onContactItemSelected(contactData: ContactData) {
        // The time is the current epoch milliseconds, and the text is the contact's composite
        // name.
        val recentSearch = RecentSearch(System.currentTimeMillis(), contactData.compositeName)
        recentSearchManager.addRecent(recentSearch)
        // The reload emits a fresh list, so the observer builds a new RecentSearchAdapter that
        // includes this entry.
        viewModel.requestNewRecentSearch()
    }

    override fun onFilterResult(result: ArrayList<MyContactData>) {
        // Even with text in the box, an empty result brings back the recent-search panel instead
        // of a blank list.
        if (result.isNotEmpty()) {
            lnRecentSearch.gone()
            rvSearchResult.visible()
        }else{
            rvSearchResult.gone()
            lnRecentSearch.visible()
        }
    }

    override fun onSelectRecentSearch(recentSearch: RecentSearch) {
        // The filter runs here and again through onTextChanged once setText fires. For example,
        // picking "Anna" filters twice with the same text and also shows the clear button.
        contactAdapter?.filter?.filter(recentSearch.text)
        val text = recentSearch.text
        edtSearch.setText(text)
    }

    // Left empty because this screen does nothing when a contact is checked.
    override fun onContactItemChecked(contactData: ContactData, isChecked: Boolean) {

    }

}
