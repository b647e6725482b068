/*
 * Shows recent calls grouped by date and lets the user pick calls to delete, share or block them.
 * Full loads from the view model rebuild the adapter, while scrolling near the end requests more
 * pages, which are appended. Both paths share isLoading so that requests do not pile up. Picking a
 * menu item turns select mode on and swaps the option bar for an action bar. Rows then report
 * checks through onCheckRecent into listRecentSelected, and the action button dispatches on its
 * own label.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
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
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.gone
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.visible
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseFragment
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.search.SearchContactActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.CallRecorderActivity
import com.skydoves.powermenu.OnMenuItemClickListener
import com.skydoves.powermenu.PowerMenu
import com.skydoves.powermenu.PowerMenuItem
import kotlinx.android.synthetic.main.recent_fragment.*

class RecentFragment : BaseFragment(), RecentChildAdapter.RecentCallListener {

    private val viewModel by lazy { ViewModelProvider(this).get(RecentViewModel::class.java) }
    // This is lazy because the builder needs requireContext, so it is built on the first tap of
    // btnMenu.
    private val powerMenu: PowerMenu by lazy { createPowerMenu() }
    // These labels are the menu items, the action button's text and the keys that actMenuOption
    // compares against. The menu listener indexes them by position, so their order must match the
    // order in which the items are added.
    private val powerMenuItem = arrayListOf("Delete", "Share", "Block")
    private var listRecentSelected = ArrayList<CallLogInfo>()
    private var recentAdapter: RecentAdapter? = null
    // This is set before each load request and cleared by whichever observer receives data. While
    // it is true, the scroll listener asks for no further page.
    private var isLoading = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.recent_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listener()
        click()
    }

    override fun onResume() {
        super.onResume()

        // The list reloads on every resume, so returning from the recorder or search screen
        // refreshes it after half a second.
        Handler().postDelayed({ viewModel.loadData() }, 500)

    }

    private fun click() {
        btnSearch.setOnClickListener {
            openSearch()
        }

        btnMenu.setOnClickListener {
            powerMenu.showAsDropDown(btnMenu)
        }

        btnMenuCancel.setOnClickListener {
            cancelMenuOption()
        }

        btnMenuAction.setOnClickListener {
            actMenuOption()
        }

        btnRecorder.setOnClickListener {
            startActivity(Intent(requireContext(), CallRecorderActivity::class.java))
        }
    }

    private fun actMenuOption() {
        if (canClick()) {
            // The action is read back from the label that the menu listener set, so text matching
            // none of the three labels does nothing.
            val option = btnMenuAction.text.toString()
            if (option == powerMenuItem[0]) {
                deleteSelection()
            } else if (option == powerMenuItem[1]) {
                shareSelection()
            } else if (option == powerMenuItem[2]) {
                blockSelection()
            }
        }
    }

    private fun blockSelection() {
        viewModel.blockNumber(list = listRecentSelected)
        showToast("Blocked")
        cancelMenuOption()
    }

    private fun shareSelection() {
        viewModel.shareContact(list = listRecentSelected) {
            // Select mode ends inside the callback, before the share sheet opens with the text the
            // view model hands back.
            cancelMenuOption()
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, it)
            startActivity(sharingIntent)
        }
    }

    private fun deleteSelection() {
        viewModel.deleteRecent(listRecentSelected)
        showToast("Deleted")

        // Select mode is not flipped here, unlike in cancelMenuOption. The adapter built when the
        // full-load observer next fires starts with it off.
        viewModel.loadData()

        listRecentSelected.clear()
        visible(lnOption)
        gone(lnMenuAction)
    }

    private fun cancelMenuOption() {
        listRecentSelected.clear()
        // changeSelectMode toggles the mode rather than setting it. This must therefore run only
        // while select mode is on, as it is after a menu pick; otherwise it would switch select
        // mode on.
        recentAdapter?.changeSelectMode()
        visible(lnOption)
        gone(lnMenuAction)
    }

    private fun createPowerMenu(): PowerMenu {
        return PowerMenu.Builder(requireContext())
            .addItem(PowerMenuItem(powerMenuItem[0])) // add an item.
            .addItem(PowerMenuItem(powerMenuItem[1])) // add an item.
            .addItem(PowerMenuItem(powerMenuItem[2]))
            .setMenuRadius(13f) // sets the corner radius.
            .setMenuShadow(5f) // sets the shadow.
            .setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            .setTextGravity(Gravity.CENTER)
            .setMenuColor(Color.WHITE)
            .setOnMenuItemClickListener(getMenuSelected())
            .build()
    }

    private fun getMenuSelected(): OnMenuItemClickListener<PowerMenuItem> {
        return object : OnMenuItemClickListener<PowerMenuItem> {
            override fun onItemClick(position: Int, item: PowerMenuItem) {
                // This turns select mode on, assuming it was off. The position indexes
                // powerMenuItem, so tapping the second item labels the action button "Share".
                recentAdapter?.changeSelectMode()

                btnMenuAction.text = powerMenuItem[position]
                visible(lnMenuAction)
                gone(lnOption)
                powerMenu.dismiss()
            }
        }
    }

    private fun listener() {
        viewModel.listCateCallLogInfo.observe(viewLifecycleOwner, {
            swipeRefresh.isRefreshing = false
            isLoading = false

            // A full load replaces the adapter, so rows added by paging are dropped and the new
            // adapter starts with select mode off; the bar and the selection leave it too.
            listRecentSelected.clear()
            visible(lnOption)
            gone(lnMenuAction)
            recentAdapter = RecentAdapter(it, requireActivity(), this)
            rvRecent.adapter = recentAdapter
        })

        // A page is appended to the current adapter. If no full load has built an adapter yet, the
        // page is dropped.
        viewModel.moreListCateCallLogInfo.observe(viewLifecycleOwner, {
            isLoading = false
            recentAdapter?.addData(it)
        })

        swipeRefresh.setOnRefreshListener {
            // This is marked as loading so the scroll listener starts no page request while the
            // refresh runs.
            isLoading = true
            viewModel.loadData()
        }

        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // A value of -1 means the range has not been read yet. It is read once, on the first
            // callback, and then kept.
            var scrollRange = -1

            // This remembers whether the header is shown, so the header is hidden once on leaving
            // the collapsed state rather than on every offset change.
            var isShow = false
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                // verticalOffset runs from 0 down to minus the range as the bar collapses. For
                // example, a range of 300 and an offset of -300 give 0, so the header shows only
                // when the bar is fully collapsed.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true
                    visible(tvHeader)
                } else if (isShow) {
                    isShow = false
                    gone(tvHeader)
                }
            }
        })

        rvRecent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // load the next page once the list is scrolled close to its end
                if (!isLoading) {
                    // With 20 items, the next page is requested once the last visible position
                    // reaches 18, since 20 <= 18 + 2. At position 17 the check fails.
                    if (totalItemCount <= lastVisibleItem + 2) {
                        isLoading = true
                        viewModel.loadMoreCallLog()
                    }
                }
            }
        })
    }

    private fun openSearch() {
        startActivity(Intent(requireContext(), SearchContactActivity::class.java))
    }

    override fun onCheckRecent(callLogInfo: CallLogInfo, isChecked: Boolean) {
        if (isChecked) {
            // The contains checks keep each call in the list at most once, and unchecking a call
            // that was never added changes nothing.
            if (!listRecentSelected.contains(callLogInfo)) {
                listRecentSelected.add(callLogInfo)
            }
        } else {
            if (listRecentSelected.contains(callLogInfo)) {
                listRecentSelected.remove(callLogInfo)
            }
        }

        // The count label is refreshed on every check or uncheck.
        tvSelectionCount.text = "${listRecentSelected.size} selected"
    }

    companion object {
        fun newInstance() = RecentFragment()
    }
}
