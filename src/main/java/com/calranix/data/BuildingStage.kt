/*
 * Holds one building stage as a data class: plan and real start and end times as Long values,
 * progress as a Float, a status code, and finished and total sub-stage counts. Every field but id
 * may be null.
 */
package com.calranix.data

data class BuildingStage(
    var id: Int,
    var projectId: Int?,
    var buildingId: Int?,
    var dictStageId: Int?,
    var stageName: String?,
    var parentId: Int?,
    var parentIds: String?,
    var stageLevel: Int?,
    var sortNo: Int?,
    var planStartTime: Long?,
    var planEndTime: Long?,
    var realStartTime: Long?,
    var realEndTime: Long?,
    var completeProcess: Float?,
    var status: Int?,
    var isSelected:Int?,
    var planDays: Int?,
    var stageIcon: String?,
    var deviation: Int?,
    var subStageNum:Int?,
    var finishSubStageNum:Int?
){
    companion object{
        /**
         * Only this status value has a named constant here.
         */
        const val STATUS_COMPLETED = 2 //完成状态
    }
}
