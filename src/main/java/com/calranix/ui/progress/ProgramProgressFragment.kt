/*
 * Shows project-wide progress as a summary header plus a list of the project's buildings. onCreate
 * calls SZApplication.instance.updateProjectBuildingInfo, then onViewCreated obtains the view
 * model, prepares the list and observes two separate LiveData streams. The project stream feeds
 * populateProgram, which fills the header texts, and the building stream feeds populateList, which
 * fills the adapter. The two streams update independently, so the header and the list may refresh
 * in either order. As on the building screen, the edit menu item swaps in ProgressReportFragment.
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
import com.calranix.data.Project
import com.calranix.ui.progress.adapter.ProgramProgressAdapter
import com.calranix.ui.progress.viewmodel.ProgramProgressViewModel
import com.calranix.utils.ComUtil
import com.calranix.utils.InjectorUtils
import com.calranix.view.LinearItemDecoration

class ProgramProgressFragment: BaseFragment() {

    /**
     * Assigned only in onViewCreated, so any use before the view exists throws.
     */
    private lateinit var viewModel: ProgramProgressViewModel

    init {
        layoutId = R.layout.fragment_program_progress
        titleId = R.string.program_progress
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SZApplication.instance.updateProjectBuildingInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = InjectorUtils.provideProgramProgressModelFactory()
        // The model is kept per fragment, so the factory only matters the first time this owner
        // asks for it.
        viewModel = ViewModelProvider(this, factory).get(ProgramProgressViewModel::class.java)
        viewModel.project.observe(this, Observer<Project> {project ->
            populateProgram(project)
        })
        viewModel.buildingList.observe(this, Observer<List<Building>> { buildings ->
            populateList(buildings)
        })
        val list = requireView().findViewById<RecyclerView>(R.id.recycle_view)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.addItemDecoration(LinearItemDecoration(DividerItemDecoration.VERTICAL, ComUtil.dpToPx(5)))
        // populateList casts this adapter back to ProgramProgressAdapter, so it relies on this
        // assignment running first.
        list.adapter = ProgramProgressAdapter(requireContext())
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

    /**
     * A null project is not skipped here: every field is read through ?., so all texts are still
     * set, with null values passed into the templates and formats.
     */
    private fun populateProgram(project: Project?) {
        requireView().findViewById<TextView>(R.id.text_program).text = project?.projectName
        requireView().findViewById<TextView>(R.id.text_project).text = project?.engineering
        requireView().findViewById<TextView>(R.id.text_manager).text =
            String.format(getString(R.string.program_manager), project?.managerName)
        requireView().findViewById<TextView>(R.id.text_date).text =
            "${project?.startTime} ~ ${project?.endTime}"
        requireView().findViewById<TextView>(R.id.text_period).text =
            String.format(getString(R.string.program_duration), project?.duration.toString())
        requireView().findViewById<TextView>(R.id.text_building_number).text =
            String.format(getString(R.string.building_number), project?.buildingNum)
        requireView().findViewById<TextView>(R.id.text_pending_acceptance).text =
            String.format(getString(R.string.status_pending_acceptance), project?.acceptanceNum)
        requireView().findViewById<TextView>(R.id.text_waiting_to_start).text =
            String.format(getString(R.string.status_waiting_to_start), project?.toBeBuiltNum)
        requireView().findViewById<TextView>(R.id.text_building).text =
            String.format(getString(R.string.status_building), project?.constructNum)
    }

    private fun populateList(building: List<Building>?) {
        val list = requireView().findViewById<RecyclerView>(R.id.recycle_view)
        val adapter = list.adapter as ProgramProgressAdapter
        // Null and empty both become an empty list, which clears rows left from an earlier update.
        if(building == null || building.isEmpty()) {
            adapter.buildingList = listOf()
        } else {
            adapter.buildingList = building
        }
        // The adapter data was swapped wholesale, so the full list is redrawn.
        adapter.notifyDataSetChanged()
    }
}
