/*
 * Holds an in-memory map from project id to Project and answers getProject lookups from it. The
 * map is rebuilt whenever the database's project LiveData emits. The single instance's init
 * registers a permanent observer, so lookups return null until the first non-empty emission
 * arrives.
 */
package com.calranix.utils

import com.calranix.data.BangzuDatabase
import com.calranix.data.Project

class ProjectManager {
    companion object {
        @Volatile private var instance: ProjectManager? = null
        fun getInstance() = instance ?: synchronized(this) {
            instance = ProjectManager()
            instance as ProjectManager
        }
    }
    private val dao = BangzuDatabase.getInstance().BangzuDao()
    private val projectMap = HashMap<Int?, Project>()
    private val projectLiveData = dao.getProject()

    init {
        projectLiveData.observeForever {
            populateProject(it)
        }
    }

    private fun populateProject(projectList: List<Project>?) {
        // A null or empty emission keeps the previous map instead of clearing it.
        if (projectList == null || projectList.isEmpty()) return
        projectMap.clear()
        projectList.forEach {
            projectMap[it.id] = it
        }
    }

    fun getProject(id: Int?) : Project? {
        return if (projectMap.containsKey(id)) projectMap[id] else null
    }

}
