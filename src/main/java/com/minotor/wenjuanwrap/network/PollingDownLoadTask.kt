/*
 * Polls the server for download-task info and reports the result to a listener, running the repeat
 * schedule on its own background HandlerThread. run() sets isStart and makes the first request.
 * Each successful or failed response posts message 1 after 1 or 5 seconds, and MyHandler turns
 * that message into the next request only while isStart is true. pause() clears the flag and drops
 * any pending message. Tasks with status "1" and task_display "0" are also sent back to the server
 * by id.
 */
package com.minotor.wenjuanwrap.network

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import com.minotor.wenjuanwrap.network.data.DownloadInfosData
import com.minotor.wenjuanwrap.network.data.ResponseData
import com.minotor.wenjuanwrap.utils.LogUtil

class PollingDownLoadTask(val getDataListener: GetDataListener) {
    companion object {
        const val time1 = 1000L
        const val time5 = 5000L
    }

    /**
     * Created on first use, so the thread starts only when the first poll is scheduled or paused.
     */
    val handler: MyHandler by lazy {
        val handlerThread = HandlerThread("download-task-thread")
        handlerThread.start()
        MyHandler((handlerThread.looper))
    }

    var isStart = false

    fun getTaskData() {
        LogUtil.e("aaaa", "getTaskData")
        Api.getDownloadInfo(1, "")
            .execute(object : Response<DownloadInfosData>(DownloadInfosData::class.java) {
                override fun onError(errorCode: AppError) {
                    // A failed request retries after 5 seconds.
                    handler.sendEmptyMessageDelayed(1, time5)
                }

                override fun onSucceed(obj: DownloadInfosData) {
                    if (obj.data != null) {
                        // Example: statuses "0","0","1" report 2 and poll again in 1 second.
                        if (obj.data.task_list.any { it.status == "0" }) {
                            handler.sendEmptyMessageDelayed(1, time1)
                            getDataListener.success(obj.data.task_list.filter { it.status == "0" }.size)
                        } else {
                            if (obj.data.task_list.any { it.status == "1" && (it.task_display == "0" || it.task_display == "1") }) {
                                handler.sendEmptyMessageDelayed(1, time5)
                                getDataListener.success(0)
                            } else {
                                // No message is posted here, so polling stops even though isStart
                                // stays true.
                                getDataListener.success(-1)
                            }
                        }


                        // Runs separately from the branch above, after the next poll is already
                        // scheduled.
                        if (obj.data.task_list.any { it.status == "1" && it.task_display == "0" }) {
                            val temp = StringBuilder()
                            obj.data.task_list.map {
                                if (it.status == "1" && it.task_display == "0") {
                                    temp.append(it.task_id)
                                    temp.append(",")
                                }
                            }
                            getDataListener.toast()

                            // The any() guard keeps temp non-empty, so dropping the trailing comma
                            // is safe; ids 4 and 7 give "4,7".
                            Api.postDownloadInfo(temp.substring(0, temp.length - 1), "1")
                                .execute(object : Response<ResponseData>(ResponseData::class.java) {
                                    override fun onError(errorCode: AppError) {
                                    }

                                    override fun onSucceed(obj: ResponseData) {

                                    }
                                })
                        }
                    } else {
                        getDataListener.success(-1)
                    }

                }

            })
    }

    fun run() {
        Log.e("aaaa", "run")
        // Prevents a second polling chain from starting alongside a running one.
        if (!isStart) {
            isStart = true

            getTaskData()
        }
    }

    fun pause() {
        isStart = false
        handler.removeMessages(1)
    }

    inner class MyHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // A response arriving after pause() may still post message 1; this check keeps it from
            // fetching.
            if (msg.what == 1 && isStart) {
                getTaskData()
            }
        }
    }

    interface GetDataListener {
        fun success(data: Int)
        fun toast()
    }
}
