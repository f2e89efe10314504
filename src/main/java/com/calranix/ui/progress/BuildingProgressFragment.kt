/*
 * Shows the progress of a single building whose integer id travels in the fragment arguments.
 * getInstance stores the id, onCreate reads it back and passes it to
 * SZApplication.instance.updateBuildingInfo, and onViewCreated builds a view model for the same
 * id, sets up the stage list and observes the building LiveData. Each emitted building goes
 * through updateUI, which fills the arc gauge and header texts and hands the stages to
 * populateList, which keeps only first-level stages. The edit menu item swaps this screen for
 * ProgressReportFragment.
 */
package com.calranix.ui.progress

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.SZApplication
import com.calranix.data.Building
import com.calranix.data.BuildingStage
import com.calranix.storage.Preference
import com.calranix.ui.progress.adapter.BuildingProgressAdapter
import com.calranix.ui.progress.viewmodel.BuildingProgressViewMode
import com.calranix.utils.ComUtil
import com.calranix.utils.InjectorUtils
import com.calranix.view.ArcSeekBar
import com.calranix.view.LinearItemDecoration

class BuildingProgressFragment: BaseFragment() {

    /**
     * Assigned only in onViewCreated, so any use before the view exists throws.
     */
    private lateinit var viewModel: BuildingProgressViewMode
    /**
     * Stays 0 until onCreate reads the argument, and the same value then goes both to the
     * application and to the view model factory.
     */
    private var buildingId: Int = 0

    init {
        layoutId = R.layout.fragment_building_progress
        titleId = R.string.building_progress
    }

    companion object {
        /**
         * Builds a new fragment on every call and puts the id under the "id" key, which the
         * framework restores with the arguments when the fragment is recreated.
         */
        @Synchronized fun getInstance(id: Int): BuildingProgressFragment {
            val fragment = BuildingProgressFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without arguments, and getInt yields 0 when
        // the "id" key is absent.
        buildingId = arguments!!.getInt("id")
        SZApplication.instance.updateBuildingInfo(buildingId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = InjectorUtils.provideBuildingProgressModelFactory(buildingId)
        // The provider is scoped to this fragment, so the factory, and with it buildingId, is used
        // only when no model exists yet for this owner.
        viewModel = ViewModelProvider(this, factory).get(BuildingProgressViewMode::class.java)
        viewModel.building.observe(this, Observer<Building> {building ->
            updateUI(building)
        })
        // populateList later casts list.adapter back to BuildingProgressAdapter, so this setup
        // must run before any building update reaches the list.
        val list = requireView().findViewById<RecyclerView>(R.id.recycle_view)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.addItemDecoration(LinearItemDecoration(DividerItemDecoration.VERTICAL, ComUtil.dpToPx(5)))
        list.adapter = BuildingProgressAdapter(requireContext())
        setToolBarGradient()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.toolbar_edit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_edit -> {
                replaceFragment(ProgressReportFragment())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun updateUI(building: Building?) {
        if(building != null) {
            requireView().findViewById<ArcSeekBar>(R.id.arc_progress).progress = building.completeProcess.toInt()
            // toInt truncates any fractional part, so a value of 67.8 shows as "67%", and it
            // matches the gauge value set above.
            requireView().findViewById<TextView>(R.id.text_progress_value).text = "${building.completeProcess.toInt()}%"
            requireView().findViewById<TextView>(R.id.text_program).text = Preference.projectName
            requireView().findViewById<TextView>(R.id.text_building).text = "${getString(R.string.building_id)}:${building.buildingNo}"
            requireView().findViewById<TextView>(R.id.text_floor).text =
                String.format(getString(R.string.building_floors_2), building.floorNumUp, building.floorNumDown)
            requireView().findViewById<TextView>(R.id.text_period).text =
                String.format(getString(R.string.program_duration),
                    "${ComUtil.convertLongToTime(building.planStartTime, "yyyy-MM-dd")} ~ ${ComUtil.convertLongToTime(building.planEndTime, "yyyy-MM-dd")}")
            requireView().findViewById<TextView>(R.id.text_building_manager).text =
                String.format(getString(R.string.building_manager), building.buildingLeaderName)
            populateList(building.buildingStageList)
        }
    }

    private fun populateList(stages: ArrayList<BuildingStage>?) {
        val list = requireView().findViewById<RecyclerView>(R.id.recycle_view)
        val adapter = list.adapter as BuildingProgressAdapter
        // A null or empty stage list still replaces the adapter data with a new empty list, so
        // rows from an earlier building do not linger.
        if(stages == null || stages.isEmpty()) {
            adapter.buildingStageList = ArrayList()
        } else {
            // only first-level stages are listed
            val buildingList = ArrayList<BuildingStage>()
            for(item in stages) {
                // Stages with a null level or any level other than 1 are dropped, so levels [1, 2,
                // 1, null] keep only the first and third entries.
                if(item.stageLevel != null && item.stageLevel == 1) {
                    buildingList.add(item)
                }
            }
            adapter.buildingStageList = buildingList
        }
        // The whole list was replaced, so a full refresh is requested rather than item-level
        // changes.
        adapter.notifyDataSetChanged()
    }
}
