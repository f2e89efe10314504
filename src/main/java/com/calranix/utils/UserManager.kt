/*
 * Keeps in-memory lookup tables of users, staff and departments that mirror the database, and
 * builds a department tree for staff pickers. Three LiveData queries are observed from
 * construction, and each emission rebuilds the matching table. The getters only read those tables,
 * so they return empty strings, null or 0 until the first emissions arrive. Department emissions
 * also rebuild staffDepList, whose root nodes are filled with children recursively by matching
 * parent ids. One shared instance is reached through getInstance.
 */
package com.calranix.utils

import androidx.lifecycle.Observer
import com.calranix.R
import com.calranix.base.SZApplication
import com.calranix.data.BangzuDatabase
import com.calranix.data.Department
import com.calranix.data.Staff
import com.calranix.data.StaffDep
import com.calranix.data.UserInfo

class UserManager {

    private val dao = BangzuDatabase.getInstance().BangzuDao()
    /**
     * Keyed by userId; filled by populateUser and read by getUserName and getMobile.
     */
    private val userMap = HashMap<Int?, UserInfo>()
    private val staffMap = HashMap<Int?, Staff>()
    private val depMap = HashMap<String?, Department>()
    /**
     * Root nodes of the department tree, cleared and refilled in place on every department
     * emission.
     */
    var staffDepList = ArrayList<StaffDep>()

    private val userLiveData = dao.getUserList()
    private val staffLiveData = dao.getStaffList()
    private val departmentLiveData = dao.getDepartmentList()

    /**
     * The observers are never removed, so the tables keep following the database for as long as
     * this object lives.
     */
    init {
        userLiveData.observeForever(object : Observer<List<UserInfo>> {
            override fun onChanged(t: List<UserInfo>?) {
                populateUser(t)
            }
        })
        staffLiveData.observeForever(object : Observer<List<Staff>> {
            override fun onChanged(t: List<Staff>?) {
                populateStaff(t)
            }
        })
        departmentLiveData.observeForever(object : Observer<List<Department>> {
            override fun onChanged(t: List<Department>?) {
                populateDepartment(t)
            }
        })
    }

    private fun populateUser(list: List<UserInfo>?) {
        // A null or empty emission keeps the previous users instead of clearing them.
        if (list.isNullOrEmpty()) {
            return
        }
        userMap.clear()
        list.forEach { u ->
            userMap[u.userId] = u
        }
    }

    private fun populateStaff(list: List<Staff>?) {
        // As with users, a null or empty emission leaves the old staff entries in place.
        if (list.isNullOrEmpty()) {
            return
        }
        staffMap.clear()
        list.forEach {
            staffMap[it.userId] = it
        }
    }

    private fun populateDepartment(list: List<Department>?) {
        // Unlike users and staff, departments are cleared before the empty check, so an empty
        // emission empties both depMap and the tree.
        depMap.clear()
        staffDepList.clear()
        if (list.isNullOrEmpty()) {
            return
        }
        list.forEach {
            // A root is a department with no parent whose type is "1"; every department, root or
            // not, is still stored in depMap by id.
            if (it.pid == null && it.type.equals("1")) {
                val dep = StaffDep(it)
                staffDepList.add(dep)
            }
            depMap[it.id] = it
        }
        // A synthetic root with id "-999" and the all_labor label is appended after the real
        // roots; it gains children only if some department's pid is "-999".
        staffDepList.add(StaffDep("-999", SZApplication.string(R.string.all_labor), null, "1", 7, 0, false, false, null))
        if (staffDepList.isNullOrEmpty()) {
            return
        }
        staffDepList.forEach {
            populateStaffDep(it, list)
        }
    }

    /**
     * Attaches every department whose pid equals this node's id as a child one level deeper, then
     * recurses into those children depth-first. Each call scans the whole list, so the cost grows
     * with nodes times departments.
     */
    private fun populateStaffDep(staffDep: StaffDep, list: List<Department>) {
        list.forEach {
            if (staffDep.id == it.pid) {
                if (staffDep.child == null) {
                    staffDep.child = ArrayList<StaffDep>()
                }
                val dep = StaffDep(it)
                dep.level = staffDep.level + 1
                staffDep.child!!.add(dep)
            }
        }
        val child = staffDep.child
        if (child.isNullOrEmpty()) {
            return
        }
        child.forEach {
            populateStaffDep(it, list)
        }
    }


    companion object {
        // For Singleton instantiation
        @Volatile
        private var instance: UserManager? = null

        fun getInstance(): UserManager {
            if (instance == null) {
                synchronized(this) {
                    instance = UserManager()
                }
            }
            return instance as UserManager
        }
    }


    /**
     * Ids not present in the map give an empty string rather than null.
     */
    fun getUserName(userId: Int?): String {
        return if (userMap.containsKey(userId)) {
            userMap[userId]!!.nickName
        } else {
            ""
        }
    }


    fun getPosition(userId: Int?): String? {
        return if (staffMap.containsKey(userId)) {
            staffMap[userId]!!.position
        } else {
            ""
        }
    }

    fun getMobile(userId: Int?): String {
        return if (userMap.containsKey(userId)) {
            userMap[userId]!!.mobile
        } else {
            ""
        }
    }

    /**
     * Walks up the parent chain until a department with a non-zero typeCode is found. Example: A
     * has typeCode 0 and pid B, B has typeCode 3, so getDepId(A) returns 3. An id missing from
     * depMap yields 0.
     */
    fun getDepId(departmentId: String?): Int? {
        var typeCode: Int? = 0
        if (depMap.containsKey(departmentId)) {
            // A type code of 0 means the type is inherited from the parent department
            typeCode = if (depMap[departmentId]!!.typeCode != 0) {
                depMap[departmentId]!!.typeCode
            } else {
                getDepId(depMap[departmentId]!!.pid)
            }
        }
        return typeCode
    }

    /**
     * The returned list is new, but it holds the same node objects as staffDepList, so the flag
     * reset below also shows there.
     */
    fun getDepRoot(): ArrayList<StaffDep> {
        val list = ArrayList<StaffDep>()
        staffDepList.forEach {
            initList(it)
            list.add(it)
        }
        return list

    }

    /**
     * Clears expand and selection state on this node and all of its descendants.
     */
    private fun initList(staffDep: StaffDep) {
        staffDep.isExpand = false
        staffDep.isSelected = false
        val child = staffDep.child
        if (child.isNullOrEmpty()) {
            return
        }
        child.forEach {
            initList(it)
        }
    }

    fun getStaff(userId: Int?): Staff? {
        return staffMap[userId]
    }

    /**
     * Returns an empty string both for unknown ids and for departments with a null or empty name.
     */
    fun getDepStaffName(departmentId: String?): String {
        return if (depMap.containsKey(departmentId)) {
            if (depMap[departmentId]!!.name.isNullOrEmpty()) {
                ""
            } else {
                depMap[departmentId]!!.name!!
            }
        } else {
            ""
        }
    }
}
