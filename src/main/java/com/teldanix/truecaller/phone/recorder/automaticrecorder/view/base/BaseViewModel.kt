package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.teldanix.truecaller.phone.recorder.automaticrecorder.MyApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

open class BaseViewModel : ViewModel() {

    /**
     * Coroutines launched in this scope start on the main thread, and are cancelled when the
     * ViewModel is cleared.
     */
    protected val coRoutineScope = CoroutineScope(Dispatchers.Main)
    protected val _message = MutableLiveData<String>()
    val context: MyApplication = MyApplication.instance
    /**
     * Observers get this read-only view, and only subclasses post to it.
     */
    val message: LiveData<String> = _message

    override fun onCleared() {
        super.onCleared()
        coRoutineScope.cancel()
    }
}
