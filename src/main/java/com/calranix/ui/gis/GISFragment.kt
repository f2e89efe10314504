/*
 * Shows projects as markers on a 2D AMap map, gets one location fix for the map's my-location dot,
 * and lets the user pan to a project by name or switch the selected project. Project lists from
 * the view model's LiveData are stored in projectList and redrawn by addMarkersToMap, which
 * attaches each Project to its marker. Tapping a marker records it in currentMarker and lets the
 * map open an info window, whose contents come from getInfoContents and render. Clicking that
 * window either saves a different project in Preference and finishes the activity after a delay,
 * or closes the window. The map calls activate and deactivate to start and stop location, and
 * map_view gets each lifecycle callback in turn.
 */
package com.calranix.ui.gis

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.UiSettings
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.bumptech.glide.Glide
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.Project
import com.calranix.storage.Preference
import com.calranix.ui.gis.viewmodel.GISViewModel
import com.calranix.utils.CLog
import com.calranix.utils.InjectorUtils
import kotlinx.android.synthetic.main.fragment_gis.*
import kotlinx.android.synthetic.main.item_gis.view.*

class GISFragment : BaseFragment(),
    LocationSource,
    AMapLocationListener,
    AMap.InfoWindowAdapter,
    AMap.OnMarkerClickListener,
    AMap.OnMapClickListener {

    // The layout resource is assigned at construction, before any lifecycle callback runs.
    init {
        this.layoutId = R.layout.fragment_gis
    }

    private lateinit var viewModel: GISViewModel

    // Set by activate and cleared by deactivate; onLocationChanged drops any fix that arrives
    // while this is null.
    private var mListener: LocationSource.OnLocationChangedListener? = null

    // Created lazily in activate and destroyed and nulled in deactivate, so an activate after a
    // deactivate builds a fresh client.
    private var mLocationClient: AMapLocationClient? = null

    private var mLocationOption: AMapLocationClientOption? = null

    private var aMap: AMap? = null

    private var mUiSettings: UiSettings? = null

    // The marker whose info window is open, if any; onMapClick hides its window and clears this
    // field.
    var currentMarker: Marker? = null

    // Stays null until the observer first delivers a list; addMarkersToMap and moveToProject do
    // nothing while it is null.
    private var projectList: List<Project>? = null

    // Kept as a field so reload can post the same runnable; it hides the loading view and finishes
    // the host activity.
    private val reloadRunnable = Runnable {
        hideLoading()
        activity?.finish()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView must get onCreate with the saved state before map_view.map is read.
        map_view.onCreate(savedInstanceState)

        if (aMap == null) {
            aMap = map_view.map
            mUiSettings = aMap?.uiSettings

            aMap?.setLocationSource(this)// 设置定位监听
            mUiSettings?.isScaleControlsEnabled = false
            // With a location source set, enabling my-location makes the map call activate with
            // its own listener.
            aMap?.isMyLocationEnabled = true
            aMap?.setInfoWindowAdapter(this)
            aMap?.setOnMapClickListener(this)
            aMap?.setOnMarkerClickListener(this)
        }

        viewModel = ViewModelProvider(this, InjectorUtils.provideGISModelFactory())
            .get(GISViewModel::class.java)

        // Each emission replaces the stored list and redraws every marker.
        viewModel.projectList.observe(viewLifecycleOwner, Observer { list ->
            projectList = list
            addMarkersToMap()
        })

        // Redraws from a list the fragment already holds, such as after its view is recreated; it
        // does nothing before the first emission.
        addMarkersToMap()
        setToolBarGradient()
        edit_query.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // Runs on every edit, deletions included, so the camera follows the text as it is
            // typed.
            override fun afterTextChanged(editable: Editable?) {
                CLog.d("edit_query -> $editable")
                moveToProject(editable.toString())
            }
        })
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
        // Stops the location client when the fragment pauses.
        deactivate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map_view.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        map_view.onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view?.onDestroy()
    }

    // Only errorCode 0 counts as a fix. The first good fix is passed to the map and then
    // deactivate stops the client, so the 60000 ms interval never produces a second update.
    // Failures are only logged and leave the client running.
    override fun onLocationChanged(location: AMapLocation?) {
        if (mListener != null && location != null) {
            if (location.errorCode == 0) {
                CLog.d("amapLocation -> $location")
                mListener?.onLocationChanged(location)// 显示系统小蓝点

                deactivate()
            } else {
                val errText = "定位失败," + location.errorCode + ": " + location.errorInfo
                CLog.d("AMapErr -> $errText")
            }
        }
    }

    override fun deactivate() {
        CLog.d("停止定位")

        mListener = null
        if (mLocationClient != null) {
            mLocationClient?.stopLocation()
            mLocationClient?.onDestroy()
        }
        mLocationClient = null
    }

    // A client is built only when none exists, so a repeated activate just replaces the listener.
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        CLog.d("激活定位")

        mListener = listener

        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(activity)
            mLocationOption = AMapLocationClientOption()
            //设置定位监听
            mLocationClient?.setLocationListener(this)
            //设置定位模式为高精度模式
            mLocationOption?.locationMode =
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // 每1分钟获取一次定位信息
            mLocationOption?.interval = 60000L

            //设置定位参数
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.startLocation()
        }
    }

    // An empty list returns before clear, so the markers already on the map stay. A null map also
    // returns without drawing. Otherwise every marker is removed before re-adding, so a redraw
    // never duplicates markers.
    private fun addMarkersToMap() {
        projectList?.let {
            if (it.isEmpty()) return

            aMap?.clear() ?: return

            for (project in it) {
                // Called before locationInfo is read; moveToProject reads locationInfo without
                // this call and relies on it having run here.
                project.fillLocationInfoFromString()
                val markers = project.locationInfo
                // Projects without location entries are skipped entirely
                if (markers.isNullOrEmpty()) continue

                for (entry in markers) {
                    val position = entry.position
                    // Only "AMap.Marker" entries with both lat and lng become markers, and a
                    // project with two such entries gets two markers.
                    if (entry.type == "AMap.Marker") {
                        if (position?.lat != null && position.lng != null) {
                            val markerOption = MarkerOptions()
                            markerOption.position(LatLng(position.lat!!, position.lng!!))
                            val status = project.status
                            // The icon depends on buildingType and status. For example "02" with
                            // status 1 gives ic_gis_public_building, any other status gives
                            // ic_gis_public_done, and an unlisted type uses the "other" icons.
                            markerOption.icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    BitmapFactory.decodeResource(
                                        resources, when (project.buildingType) {
                                            "01" -> if (status == 1) R.drawable.ic_gis_live_building else R.drawable.ic_gis_live_done
                                            "02" -> if (status == 1) R.drawable.ic_gis_public_building else R.drawable.ic_gis_public_done
                                            "03" -> if (status == 1) R.drawable.ic_gis_factory_building else R.drawable.ic_gis_factory_done
                                            "04" -> if (status == 1) R.drawable.ic_gis_agriculture_building else R.drawable.ic_gis_agriculture_done
                                            else -> if (status == 1) R.drawable.ic_gis_other_building else R.drawable.ic_gis_other_done
                                        }
                                    )
                                )
                            )
                            markerOption.title(project.projectName)
                            val marker = aMap?.addMarker(markerOption)
                            // Attaches the project to the marker so render can read it back when
                            // the info window opens.
                            marker?.`object` = project

                            // Centres at zoom 12 on the stored project; if that project has
                            // several marker entries, the last one drawn sets the camera.
                            if (Preference.projectID == project.id) {
                                aMap?.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        LatLng(
                                            position.lat!!,
                                            position.lng!!
                                        ), 12f
                                    )
                                )
                            }
                        }
                    }
                }

                CLog.d("project -> ${project.locationInfo}")
            }
        }
    }

    // Returning null keeps the map's default window frame, and the map then asks getInfoContents
    // for the body.
    override fun getInfoWindow(marker: Marker?): View? {
        return null
    }

    override fun getInfoContents(marker: Marker?): View {
        val view = layoutInflater.inflate(R.layout.item_gis, null)
        render(marker, view)
        return view
    }

    private fun render(marker: Marker?, view: View) {
        // The cast expects a Project on the marker, and addMarkersToMap attaches one to each
        // marker it adds.
        val project = (marker?.`object`) as Project
        view.img_corner.setImageResource(R.drawable.ic_corner_building)
        view.findViewById<TextView>(com.calranix.R.id.text_building).text = String.format(
            getString(R.string.status_building),
            project.constructNum
        )
        view.findViewById<TextView>(com.calranix.R.id.text_building_number).text = String.format(
            getString(R.string.building_number),
            project.buildingNum
        )
        Glide.with(view)
            .load(project.floorPlan)
            .into(view.img_project)
        // A different project is saved as id, name and city code, then reload runs. The already
        // selected project just closes the window through onMapClick.
        view.setOnClickListener {
            if (Preference.projectID != project.id) {
                Preference.projectID = project.id
                Preference.projectName = project.projectName
                Preference.projectCityCode = project.cityCode
                reload()
            } else {
                onMapClick(null)
            }
        }
        view.findViewById<TextView>(com.calranix.R.id.text_name).text = project.projectName
    }

    private fun reload() {
        showLoading(R.string.change_project_tip)
        // After 5000 ms reloadRunnable hides the loading view and finishes the activity.
        handler.postDelayed(reloadRunnable, 5000)
    }


    override fun onMapClick(marker: LatLng?) {
        currentMarker?.hideInfoWindow()
        currentMarker = null
    }

    // Remembers the tapped marker so a later map click can hide its info window.
    override fun onMarkerClick(marker: Marker?): Boolean {
        currentMarker = marker
        return false //返回false，在点击后就会显示InfoWindow， 返回true就不会显示
    }

    // Pans to the first project, in list order, whose name contains the text and that has a marker
    // entry with both coordinates. The inner return ends the whole search after that first move. A
    // project with no entries is skipped through return@let. For example, typing "A" with "Alpha"
    // (no coordinates) before "Beta A" moves the camera to "Beta A".
    private fun moveToProject(name: String) {
        if (name.isNotEmpty()) {
            projectList?.let {
                if (it.isEmpty()) return

                for (project in it) {
                    // contains is case-sensitive, and a project with a null name never matches.
                    if (project.projectName?.contains(name) == true) {
                        project.locationInfo?.let { markers ->
                            if (markers.isEmpty()) return@let

                            for (entry in markers) {
                                val position = entry.position
                                if (entry.type == "AMap.Marker") {
                                    if (position?.lat != null && position.lng != null) {
                                        aMap?.moveCamera(
                                            CameraUpdateFactory.newLatLngZoom(
                                                LatLng(
                                                    position.lat!!,
                                                    position.lng!!
                                                ), 12f
                                            )
                                        )
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
