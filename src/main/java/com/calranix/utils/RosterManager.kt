/*
 * Keeps roster data from the database in memory: labor records keyed by laborUserId, labor units
 * keyed by id, and a department tree built from flat RosterTree rows. Each cache is rebuilt by its
 * own forever-observer on a DAO LiveData, and all three observers are registered once in init.
 * Lookups can combine caches, as when a labor's unitId is resolved through the unit map to get a
 * unit name.
 */
package com.calranix.utils

import com.calranix.data.BangzuDatabase
import com.calranix.data.LaborDep
import com.calranix.data.LaborUnit
import com.calranix.data.RosterLabor
import com.calranix.data.RosterTree

class RosterManager {
    companion object {
        @Volatile private var instance: RosterManager? = null
        fun getInstance() = instance ?: synchronized(this) {
            instance = RosterManager()
            instance as RosterManager
        }
    }
    private val dao = BangzuDatabase.getInstance().BangzuDao()
    var laborDepList = ArrayList<LaborDep>()
    private val unitMap = HashMap<Int?, LaborUnit>()
    private val laborMap = HashMap<Int?, RosterLabor>()
    private val laborLiveData = dao.getRosterLaborList()
    private val treeLiveData = dao.getRosterTreeList()
    private val unitLiveData = dao.getLaborUnitList()

    init {
        laborLiveData.observeForever {
            populateLabor(it)
        }
        treeLiveData.observeForever {
            populateRosterTree(it)
        }
        unitLiveData.observeForever {
            populateUnit(it)
        }
    }

    /**
     * Builds only two levels. Roots are rows with a null pid, and each root's children are the
     * rows whose pid equals that root's id. For example, rows A (pid null), B (pid A) and C (pid
     * B) give A with child B, and C is attached nowhere.
     */
    private fun populateRosterTree(treeList: List<RosterTree>) {
        // The list is cleared before the empty check, so an empty tree list empties it, unlike the
        // labor and unit maps.
        laborDepList.clear()
        if (treeList.isEmpty()) return
        treeList.forEach {
            if (it.pid == null) {
                val labor = LaborDep(it)
                laborDepList.add(labor)
            }
        }
        if (laborDepList.isEmpty()) return
        laborDepList.forEach { dep ->
            treeList.forEach {
                if (it.pid != null && it.pid == dep.id) {
                    if (dep.child == null) dep.child = ArrayList()
                    val labor = LaborDep(it)
                    // Children sit one level below their root; the child list is created on first
                    // use.
                    labor.level = dep.level + 1
                    dep.child!!.add(labor)
                }
            }
        }
    }

    private fun populateLabor(laborList: List<RosterLabor>) {
        // An empty list returns early and keeps the previous entries.
        if (laborList.isEmpty()) return
        laborMap.clear()
        laborList.forEach {
            // If two rows share a laborUserId, the later row replaces the earlier one.
            laborMap[it.laborUserId] = it
        }
    }

    fun getLabor(id: Int?) : RosterLabor? {
        return if (laborMap.containsKey(id)) laborMap[id] else null
    }

    private fun populateUnit(unitList: List<LaborUnit>) {
        if (unitList.isEmpty()) return
        unitMap.clear()
        unitList.forEach {
            unitMap[it.id] = it
        }
    }

    fun getLaborUnit(id: Int?) : LaborUnit? {
        return if (unitMap.containsKey(id)) unitMap[id] else null
    }

    /**
     * Returns a new list holding the same LaborDep objects, so resetting isExpand also changes the
     * cached roots.
     */
    fun getDepRoot(): ArrayList<LaborDep> {
        val list = ArrayList<LaborDep>()
        laborDepList.forEach {
            it.isExpand = false
            list.add(it)
        }
        return list
    }

    fun getLaborName(id: Int?) : String {
        // Returns an empty string both for an unknown id and for a stored labor whose name is null
        // or empty.
        return if (laborMap.containsKey(id) && !laborMap[id]?.laborUserName.isNullOrEmpty()) laborMap[id]?.laborUserName!! else ""
    }

    /**
     * Returns an empty string if the labor is missing, its unit is not cached, or the unit name is
     * null or empty.
     */
    fun getLaborUnitNameByRosterId(id: Int?) : String {
        if (laborMap.containsKey(id)) {
            return laborMap[id]?.let {
                val unit = getLaborUnit(it.unitId)
                if (unit != null && !unit.unitName.isNullOrEmpty()) unit.unitName!! else ""
            }?:""
        } else {
            return ""
        }
    }

}
