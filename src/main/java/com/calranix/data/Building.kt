/*
 * Plain data holder for one building in a project, grouping floor counts, planned and actual
 * times, floors, stages and progress figures.
 */
package com.calranix.data

import java.util.ArrayList

/**
 * Every field is a var, so equals, hashCode and copy take in all of them and any field can be
 * reassigned.
 */
data class Building(
    var id: Int,                    //ID
    var projectId: Int,                //项目ID
    var buildingNo: String,          //楼号
    var buildingLeader: Int,                //标段负责人ID
    var floorNumUp: Int,                //地上楼层数量
    var floorNumDown: Int,                //地下楼层数量
    var planStartTime: Long,        //开始时间
    var planEndTime: Long,        //结束时间
    var realStartTime: Long?,        //开始时间
    var realEndTime: Long?,        //结束时间
    var status: Int,
    var floorList: ArrayList<Floor>,
    var planDays: Int,
    var realDays: Int,
    var buildingLeaderName: String,
    var buildingStageList: ArrayList<BuildingStage>?,
    var completeProcess: Double,
    var deviation: Int
)
