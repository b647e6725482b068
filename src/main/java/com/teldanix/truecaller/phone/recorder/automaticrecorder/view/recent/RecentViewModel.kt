/*
 * Loads the call log in pages and publishes them through two LiveData streams: the first page goes
 * to one, and each extra page goes to the other. A shared offset ties the two loaders together, so
 * loadMoreCallLog keeps paging from where loadData or the previous page left off. deleteRecent
 * removes the selected calls on the IO dispatcher and then reloads the first page. blockNumber and
 * shareContact act at once on the given selection.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.CallLogUtils
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.blockListManager
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecentViewModel : BaseViewModel() {

    /**
     * Offset of the last page requested. loadData resets it to 0, and each loadMoreCallLog adds
     * PAGE_SIZE, so after two more-loads it is 2 × PAGE_SIZE.
     */
    private var lastOffsetCallLog = 0

    private val _listCateCallLog = MutableLiveData<ArrayList<CateCallLogInfo>>()
    val listCateCallLogInfo: LiveData<ArrayList<CateCallLogInfo>> get() = _listCateCallLog

    /**
     * Carries only the newest extra page, not the whole list, so observers must append it to what
     * listCateCallLogInfo delivered.
     */
    private val _moreListCateCallLog = MutableLiveData<ArrayList<CateCallLogInfo>>()
    val moreListCateCallLogInfo: LiveData<ArrayList<CateCallLogInfo>> get() = _moreListCateCallLog

    init {
        loadData()
    }

    fun loadData() {
        coRoutineScope.launch {
            lastOffsetCallLog = 0
            _listCateCallLog.value = CateCallLogInfo.convert(
                CallLogUtils.getInstance(context)
                    .loadCallLogData(lastOffsetCallLog)
            )
        }
    }

    fun loadMoreCallLog() {
        coRoutineScope.launch {
            // Next page of the call log
            lastOffsetCallLog += CallLogUtils.PAGE_SIZE
            _moreListCateCallLog.value = CateCallLogInfo.convert(
                CallLogUtils.getInstance(context)
                    .loadCallLogData(lastOffsetCallLog)
            )
        }
    }

    fun deleteRecent(list: ArrayList<CallLogInfo>) {
        // The caller clears its selection as soon as this returns, before the coroutine runs.
        val items = ArrayList(list)

        coRoutineScope.launch {

            // Deletes run on the IO dispatcher, then the first page is loaded again.
            withContext(Dispatchers.IO) {

                for (item in items) {

                    val listCallId = item.listCallId

                    // Items with a null or empty id list are skipped. One item can group several
                    // call ids, and each of them is deleted.
                    if (!listCallId.isNullOrEmpty()) {

                        for (callId in item.listCallId) {

                            CallLogUtils.getInstance(context).deleteCallLog(callId)
                        }
                    }
                }
            }
            // Reloading resets the offset, so paging starts again from the first page after a
            // delete.
            loadData()
        }
    }

    fun blockNumber(list: ArrayList<CallLogInfo>) {

        for (item in list) {

            val number = item.number

            if (!number.isNullOrEmpty() && number.isNotEmpty()) {
                blockListManager.blockNumber(number)
            }
        }
    }

    fun shareContact(list: ArrayList<CallLogInfo>, listener: (String) -> Unit) {

        var data = ""

        for (item in list) {

            val number = item.number

            if (!number.isNullOrEmpty() && number.isNotEmpty()) {
                // Each entry is written as "name: number" on its own line. If no item has a
                // number, the listener gets an empty string.
                data += item.name + ": " + item.number + "\n"
            }
        }

        listener.invoke(data)
    }
}
