package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.search

/**
 * A stored search: the text and when it was searched. Two searches are equal when their text is,
 * so searching the same text again replaces the old entry instead of adding a second one.
 */
class RecentSearch(val time: Long, val text: String) {

    override fun equals(other: Any?): Boolean {
        return other is RecentSearch && other.text == text
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }
}
