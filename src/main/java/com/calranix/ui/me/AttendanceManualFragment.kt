/*
 * Shows a map screen for manual attendance clock-in or clock-out. The map's location layer drives
 * a one-shot location fix, and the view model's project supplies a geofence polygon. The clock-in
 * button combines these two into a server request. The location-source callbacks (activate,
 * onLocationChanged, deactivate) fill amapLocation, and addPolygonToMap fills polygon whenever a
 * project arrives. The button handler reads both fields to decide whether the user is inside the
 * area. Every lifecycle override forwards its call to the MapView, which needs to receive them.
 */
package com.calranix.ui.me

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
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
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.UiSettings
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MyLocationStyle
import com.amap.api.maps2d.model.Polygon
import com.amap.api.maps2d.model.PolygonOptions
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.SZApplication
import com.calranix.data.CheckIn
import com.calranix.data.Project
import com.calranix.data.ResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.ui.me.viewmodel.AttendanceManualModel
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.InjectorUtils
import com.calranix.utils.ViewHelper

/**
 * Serves as its own LocationSource, so the map's location layer and button call activate and
 * deactivate here. It also serves as the AMapLocationListener that receives the fixes.
 */
class AttendanceManualFragment : BaseFragment(), LocationSource,
    AMapLocationListener {

    private var viewModel: AttendanceManualModel? = null

    private var aMap: AMap? = null
    private var mUiSettings: UiSettings? = null
    private var mListener: LocationSource.OnLocationChangedListener? = null
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * True for clock-in and false for clock-out. It is read from the arguments and passed to the
     * server call; only a successful clock-in records today's date.
     */
    var isCheckIn = true

    private var project: Project? = null

    /**
     * Geofence built from the project's Polygon entries; null until addPolygonToMap has drawn one.
     */
    private var polygon: Polygon? = null
    /**
     * Last error-free fix. It stays set after location stops, so the button keeps using it until a
     * later activation replaces it.
     */
    private var amapLocation: AMapLocation? = null

    init {
        layoutId = R.layout.fragment_map_clock
        titleId = R.string.manual_clock_in
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments?.containsKey(KEY_CHECK_IN) != null) {
            isCheckIn = (arguments?.getBoolean(KEY_CHECK_IN) ?: throw NullPointerException())
        }
        // MapView needs onCreate with the saved state before its map is read below.
        requireView().findViewById<MapView>(R.id.map_view).onCreate(savedInstanceState)

        if (aMap == null) {
            aMap = this.requireView().findViewById<MapView>(R.id.map_view).map
            mUiSettings = aMap?.uiSettings

            aMap?.setLocationSource(this)// 设置定位监听
            mUiSettings?.isScaleControlsEnabled = false
            mUiSettings?.isMyLocationButtonEnabled = true// 是否显示默认的定位按钮
            // Enabling the layer makes the map call activate on this LocationSource, which starts
            // the location client.
            aMap?.isMyLocationEnabled = true// 是否可触发定位并显示定位层
            // 自定义系统定位蓝点
            val myLocationStyle = MyLocationStyle()
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location))
            // STROKE_COLOR and FILL_COLOR have alpha 0, so the accuracy circle around the location
            // icon is invisible.
            myLocationStyle.strokeColor(STROKE_COLOR)
            myLocationStyle.radiusFillColor(FILL_COLOR)
            aMap?.setMyLocationStyle(myLocationStyle)
        }

        val factory = InjectorUtils.provideAttendanceManualModelFactory()
        val viewModel = ViewModelProvider(this, factory)
            .get(AttendanceManualModel::class.java)

        this.viewModel = viewModel
        // Each new project value redraws the geofence. The direct call after this does work only
        // when the project field was already set, because addPolygonToMap returns early while
        // project is null.
        viewModel.project.observe(this, Observer { project: Project? ->
            this.project = project
            addPolygonToMap()
        })
        addPolygonToMap()

        // Remarks are capped at 800 characters, and the watcher keeps the counter in step; for
        // example, 12 typed characters show "12/800".
        requireView().findViewById<EditText>(R.id.edit_remarks).filters =
            arrayOf(InputFilter.LengthFilter(800))
        requireView().findViewById<EditText>(R.id.edit_remarks).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(arg0: Editable?) {
                val number = arg0?.length ?: 0
                requireView().findViewById<TextView>(R.id.text_remarks_count).text =
                    "$number/800"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        requireView().findViewById<Button>(R.id.btn_clock_in).setOnClickListener {
            //检测是否在多边形内。
            var locateState = 0
            if (polygon != null && amapLocation != null) {
                locateState = if (polygon!!.contains(
                        LatLng(
                            amapLocation!!.latitude,
                            amapLocation!!.longitude
                        )
                    )
                ) 1 else 0
            }

            // With no fix, or with a fix that is outside the area or has no polygon to test
            // against, the request is blocked unless the remarks are non-empty. For example, a fix
            // outside the area with the remarks "bus delayed" is sent with locateState 0.
            if (amapLocation == null) {
                if (requireView().findViewById<EditText>(R.id.edit_remarks).text.toString()
                        .isEmpty()
                ) {
                    ViewHelper.showToast(R.string.get_location_fail)
                    return@setOnClickListener
                }
            } else {
                if (locateState == 0) {
                    if (requireView().findViewById<EditText>(R.id.edit_remarks).text.toString()
                            .isEmpty()
                    ) {
                        ViewHelper.showToast(R.string.location_not_in_polygon)
                        return@setOnClickListener
                    }
                }
            }
            // The project id is taken from Preference, not from the view model's project.
            NetworkData.instance.attendanceCheckIn(
                isCheckIn,
                CheckIn(
                    Preference.projectID,
                    requireView().findViewById<EditText>(R.id.edit_remarks).text.toString(),
                    locateState
                ),
                object : ResultListener {
                    override fun onResult(result: Result<Json, FuelError>) {
                        super.onResult(result)
                        // Only a successful result is handled here; a failed result gets nothing
                        // beyond the super.onResult call.
                        if (result is Result.Success) {
                            CLog.d("attendanceCheckIn result --> ${result.value.obj()}")
                            val responseData = gson.fromJson(
                                result.value.obj().toString(),
                                ResponseData::class.java
                            )
                            // A resultCode of 1 is success: a clock-in stores today's date, the
                            // application is told the direction, and the screen is popped. Any
                            // other code shows resultMsg when it is non-empty.
                            when (responseData.resultCode) {
                                1 -> {
                                    if (isCheckIn) {
                                        Preference.setAttendanceDay(ComUtil.today)
                                    }
                                    SZApplication.instance.onCheckInSuccess(isCheckIn)
                                    activity?.onBackPressed()
                                }
                                else -> {
                                    if (responseData.resultMsg.isNullOrEmpty().not()) {
                                        ViewHelper.showToast(responseData.resultMsg!!)
                                    }
                                }
                            }
                        }
                    }
                }
            )

        }
        setToolBarGradient()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.map_view).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.map_view).onPause()
        // Stops and releases the location client whenever the fragment pauses.
        deactivate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        requireView().findViewById<MapView>(R.id.map_view).onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<MapView>(R.id.map_view).onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<MapView>(R.id.map_view)?.onDestroy()
    }

    /**
     * Callbacks need mListener, so once deactivate clears it, late callbacks are ignored. The
     * first fix with errorCode 0 is kept and shown on the map, and then location is stopped. As a
     * result, each activation yields at most one fix despite the 60-second interval. Fixes with a
     * non-zero errorCode are only logged.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.errorCode == 0) {
                CLog.d("amapLocation -> $aMapLocation")
                amapLocation = aMapLocation
                mListener?.onLocationChanged(aMapLocation)// 显示系统小蓝点
                deactivate()// 停止定位
            } else {
                val errText =
                    "定位失败," + aMapLocation.errorCode + ": " + aMapLocation.errorInfo
                CLog.d("AMapErr -> $errText")
            }
        }
    }

    /**
     * 激活定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        // Creates and starts the client only when none exists, so a repeated activate call just
        // replaces the listener.
        CLog.d("激活定位")
        mListener = listener
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(activity)
            mLocationOption = AMapLocationClientOption()
            // 设置定位监听
            mLocationClient?.setLocationListener(this)
            // 设置为高精度定位模式
            mLocationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // 设置定位间隔,单位毫秒
            mLocationOption?.setInterval(60 * 1000)

            // 设置定位参数
            mLocationClient?.setLocationOption(mLocationOption)
            // 启动定位
            mLocationClient?.startLocation()
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        // Clears the listener first so onLocationChanged ignores anything still arriving. It then
        // stops and destroys the client and drops it, so the next activate builds a new one.
        CLog.d("停止定位")
        mListener = null
        if (mLocationClient != null) {
            mLocationClient?.stopLocation()
            mLocationClient?.onDestroy()
        }
        mLocationClient = null
    }

    /**
     * Rebuilds the geofence from the project. It clears the map's overlays, parses the project's
     * stored location data via fillLocationInfoFromString, and walks the entries. A Marker entry
     * with both coordinates centres the camera at zoom 16. All points of every Polygon entry go
     * into one shape, so two Polygon entries of 3 points each yield a single 6-vertex polygon.
     */
    private fun addPolygonToMap() {
        if (project == null) {
            return
        }
        if (aMap == null) {
            return
        }
        // clear also removes the previously drawn polygon, so repeated project updates don't stack
        // shapes.
        aMap?.clear()
        project!!.fillLocationInfoFromString()
        if ((project?.locationInfo) == null || project?.locationInfo?.isNullOrEmpty() == true) {
            return
        }
        val polygonOptions = PolygonOptions()
        // draw shape to map
        for (location in project?.locationInfo
            ?: throw NullPointerException()) {
            when (location.type) {
                "AMap.Marker" -> {
                    // move to center position
                    if (location.position != null && location.position!!.lat != null && location.position!!.lng != null) {
                        aMap?.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    location.position!!.lat!!, location.position!!.lng!!
                                ), 16F
                            )
                        )
                    }
                }
                "AMap.Polygon" -> {
                    // draw polygon
                    if (!location.path.isNullOrEmpty()) {
                        for (point in location.path!!) {
                            // Points missing Q or R are skipped; Q is passed as the first LatLng
                            // argument and R as the second.
                            if (point.R != null && point.Q != null) {
                                polygonOptions.add(LatLng((point.Q!!), (point.R!!)))
                            }
                        }
                    }
                }
            }
        }
        // Draws a half-dp, opaque blue outline (converted to pixels) with a translucent fill at
        // alpha 100 of 255.
        polygonOptions.strokeWidth(ComUtil.dpToPx(0.5f).toFloat())
            .strokeColor(Color.argb(255, 0, 170, 225))
            .fillColor(Color.argb(100, 183, 217, 233))

        polygon = aMap?.addPolygon(polygonOptions)
        CLog.d("project -> ${project?.locationInfo}")
    }

    companion object {
        private const val KEY_CHECK_IN = "isCheckIn"
        private val STROKE_COLOR = Color.argb(0, 0, 0, 0)
        private val FILL_COLOR = Color.argb(0, 0, 0, 0)

        /**
         * Stores the direction under KEY_CHECK_IN so that onViewCreated reads it back, including
         * after the fragment is recreated.
         */
        @Synchronized
        fun getInstance(isCheckIn: Boolean): AttendanceManualFragment {
            val fragment = AttendanceManualFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_CHECK_IN, isCheckIn)
            fragment.arguments = bundle
            return fragment
        }
    }
}
