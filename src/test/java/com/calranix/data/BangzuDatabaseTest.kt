/*
 * Writes users through the database's DAO on a worker thread and reads them back through a
 * LiveData query. Inserting an existing id must replace that row, and clearing must empty the
 * observed list.
 */
package com.calranix.data

import com.calranix.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BangzuDatabaseTest {
    // Room refuses writes on the main thread, as the app's own DAO callers know.
    private fun onDisk(work: () -> Unit) = Executors.newSingleThreadExecutor().submit(work).get()

    @Test
    fun daoStoresAndReadsBackThroughTheHandWrittenDatabase() {
        val dao = BangzuDatabase.getInstance().BangzuDao()
        fun user(id: Int, name: String) = UserInfo(id, "u$id", name, null, null, "1380000$id", 1, null, null, name, null, 0L)
        // get() blocks until the work ends and rethrows its failure, so the reads below see the
        // writes.
        onDisk {
            dao.clearUserInfo()
            dao.insertUserList(listOf(user(9001, "First"), user(9002, "Second")))
            // Id 9001 again: the check below expects that row replaced, leaving two users.
            dao.insertUserList(listOf(user(9001, "Replaced")))
        }
        // observeForever keeps the LiveData active so its query runs and value fills. The empty
        // observer ignores the updates.
        val users = dao.getUserList().also { it.observeForever { } }
        AppRunner.waitUntil { users.value?.size == 2 }
        assertEquals(listOf("Replaced", "Second"), users.value!!.sortedBy { it.userId }.map { it.nickName })

        onDisk { dao.clearUserInfo() }
        AppRunner.waitUntil { users.value?.isEmpty() == true }
    }
}
