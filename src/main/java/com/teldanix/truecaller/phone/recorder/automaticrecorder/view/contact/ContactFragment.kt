/*
 * Shows the device contacts in a paged list with pull-to-refresh and bulk delete, share and block
 * actions, all fed by ContactViewModel through LiveData. onViewCreated wires the click handlers
 * and then the observers: each contactData emission builds a fresh ContactSectionAdapter, and each
 * moreContactData emission appends a page to it. The scroll listener asks for the next page, and
 * the isLoading flag keeps it from asking twice. Picking a power menu item puts the adapter into
 * select mode and shows the action bar labelled with that item. Checked rows collect in
 * listContactSelected until the action button or cancel consumes them.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.ContactsContract
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.TelephonyInfo
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.gone
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.visible
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseFragment
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.search.SearchContactActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.CallRecorderActivity
import com.skydoves.powermenu.OnMenuItemClickListener
import com.skydoves.powermenu.PowerMenu
import com.skydoves.powermenu.PowerMenuItem
import com.tomash.androidcontacts.contactgetter.entity.ContactData
import kotlinx.android.synthetic.main.contact_fragment.*
import java.util.Locale

class ContactFragment: BaseFragment() {

    private var contactSectionAdapter: ContactSectionAdapter? = null
    /**
     * Shared by the swipe refresh, the scroll listener and both data observers; while true, no
     * further page is requested.
     */
    private var isLoading = false

    private val viewModel: ContactViewModel by lazy {
        ViewModelProvider(this).get(ContactViewModel::class.java)
    }

    /**
     * Lazy because building it calls requireContext, which needs the fragment to be attached.
     */
    private val powerMenu by lazy {
        createPowerMenu()
    }

    /**
     * Used both as menu labels and as dispatch keys in actMenuOption, so index order must match
     * the order the items are added to the menu.
     */
    private val powerMenuItem = arrayListOf("Delete", "Share", "Block")

    private val telephonyInfo: TelephonyInfo by lazy {
        TelephonyInfo.getInstance(requireContext())
    }

    /**
     * Filled only through the adapter's check callback and emptied whenever the action bar closes.
     */
    private var listContactSelected = arrayListOf<ContactData>()

    companion object{ fun newInstance(): ContactFragment { return ContactFragment() } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.contact_fragment,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        click()
        listener()
    }

    private fun click(){
        btnAddNewContact.setOnClickListener { addNewContact() }
        btnSearch.setOnClickListener { openSearch() }
        btnMenu.setOnClickListener { powerMenu.showAsDropDown(btnMenu) }
        btnMenuCancel.setOnClickListener { cancelMenuOption() }
        btnMenuAction.setOnClickListener { actMenuOption() }
        btnRecorder.setOnClickListener {
            startActivity(Intent(requireContext(), CallRecorderActivity::class.java))
        }
    }

    /**
     * The button text was set from powerMenuItem by position in getMenuSelected, so comparing the
     * text recovers which action was chosen; text matching no entry does nothing.
     */
    private fun actMenuOption(){
        if(canClick()){
            when(btnMenuAction.text.toString()){
                powerMenuItem[0] -> { deleteSelection() }
                powerMenuItem[1] -> { shareSelection() }
                powerMenuItem[2] -> { blockSelection() }
            }
        }
    }

    /**
     * The selection is passed to the view model before cancelMenuOption clears the list.
     */
    private fun blockSelection(){
        viewModel.blockContact(listContactSelected)
        showToast("Blocked")
        cancelMenuOption()
    }

    private fun shareSelection(){
        // The intent is built inside the callback because the shared text only exists once the
        // view model hands it back; the selection is cleared there, not before.
        viewModel.shareContact(listContactSelected) {
            cancelMenuOption()
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT,it)
            startActivity(intent)
        }
    }

    /**
     * Unlike cancelMenuOption this does not call changeSelectMode; it reloads the data instead.
     */
    private fun deleteSelection(){
        viewModel.deleteContact(listContactSelected)
        showToast("Deleted")
        viewModel.loadData()
        listContactSelected.clear()
        lnOption.visible()
        lnMenuAction.gone()
    }

    private fun cancelMenuOption() {
        listContactSelected.clear()
        // Called here on cancel and in getMenuSelected on entry, so entering and leaving select
        // mode go through the same call.
        contactSectionAdapter?.changeSelectMode()
        lnOption.visible()
        lnMenuAction.gone()
    }

    private fun createPowerMenu(): PowerMenu {
        return PowerMenu.Builder(requireContext())
            .addItem(PowerMenuItem(powerMenuItem[0]))
            .addItem(PowerMenuItem(powerMenuItem[1]))
            .addItem(PowerMenuItem(powerMenuItem[2]))
            .setMenuRadius(13f)
            .setMenuShadow(5f)
            .setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            .setTextGravity(Gravity.CENTER)
            .setMenuColor(Color.WHITE)
            .setOnMenuItemClickListener(getMenuSelected())
            .build()
    }

    /**
     * Chosen position indexes powerMenuItem, so position 1 labels the action button with the
     * second entry.
     */
    private fun getMenuSelected(): OnMenuItemClickListener<PowerMenuItem> {
        return object: OnMenuItemClickListener<PowerMenuItem> {
            override fun onItemClick(position: Int, item: PowerMenuItem?) {
                contactSectionAdapter?.changeSelectMode()
                btnMenuAction.text = powerMenuItem[position]
                lnMenuAction.visible()
                lnOption.gone()
                powerMenu.dismiss()
            }
        }
    }

    private fun openSearch(){
        startActivity(Intent(requireContext(), SearchContactActivity::class.java))
    }

    private fun addNewContact(){
        val intent = Intent(ContactsContract.Intents.Insert.ACTION)
        intent.type = ContactsContract.Contacts.CONTENT_TYPE
        startActivity(intent)
    }

    private fun listener() {
        // Appends "s" to the lowercased contact string resource after the count.
        viewModel.totalContactCount.observe(viewLifecycleOwner,{ count ->
            tvContactCount.text = "$count ${requireActivity().resources.getString(R.string.contact).toLowerCase(Locale.getDefault())}s"
        })

        viewModel.contactData.observe(viewLifecycleOwner, { data ->
            swipeRefresh.isRefreshing = false
            isLoading = false
            // Every emission replaces the adapter, so paging data added via addData is dropped on
            // a full reload. The new adapter starts with select mode off, so the bar and the
            // selection leave it too.
            listContactSelected.clear()
            lnOption.visible()
            lnMenuAction.gone()
            contactSectionAdapter = ContactSectionAdapter(
                data,
                requireActivity(),
                this.telephonyInfo.isDualSIM(),
                this.getContactSelected()
            )
            rvContact.adapter = contactSectionAdapter

        })

        viewModel.moreContactData.observe(viewLifecycleOwner,{
            // Stops any fling before appending so the adapter change does not happen mid-scroll.
            rvContact.stopScroll()
            try {
                contactSectionAdapter?.addData(it)
                isLoading = false
            } catch (e: Exception) {
                isLoading = false
            }
        })


        swipeRefresh.setOnRefreshListener {
            // Set before loadData so paging stays blocked until the contactData observer resets
            // it.
            isLoading = true
            viewModel.loadData()
        }

        appBarLayout.addOnOffsetChangedListener(object: AppBarLayout.OnOffsetChangedListener {
            var isShow = false
            var scrollRange = -1
            override fun onOffsetChanged(appbar: AppBarLayout, verticalOffset: Int) {
                // The scroll range is read once, on the first offset callback, and reused
                // afterwards.
                if (scrollRange == -1) { scrollRange = appbar.totalScrollRange }
                // Offset equals minus the range only when fully collapsed, e.g. range 300 and
                // offset -300; only then is the header shown.
                if (scrollRange + verticalOffset == 0) {
                    tvHeader.visible()
                    isShow = true
                }else if(isShow){
                    tvHeader.gone()
                    isShow = false
                }
            }
        })

        rvContact.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Despite its name this holds the total item count, not the visible count.
                val visibleItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                if (!isLoading) {
                    // Fires when the last visible position is the final item, e.g. 50 items with
                    // position 49 visible gives 50 <= 50.
                    if (visibleItemCount <= (lastVisibleItem + 1)) {
                        isLoading = true
                        viewModel.loadMoreContact()
                    }
                }
            }
        })
    }

    private fun getContactSelected(): SectionContactItemListener {
        return object : SectionContactItemListener() {
            /**
             * The contains checks keep the list free of duplicates, comparing ContactData with
             * equals, and make unchecking an absent contact a no-op.
             */
            override fun onContactItemChecked(contactData: ContactData, isChecked: Boolean) {
                if(isChecked){
                    if(!this@ContactFragment.listContactSelected.contains(contactData)){
                        this@ContactFragment.listContactSelected.add(contactData)
                    }
                }else{
                    if(this@ContactFragment.listContactSelected.contains(contactData)){
                        this@ContactFragment.listContactSelected.remove(contactData)
                    }
                }
                // Updated on every check or uncheck, so the label always matches the list size.
                tvSelectionCount.text = "${listContactSelected.size} selected"
            }
        }
    }
}
