package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.CallLogUtils
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseViewModel
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.CallLogInfo
import kotlinx.coroutines.launch

class RecentDetailViewModel : BaseViewModel() {

    private val _listCateCallLog = MutableLiveData<ArrayList<CallLogInfo>>()
    val listCateCallLogInfo: LiveData<ArrayList<CallLogInfo>> = _listCateCallLog


    /**
     * Each call replaces the whole list. LiveData value must be set on the main thread, so this
     * scope has to run there.
     */
    fun loadData(phoneNumber: String) {
        coRoutineScope.launch {
            _listCateCallLog.value =
                CallLogUtils.getInstance(context).readAllCallLog(phoneNumber)

        }
    }
}
