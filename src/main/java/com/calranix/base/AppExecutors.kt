/*
 * Holds one process-wide set of three executors: a single disk thread, so disk tasks run one at a
 * time in order; a three-thread pool for network work; and one that posts tasks to the main
 * looper. Callers reach them through getInstance(), which builds the set on first use.
 */
package com.calranix.base

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors private constructor(private val diskIO: Executor, private val networkIO: Executor, private val mainThread: Executor) {

    fun diskIO(): Executor {
        return diskIO
    }

    fun mainThread(): Executor {
        return mainThread
    }

    fun networkIO(): Executor {
        return networkIO
    }

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

    companion object {
        @Volatile
        private var instance: AppExecutors? = null

        //	如果AppExecutors变量为null (意味着程序运行以来从来没有调用过这个方法) 那么就重建一个
        //  如果AppExecutors变量不为null, 则返回曾经创建的那个实例
        fun getInstance(): AppExecutors {
            // Double-checked locking: the volatile field lets the unlocked check see a finished
            // instance, and the second check inside the lock stops two threads from both building
            // one.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        val diskIO = Executors.newSingleThreadExecutor()
                        val networkIO = Executors.newFixedThreadPool(3)
                        val mainThread = MainThreadExecutor()
                        instance = AppExecutors(diskIO, networkIO, mainThread)
                    }
                }
            }
            return instance!!
        }
    }

}
