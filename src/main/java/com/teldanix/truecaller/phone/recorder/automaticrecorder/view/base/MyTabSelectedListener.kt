package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base

import com.google.android.material.tabs.TabLayout

/**
 * OnTabSelectedListener with empty bodies, so callers override only the callback they need.
 */
open class MyTabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
