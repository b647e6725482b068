package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent

import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.DateUtils

/**
 * The calls of one calendar day, newest first. date is the newest call of the day and gives the
 * section header.
 */
class CateCallLogInfo(var date: Long, var callLogInfos: ArrayList<CallLogInfo>) {

    companion object {

        /**
         * Groups a newest-first call list by day. Within a day, calls of one number that follow
         * each other become one entry: the newest call stays and takes the others' call-log ids,
         * so the row can show "Name (3)" and deleting it removes all three calls.
         */
        fun convert(list: ArrayList<CallLogInfo>): ArrayList<CateCallLogInfo> {
            val result = ArrayList<CateCallLogInfo>()
            for (info in list) {
                val day = result.lastOrNull()
                if (day == null || !DateUtils.instance.isSameDay(day.date, info.date)) {
                    result.add(CateCallLogInfo(info.date, arrayListOf(info)))
                    continue
                }
                val previous = day.callLogInfos.last()
                if (previous.number == info.number) {
                    previous.listCallId.addAll(info.listCallId)
                } else {
                    day.callLogInfos.add(info)
                }
            }
            return result
        }
    }
}
