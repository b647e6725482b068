/*
 * Wraps one private SharedPreferences file taken from the application instance and gives typed
 * save and get helpers, which the other managers share through the top-level sharePreManager. The
 * file is opened when that object is created, so the application instance must already exist.
 * Missing keys read as false, "", 0 or the given default.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils

import android.content.Context
import android.content.SharedPreferences
import com.teldanix.truecaller.phone.recorder.automaticrecorder.MyApplication

class SharePreManager {
    private val sharedPreferences: SharedPreferences =
        MyApplication.instance.getSharedPreferences("a_v_n_m_i", Context.MODE_PRIVATE)

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * right after a save sees the new value.
     */
    fun save(key: String, value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun save(key: String, value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun save(key: String, value: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun save(key: String, value: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun getBoolean(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * A missing key returns "", so callers test isNullOrEmpty to cover both an absent and a
     * cleared value.
     */
    fun getString(key: String): String? {
        return sharedPreferences.getString(key, "")
    }

    fun getInt(key: String): Int {
        return sharedPreferences.getInt(key, 0)
    }

    fun getInt(key: String, default: Int): Int {
        return sharedPreferences.getInt(key, default)
    }

    fun getLong(key: String, default: Long): Long {
        return sharedPreferences.getLong(key, default)
    }
}

val sharePreManager = SharePreManager()
