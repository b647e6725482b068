package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.ContactFragment
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.keyboard.KeyboardFragment
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.RecentFragment

/**
 * The three main tabs: keypad, recents and contacts. Only the visible page is resumed, so each
 * fragment's onResume (for example the recents reload) runs when its tab is shown.
 */
class MainAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // Positions here match the page order returned by getItem.
    private val titles = arrayOf("Keypad", "Recents", "Contacts")

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> KeyboardFragment()
            1 -> RecentFragment.newInstance()
            else -> ContactFragment.newInstance()
        }
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
