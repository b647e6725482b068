/*
 * Loads the call log entries for one phone number in a coroutine on BaseViewModel's scope and
 * publishes them through read-only LiveData for the detail screen to observe.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.CallLogUtils
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseViewModel
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.CallLogInfo
import kotlinx.coroutines.launch

class RecentDetailViewModel : BaseViewModel() {

    private val _listCallLog = MutableLiveData<ArrayList<CallLogInfo>>()
    val listCallLogInfo: LiveData<ArrayList<CallLogInfo>> = _listCallLog


    /**
     * Each call launches a fresh read, and the list it returns replaces the previous value.
     */
    fun loadData(phoneNumber: String) {
        coRoutineScope.launch {
            _listCallLog.value =
                CallLogUtils.getInstance(context).readAllCallLog(phoneNumber)

        }
    }
}
