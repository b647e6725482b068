package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact

/**
 * One letter section of the contacts list. Its list also holds null entries, which the adapter
 * shows as ad slots.
 */
class ContactSection(val section: String) {

    val dataArrayList = ArrayList<MyContactData>()

    /**
     * Null adds an ad slot.
     */
    fun addData(data: MyContactData?) {
        // The adapters take ArrayList<MyContactData> and check for nulls themselves, so the list
        // keeps that type and the null goes in through an unchecked view of it.
        @Suppress("UNCHECKED_CAST")
        (dataArrayList as ArrayList<MyContactData?>).add(data)
    }
}
