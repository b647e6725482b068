/*
 * Stores recent searches as a JSON array in one preference string, parsed and rewritten with Gson
 * on each call. Writes keep the stored order, and only getListRecentSearch sorts, newest time
 * first. addRecent and remove match entries through RecentSearch's equals, so that method decides
 * what counts as the same search.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.search.RecentSearch
import java.lang.reflect.Type

class RecentSearchManager {

    companion object {
        private const val KEY_RECENT_LIST = "keyrecentlist"
    }

    /**
     * Both an absent key and the "" left by removeAll skip parsing and return an empty list.
     */
    fun getListRecentSearch(): ArrayList<RecentSearch> {
        var listRecent: ArrayList<RecentSearch> = ArrayList()

        val jsonStringRecent = sharePreManager.getString(KEY_RECENT_LIST)
        if (!jsonStringRecent.isNullOrEmpty()) {
            val type: Type? = object : TypeToken<ArrayList<RecentSearch?>?>() {}.type
            listRecent = Gson().fromJson(jsonStringRecent, type)
        }

        if (!listRecent.isNullOrEmpty()) {
            if (listRecent.size > 1) {
                listRecent.sortByDescending { it.time }
            }
        }

        return listRecent
    }

    /**
     * getString may return null and Gson turns "" into null, so both fallbacks are needed before
     * the list is used.
     */
    fun addRecent(recentSearch: RecentSearch) {
        val jsonStringRecent = sharePreManager.getString(KEY_RECENT_LIST) ?: ""
        val type: Type = object : TypeToken<ArrayList<RecentSearch?>?>() {}.type
        var listRecent: ArrayList<RecentSearch>? = Gson().fromJson(jsonStringRecent, type)
        if (listRecent.isNullOrEmpty()) {
            listRecent = ArrayList()
        }

        // An equal entry is overwritten in place by the new object, e.g. so it carries the newer
        // time, rather than a second copy being added.
        if (listRecent.isNotEmpty() && listRecent.contains(recentSearch)) {
            listRecent[listRecent.indexOf(recentSearch)] = recentSearch
        } else {
            listRecent.add(recentSearch)
        }

        val str = Gson().toJson(listRecent)

        sharePreManager.save(KEY_RECENT_LIST, str)
    }

    fun removeAll() {
        sharePreManager.save(KEY_RECENT_LIST, "")
    }

    fun remove(recentSearch: RecentSearch) {
        val jsonStringRecent = sharePreManager.getString(KEY_RECENT_LIST) ?: ""
        val type: Type = object : TypeToken<ArrayList<RecentSearch?>?>() {}.type
        // Nothing stored, or "" after removeAll, parses to null: there is nothing to remove then.
        val listRecent: ArrayList<RecentSearch> = Gson().fromJson(jsonStringRecent, type) ?: ArrayList()
        // Drops only the first equal entry. When nothing matches, the unchanged list is still
        // saved back.
        listRecent.remove(recentSearch)

        val str = Gson().toJson(listRecent)
        sharePreManager.save(KEY_RECENT_LIST, str)
    }
}

val recentSearchManager = RecentSearchManager()
