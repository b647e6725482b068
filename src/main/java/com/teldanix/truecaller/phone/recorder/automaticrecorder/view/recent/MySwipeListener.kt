package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent

import ru.rambler.libs.swipe_layout.SwipeLayout

/**
 * A swipe listener where only onSwipeClampReached has to be written; the other callbacks do
 * nothing.
 */
abstract class MySwipeListener : SwipeLayout.OnSwipeListener {

    override fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
    }

    override fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
    }

    override fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
    }
}
