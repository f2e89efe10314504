/*
 * Hosts the screen for filing a quality inspection report: three dictionary pickers, a date
 * picker, a choice between rectification and publicity education, and a publish button that
 * uploads attachments and then posts the report. Dictionary lists come from a view model, and the
 * chosen staff or departments come back as EventBus events subscribed in onCreate. Picker texts
 * are copied into fields in onPause and written back by initUI when the view is recreated.
 * Publishing runs publishCheck, then the base class's attachment upload, then the network call;
 * only a result code of 1 posts an update event and leaves.
 */
package com.calranix.ui.quality

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.qqtheme.framework.wheelpicker.DatePicker
import cn.qqtheme.framework.wheelpicker.SinglePicker
import cn.qqtheme.framework.wheelview.contract.OnItemSelectedListener
import cn.qqtheme.framework.wheelview.entity.DateEntity
import cn.qqtheme.framework.wheelview.entity.DateTimeEntity
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.EventBus
import com.calranix.base.SZApplication
import com.calranix.data.Attachment
import com.calranix.data.Dict
import com.calranix.data.Inspection
import com.calranix.data.InspectPubRange
import com.calranix.data.ResponseData
import com.calranix.event.QualityInspectionUpdateEvent
import com.calranix.event.StaffDepListSelectEvent
import com.calranix.event.StaffDepSelectEvent
import com.calranix.event.StaffListSelectEvent
import com.calranix.event.StaffSelectEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.ui.quality.viewmodel.QualityInspectionViewModel
import com.calranix.ui.report.ReportBaseFragment
import com.calranix.ui.report.UploadAttachListener
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.InjectorUtils
import com.calranix.utils.RosterManager
import com.calranix.utils.UserManager
import com.calranix.utils.ViewHelper
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Form state lives partly in fields and partly in the view's TextViews; publish reads most values
 * straight from the TextViews, so those texts are what gets sent.
 */
class QualityInspectionFragment : ReportBaseFragment() {

	/**
	 * These stay null until the view model's LiveData emits; until then showPicker shows a data
	 * error toast instead of a picker.
	 */
	private var inspectType: List<Dict>? = null
	private var inspectResult: List<Dict>? = null
	private var troubleType: List<Dict>? = null

	private lateinit var viewModel: QualityInspectionViewModel
	/**
	 * Stores the shown label rather than a code. Checks compare it with resource strings, and at
	 * publish it is turned into a value through DictManager using the label as the key.
	 */
	var troubleMethod: String = SZApplication.string(R.string.quality_rectification)
	/**
	 * A value of zero or below means nobody is chosen. populateRectificationPerson then shows an
	 * empty text, and publishCheck rejects a non-normal result.
	 */
	var rectificateUserId: Int = -1
	/**
	 * Filled from a selection event by clearing the list and adding again. It is sent as is,
	 * together with rangeType.
	 */
	var pubRangeEntityList = ArrayList<InspectPubRange>()
	/**
	 * These four hold picker texts taken in onPause, so initUI can restore them after the view is
	 * destroyed and the fragment instance survives.
	 */
	private var inspectionCategory = ""
	private var inspectionResult = ""
	private var dangerCategory = ""
	private var rectificationPeriod = ""
	/**
	 * populatePubRange reads 1 and 2 as "all" labels and 3 and 9 as a list of names; 3 also adds
	 * the all labor label.
	 */
	var rangeType: Int = 9

	init {
		layoutId = R.layout.fragment_quality_inspction
		titleId = R.string.quality_inspection
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val factory = InjectorUtils.provideQualityInspectionModelFactory()
		viewModel = ViewModelProvider(this, factory)[QualityInspectionViewModel::class.java]
		// Each observer only swaps the cached list; open pickers are not refreshed, so a list that
		// arrives later applies from the next tap.
		viewModel.inspectType.observe(this, Observer {
			inspectType = it
		})
		viewModel.inspectResult.observe(this, Observer {
			inspectResult = it
		})
		viewModel.troubleType.observe(this, Observer {
			troubleType = it
		})
		initUI()
		setToolBarGradient()
	}

	override fun onPause() {
		super.onPause()
		// Called while the view still exists, so requireView is valid here. The values survive
		// into the next onViewCreated.
		inspectionCategory = requireView().findViewById<TextView>(R.id.text_inspection_category).text.toString()
		inspectionResult = requireView().findViewById<TextView>(R.id.text_inspection_result).text.toString()
		dangerCategory = requireView().findViewById<TextView>(R.id.text_danger_category).text.toString()
		rectificationPeriod = requireView().findViewById<TextView>(R.id.text_rectification_period).text.toString()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The subscriptions are made in onCreate, not onViewCreated, so events can arrive while no
		// view exists. The populate methods return early then, and initUI redraws from the fields
		// later.
		eventHandler2.add(EventBus.observe(StaffSelectEvent::class.java)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
					CLog.d("eventHandler2 StaffSelectEvent -> ${it.staff}")
					rectificateUserId = it.staff.userId
					populateRectificationPerson()
				})


		eventHandler2.add(EventBus.observe(StaffListSelectEvent::class.java)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
					CLog.d("eventHandler2 StaffListSelectEvent -> ${it.staffList}")
					// Clearing first makes each event replace the earlier selection instead of
					// adding to it.
					pubRangeEntityList.clear()
					for (labor in it.staffList) {
						pubRangeEntityList.add(InspectPubRange(labor.userId))
					}
					rangeType = 9
					populatePubRange()
				})

		eventHandler2.add(EventBus.observe(StaffDepSelectEvent::class.java)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
					CLog.d("eventHandler2 StaffDepSelectEvent -> ${it.staffDep}")
					// This handler takes a department entry's id as the rectification person id,
					// through the same toInt conversion and name lookup as for a user.
					rectificateUserId = it.staffDep.id.toInt()
					populateRectificationPerson()
				})

		eventHandler2.add(EventBus.observe(StaffDepListSelectEvent::class.java)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
					CLog.d("eventHandler2 StaffDepListSelectEvent -> ${it.staffDepList}")
					// Example: a labor entry (typeCode 7) plus department 12 gives list [12] and
					// rangeType 3. A labor entry alone gives an empty list and rangeType 2. No
					// labor entry gives rangeType 9. Labor entries are never added to the list.
					var isLabor = false
					pubRangeEntityList.clear()
					for (dept in it.staffDepList) {
						if (dept.typeCode == 7) { // Labor
							isLabor = true
						} else {
							pubRangeEntityList.add(InspectPubRange(dept.id.toInt()))
						}
					}
					if (isLabor) {
						if (pubRangeEntityList.isEmpty()) {
							rangeType = 2 // All Labor
						} else {
							rangeType = 3 // Internal staff + All Labor
						}
					} else {
						rangeType = 9 // Internal staff
					}
					populatePubRange()
				})
	}

	private fun initUI() {
		// Runs from onViewCreated, after the view exists, so every requireView call below is
		// valid.
		val view = requireView()
		view.findViewById<TextView>(R.id.text_program).text = Preference.projectName
		view.findViewById<TextView>(R.id.text_inspection_date).text = ComUtil.convertLongToTime(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss")
		view.findViewById<TextView>(R.id.text_inspection_staff).text = SZApplication.instance.user?.nickName
		view.findViewById<RelativeLayout>(R.id.layout_inspection_category).setOnClickListener { showPicker(PICKER_TYPE_INSPECT_TYPE) }
		view.findViewById<RelativeLayout>(R.id.layout_inspection_result).setOnClickListener { showPicker(PICKER_TYPE_INSPECT_RESULT) }
		view.findViewById<RelativeLayout>(R.id.layout_danger_category).setOnClickListener { showPicker(PICKER_TYPE_TROUBLE_TYPE) }
		view.findViewById<RelativeLayout>(R.id.layout_rectification_period).setOnClickListener { showDatePicker() }
		view.findViewById<TextView>(R.id.text_handle_mode_rectification).setOnClickListener { troubleMethodOnClick(TROUBLE_METHOD_RECTIFICATION) }
		view.findViewById<TextView>(R.id.text_handle_mode_education).setOnClickListener { troubleMethodOnClick(TROUBLE_METHOD_EDUCATION) }
		view.findViewById<RelativeLayout>(R.id.layout_rectification_person).setOnClickListener { ActivityHelper.goContact(requireContext(), true) }
		view.findViewById<RelativeLayout>(R.id.layout_scope_of_publicity).setOnClickListener { ActivityHelper.goContact(requireContext(), true, true) }
		view.findViewById<Button>(R.id.btn_publish).setOnClickListener { publish() }

		// Restores the texts saved in onPause. On the first creation they are empty strings.
		view.findViewById<TextView>(R.id.text_inspection_category).text = inspectionCategory
		view.findViewById<TextView>(R.id.text_inspection_result).text = inspectionResult
		// Must run after the result text is set, so the danger and handling sections match the
		// restored result.
		onResultSelect()
		view.findViewById<TextView>(R.id.text_danger_category).text = dangerCategory
		// An empty saved period means a fresh form, so it starts at three days from now.
		if (rectificationPeriod.isEmpty()) {
			view.findViewById<TextView>(R.id.text_rectification_period).text = ComUtil.threeDaysLater()
		} else {
			view.findViewById<TextView>(R.id.text_rectification_period).text = rectificationPeriod
		}

		// These redraw from the fields, which may have changed through events while the view was
		// gone.
		populateMethod()
		populatePubRange()
		populateRectificationPerson()
	}

	private fun showPicker(type: Int) {

		// The type chooses the source list and, in the listener, the target TextView. An unknown
		// type shows an empty picker.
		val picker = SinglePicker<String>(activity)
		val picList: MutableList<String> = ArrayList()
		when (type) {
			PICKER_TYPE_INSPECT_TYPE -> {
				if (inspectType.isNullOrEmpty()) {
					ViewHelper.showToast(R.string.data_error)
					return
				}
				// Only dictKey is shown and later written into the TextView; publish maps it back
				// to a value with DictManager.getDictValue.
				inspectType?.forEach { picList.add(it.dictKey) }
			}
			PICKER_TYPE_INSPECT_RESULT -> {
				if (inspectResult.isNullOrEmpty()) {
					ViewHelper.showToast(R.string.data_error)
					return
				}
				inspectResult?.forEach { picList.add(it.dictKey) }
			}
			PICKER_TYPE_TROUBLE_TYPE -> {
				if (troubleType.isNullOrEmpty()) {
					ViewHelper.showToast(R.string.data_error)
					return
				}
				troubleType?.forEach { picList.add(it.dictKey) }
			}
		}
		picker.setData(picList)
		picker.setDefaultItemPosition(0)
		picker.setItemWidthInDp(180)
		picker.setOnItemSelectedListener(object : OnItemSelectedListener<String> {
			override fun onItemSelected(position: Int, value: String) {
				CLog.d("picker select position -> $position, value -> $value")
				when (type) {
					PICKER_TYPE_INSPECT_TYPE -> requireView().findViewById<TextView>(R.id.text_inspection_category).text = value
					PICKER_TYPE_INSPECT_RESULT -> {
						requireView().findViewById<TextView>(R.id.text_inspection_result).text = value
						// Picking a result toggles the danger category and handling sections
						// straight away, so publishCheck's extra rules match what is on screen.
						onResultSelect()
					}
					PICKER_TYPE_TROUBLE_TYPE -> requireView().findViewById<TextView>(R.id.text_danger_category).text = value
				}
			}
		})
		picker.showAtBottom()
	}

	private fun showDatePicker() {
		val today = DateEntity.today()
		// Selectable dates run from one year before today to the far future, and the default is
		// today. The chosen date replaces the period text through ComUtil.getDate.
		val picker = DatePicker(activity!!, 0)
		picker.setRange(DateEntity.oneYearBefore(), DateTimeEntity.hundredYearsOnFuture())
		picker.setDefaultValue(today)
		picker.showAtBottom()
		picker.setOnDateSelectedListener { year, month, day -> requireView().findViewById<TextView>(R.id.text_rectification_period).text = ComUtil.getDate(year, month, day) }
	}

	private fun troubleMethodOnClick(type: Int) {
		// Any type other than TROUBLE_METHOD_RECTIFICATION selects publicity education.
		troubleMethod = if (type == TROUBLE_METHOD_RECTIFICATION) getString(R.string.quality_rectification) else getString(R.string.publicity_education)
		populateMethod()
	}


	/**
	 * Rectification marks its own option, unmarks the other, and shows the period row. Education
	 * does the reverse and hides the period row, but the period text keeps its value.
	 */
	private fun populateMethod() {
		if (troubleMethod == getString(R.string.quality_rectification)) {
			requireView().findViewById<TextView>(R.id.text_handle_mode_rectification).run {
				setCompoundDrawables(this, R.drawable.ic_select_round)
			}
			requireView().findViewById<TextView>(R.id.text_handle_mode_education).run {
				setCompoundDrawables(this, R.drawable.ic_unselect_round)
			}
			requireView().findViewById<RelativeLayout>(R.id.layout_rectification_period).run {
				visibility = View.VISIBLE
			}
		} else {
			requireView().findViewById<TextView>(R.id.text_handle_mode_education).run {
				setCompoundDrawables(this, R.drawable.ic_select_round)
			}
			requireView().findViewById<TextView>(R.id.text_handle_mode_rectification).run {
				setCompoundDrawables(this, R.drawable.ic_unselect_round)
			}
			requireView().findViewById<RelativeLayout>(R.id.layout_rectification_period).run {
				visibility = View.GONE
			}
		}
	}

	private fun populatePubRange() {
		// Guards against calls from event handlers while the fragment has no view.
		if (view == null) return
		val str = when (rangeType) {
			1 -> { // All staff
				getString(R.string.all_staff)
			}
			2 -> { // All Labor
				getString(R.string.all_labor)
			}
			3, 9 -> {
				val sb = StringBuilder()
				// At most three names are joined. For index 3 and above the lambda returns early,
				// which skips that element but still visits the rest.
				pubRangeEntityList.forEachIndexed { index, entity ->
					if (index >= 3) {
						return@forEachIndexed
					}
					if (index > 0) {
						sb.append(",")
					}
					// A user whose department id is 6 is looked up in the labor roster; any other
					// is looked up as a user.
					val userDeptId = UserManager.getInstance().getDepId(entity.rangeId.toString())
					if (userDeptId == 6) { //Labor department
						sb.append(RosterManager.getInstance().getLaborName(entity.rangeId))
					} else
						sb.append(UserManager.getInstance().getUserName(entity.rangeId))

				}

				// Example with five entries and rangeType 3: "A,B,C" + ",All labor" + "...", so
				// the ellipsis comes after the all labor label.
				if (rangeType == 3) {
					sb.append(",")
					sb.append(getString(R.string.all_labor))
				}

				if (pubRangeEntityList.size > 3) {
					sb.append("...")
				}
				sb.toString()
			}
			else -> ""
		}
		requireView().findViewById<TextView>(R.id.text_scope_of_publicity).text = str
	}

	private fun populateRectificationPerson() {
		if (view == null) return
		// For the default -1 no lookup is made and the text stays empty.
		val str = if (rectificateUserId <= 0) "" else {
			val userDeptId = UserManager.getInstance().getDepId(rectificateUserId.toString())
			if (userDeptId == 6) { //Labor department
				RosterManager.getInstance().getLaborName(rectificateUserId)
			} else
				UserManager.getInstance().getUserName(rectificateUserId)
		}
		requireView().findViewById<TextView>(R.id.text_rectification_person).text = str
	}

	private fun setCompoundDrawables(view: TextView, res: Int) {
		// Sets only the start drawable and clears the top, end and bottom ones.
		view.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(res), null, null, null)
	}

	private fun publish() {
		// Validation runs before the loading indicator, so a rejected form never shows it.
		if (!publishCheck()) {
			return
		}
		showLoading()
		uploadAttach(object : UploadAttachListener {
			override fun onUpload(isSuccess: Boolean) {
				if (isSuccess) {
					val attachList = ArrayList<Attachment>()
					// The uploaded attachments are copied into the Attachment type that goes into
					// the request; a null or empty list gives an empty list.
					attaches?.let { list ->
						if (list.isNotEmpty()) {
							list.forEach { attach ->
								attachList.add(Attachment(attach.ext, attach.oFileName, attach.oUrl, attach.fileSize))
							}
						}
					}
					val networkData = NetworkData.instance
					val projectId = Preference.projectID
					val inspectDate = requireView().findViewById<TextView>(R.id.text_inspection_date).text.toString()
					val userId = SZApplication.instance.user!!.userId
					// The picker texts are dictionary keys, and these calls turn them back into
					// the values sent to the server.
					val inspectType = DictManager.getInstance().getDictValue("PROJECT_QUALITY_INSPECT_TYPE", requireView().findViewById<TextView>(R.id.text_inspection_category).text.toString())
					val result = DictManager.getInstance().getDictValue("PROJECT_SAFETY_INSPECT_RESULT", requireView().findViewById<TextView>(R.id.text_inspection_result).text.toString())
					val troubleType = DictManager.getInstance().getDictValue("PROJECT_QUALITY_TROUBLE_TYPE", requireView().findViewById<TextView>(R.id.text_danger_category).text.toString())
					val remarks = requireView().findViewById<EditText>(R.id.edit_remarks_record).text.toString()
					val troubleMethod = DictManager.getInstance().getDictValue("PROJECT_QUALITY_TROUBLE_METHOD", this@QualityInspectionFragment.troubleMethod)
					val rectificationPeriod = requireView().findViewById<TextView>(R.id.text_rectification_period).text.toString()
					// Example: result "abnormal" with rectification gives 1. A result equal to the
					// normal label, or education, gives 0.
					val requireRectify = if (requireView().findViewById<TextView>(R.id.text_inspection_result).text.toString() != getString(R.string.normal) &&
							this@QualityInspectionFragment.troubleMethod == getString(R.string.quality_rectification)) 1 else 0
					networkData.qualityInspectionReport(Inspection(
							0,
							projectId,
							inspectDate,
							userId,
							inspectType,
							result,
							troubleType,
							remarks,
							attachList,
							rangeType,
							troubleMethod,
							rectificateUserId,
							rectificationPeriod,

							null,
							null,
							null,
							null,
							null,
							null,
							null,
							requireRectify,
							pubRangeEntityList,
							null
					), object : ResultListener {
						override fun onResult(result: Result<Json, FuelError>) {
							super.onResult(result)
							hideLoading()
							// hideLoading runs for every outcome. A non-success result only hides
							// the indicator and shows no message.
							if (result is Result.Success) {
								CLog.d("qualityInspectionReport result --> ${result.value.obj()}")
								val responseData = gson.fromJson(result.value.obj().toString(), ResponseData::class.java)
								// Code 1 posts QualityInspectionUpdateEvent so listeners can
								// reload, then goes back. Other codes show resultMsg only when it
								// is present.
								when (responseData.resultCode) {
									1 -> {
										EventBus.post(QualityInspectionUpdateEvent())
										activity?.onBackPressed()
									}
									else -> {
										if (!responseData.resultMsg.isNullOrEmpty()) {
											ViewHelper.showToast(responseData.resultMsg!!)
										}
									}
								}
							}
						}
					})
				} else {
					// A failed upload stops here, so the report is never sent without its
					// attachments.
					hideLoading()
					ViewHelper.showToast(R.string.upload_attach_failed)
				}
			}
		})
	}

	private fun publishCheck(): Boolean {
		// Category, result and remarks are always required. When the result is not the normal
		// label, danger category, scope and rectification person are also required, and the period
		// too when the method is rectification.
		if (requireView().findViewById<TextView>(R.id.text_inspection_category).text.isNullOrEmpty() ||
				requireView().findViewById<TextView>(R.id.text_inspection_result).text.isNullOrEmpty() ||
				requireView().findViewById<EditText>(R.id.edit_remarks_record).text.isNullOrEmpty() ||
				(requireView().findViewById<TextView>(R.id.text_inspection_result).text.toString() != getString(R.string.normal) &&
						(requireView().findViewById<TextView>(R.id.text_danger_category).text.isNullOrEmpty() ||
								requireView().findViewById<TextView>(R.id.text_scope_of_publicity).text.isNullOrEmpty() ||
								(requireView().findViewById<TextView>(R.id.text_rectification_person).text.isNullOrEmpty()) ||
								(troubleMethod == getString(R.string.quality_rectification) &&
										requireView().findViewById<TextView>(R.id.text_rectification_period).text.isNullOrEmpty()))
						)
		) {
			ViewHelper.showToast(R.string.required_empty)
			return false
		}
		return true
	}


	private fun onResultSelect() {
		// A normal result hides the danger category and handling sections. publishCheck then skips
		// their fields, but publish still reads and sends their texts.
		if (requireView().findViewById<TextView>(R.id.text_inspection_result).text.toString() == getString(R.string.normal)) {
			requireView().findViewById<RelativeLayout>(R.id.layout_danger_category).visibility = View.GONE
			requireView().findViewById<LinearLayout>(R.id.layout_handle).visibility = View.GONE
		}else{
			requireView().findViewById<RelativeLayout>(R.id.layout_danger_category).visibility = View.VISIBLE
			requireView().findViewById<LinearLayout>(R.id.layout_handle).visibility = View.VISIBLE
		}
	}

	companion object {

		// TroubleMethod
		const val TROUBLE_METHOD_RECTIFICATION = 1 //Rectify
		const val TROUBLE_METHOD_EDUCATION = 2 //Publicity

		/**
		 * Passed to showPicker and compared again in its listener to choose the TextView that
		 * receives the picked value.
		 */
		const val PICKER_TYPE_INSPECT_TYPE = 1
		const val PICKER_TYPE_INSPECT_RESULT = 2
		const val PICKER_TYPE_TROUBLE_TYPE = 3
	}
}
