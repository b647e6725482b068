/*
 * Keeps the blocked numbers as one preference string joined by the ")(" separator, through the
 * shared sharePreManager. Reads split that string back into a list. Writes extend it or rebuild
 * it, so entries stay in the order they were blocked.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils

class BlockListManager {

    companion object {
        private const val KEY_BLOCK_LIST = "keyblocklist"
        private const val SPLIT = ")("
    }

    /**
     * Splits the stored string and drops empty pieces, e.g. "111)(222" gives [111, 222]. Nothing
     * stored gives an empty list.
     */
    fun getListBlock(): ArrayList<String> {
        val listBlock: ArrayList<String> = ArrayList()
        val fullList = sharePreManager.getString(KEY_BLOCK_LIST)
        if (fullList.isNullOrEmpty()) {
            return listBlock
        }
        if (fullList.contains(SPLIT)) {
            for (item in fullList.split(SPLIT)) {
                if (item.isNotEmpty()) {
                    listBlock.add(item)
                }
            }
        } else {
            listBlock.add(fullList)
        }
        return listBlock
    }

    fun isBlocked(number: String): Boolean {
        return getListBlock().contains(number)
    }


    /**
     * Appends without a duplicate check, e.g. "111" plus "222" becomes "111)(222", so a number
     * blocked twice is stored twice.
     */
    fun blockNumber(number: String) {
        val current = sharePreManager.getString(KEY_BLOCK_LIST)
        if (current.isNullOrEmpty()) {
            sharePreManager.save(KEY_BLOCK_LIST, number)
        } else {
            val newList = "$current$SPLIT$number"
            sharePreManager.save(KEY_BLOCK_LIST, newList)
        }
    }

    /**
     * Rejoins every entry that differs from number, so all copies are dropped. Removing the last
     * entry saves an empty string.
     */
    fun remove(number: String) {
        var newString = ""
        for (item in getListBlock()) {
            if (item != number) {
                newString = if (newString.isNotEmpty()) {
                    "$newString$SPLIT$item"
                } else {
                    item
                }
            }
        }
        sharePreManager.save(KEY_BLOCK_LIST, newString)
    }
}

val blockListManager = BlockListManager()
