/*
 * Keeps the AMap fence client's fences in step with the selected project. One shared manager
 * observes the dao's LiveData for Preference.projectID, and each project emitted replaces all
 * fences with a single polygon fence built from its locations. onProjectChange is meant to be
 * called after Preference.projectID changes, so that the single observer moves to the new
 * project's LiveData. Creation results come back through onGeoFenceCreateFinished.
 */
package com.calranix.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceClient
import com.amap.api.fence.GeoFenceListener
import com.amap.api.location.DPoint
import com.calranix.base.SZApplication
import com.calranix.data.BangzuDatabase
import com.calranix.data.Project
import com.calranix.storage.Preference

class GeoFenceManager : GeoFenceListener {

    companion object {
        /**
         * This action is passed to createPendingIntent for the enter and leave events.
         */
        const val GEOFENCE_BROADCAST_ACTION = "com.calranix.geofence"

        @Volatile
        private var INSTANCE: GeoFenceManager? = null

        /**
         * The volatile read skips the lock once an instance exists, and the second check inside
         * synchronized keeps two threads from building two managers.
         */
        fun getInstance(): GeoFenceManager {
            return INSTANCE
                    ?: kotlin.run {
                        synchronized(this) {
                            INSTANCE ?: GeoFenceManager().also { INSTANCE = it }
                        }
                    }
        }
    }

    private var dao = BangzuDatabase.getInstance().BangzuDao()
    private var fenceClient: GeoFenceClient = GeoFenceClient(SZApplication.instance)
    /**
     * This is the ID whose LiveData is observed; onProjectChange compares it with
     * Preference.projectID and does nothing while they match.
     */
    private var projectID: Int
    private var project: LiveData<Project>
    var isStatus = true
    /**
     * Kept as one instance so that removeObserver detaches exactly what observeForever attached.
     */
    private val projectObserver = Observer<Project> { addGeoFence(it) }

    init {
        fenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION)
        fenceClient.setGeoFenceListener(this)
        fenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN or GeoFenceClient.GEOFENCE_OUT)
        projectID = Preference.projectID
        project = dao.getProject(Preference.projectID)
        // Off the main thread observeForever throws; the exception is only printed, and the first
        // project stays unobserved until onProjectChange sees a different ID.
        try {
            // This observer is moved to the new project's LiveData in onProjectChange.
            project.observeForever(projectObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onProjectChange() {
        CLog.d("GeoFenceManager onProjectChange")
        if (projectID != Preference.projectID) {
            CLog.d("GeoFenceManager onProjectChange $projectID")
            projectID = Preference.projectID
            val oldProject = this.project
            val project = dao.getProject(Preference.projectID)
            // this.project is swapped at once, while the observers only move later on the main
            // thread.
            this.project = project
            // observeForever must run on the main thread, and the first login's project arrives on
            // a network thread.
            Handler(Looper.getMainLooper()).post {
                try {
                    // The observer is detached from the previous project's LiveData, so only the
                    // current project can replace the fence.
                    oldProject.removeObserver(projectObserver)
                    project.observeForever(projectObserver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    private fun addGeoFence(project: Project?) {
        CLog.i("GeoFenceManager addGeoFence")
        if (project == null) {
            return
        }
        // All fences are cleared before the checks, so a project without usable locations ends
        // with no fence at all.
        fenceClient.removeGeoFence()
        project.fillLocationInfoFromString()
        val locations = project.locationInfo
        if (locations == null || locations.isEmpty()) {
            return
        }
        val dPoints = mutableListOf<DPoint>()
        // Points from every polygon go into one list, so polygons of 3 and 4 points make one
        // 7-point fence. The return below leaves addGeoFence itself, so an empty path stops before
        // any fence is added; marker entries add nothing.
        locations.forEach { it ->
            when (it.type) {
                "AMap.Polygon" -> {
                    val path = it.path
                    if (path == null || path.isEmpty()) {
                        return
                    }
                    for (pathPoint in path) {
                        // Points where R or Q is null are skipped.
                        if (pathPoint.R != null && pathPoint.Q != null) {
                            val latitude = pathPoint.Q!!
                            val longitude = pathPoint.R!!
                            dPoints.add(DPoint(latitude, longitude))
                        }
                    }
                }
                "AMap.Marker" -> {
                }
            }
        }
        // The project ID string comes back as customId in onGeoFenceCreateFinished.
        fenceClient.addGeoFence(dPoints, project.id.toString())
    }

    override fun onGeoFenceCreateFinished(geoFenceList: MutableList<GeoFence>?, errorCode: Int, customId: String?) {
        CLog.d("onGeoFenceCreateFinished errorCode -> $errorCode, id -> $customId")
        // Other error codes are only logged.
        if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
            isStatus = true
            CLog.d("add geo fence success id -> $customId")
        }
    }
}
