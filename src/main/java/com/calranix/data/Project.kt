/*
 * A mutable record for one project, with nearly every property nullable, whose location string
 * holds a JSON array that fillLocationInfoFromString parses into locationInfo. The secondary
 * constructor builds a record with only id set. locationInfo is not kept in step with location, so
 * callers must call the parser after location changes.
 */
package com.calranix.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

data class Project (
        var id : Int,
        var projectCode : String?,
        var projectName : String?,
        var engineering : String?,
        var buildingType : String?,
        var constructArea : Float?,
        var buildingCost : Float?,
        var buildingsNum : Int?,
        var startTime : String?,
        var endTime : String?,
        var duration : Int?,
        var manager : Int?,
        var managerName : String?,
        var cheifEngineer : Int?,
        var cheifEngineerName : String?,
        var title : String?,
        var subtitle : String?,
        var welcome : String?,
        var constructUnit : Int?,
        var buildingUnit : Int?,
        var surveyUnit : Int?,
        var supervisionUnit : Int?,
        var designUnit : Int?,
        var location : String?,
        var floorPlan : String?,
        var floorPlanWidth : Int?,
        var floorPlanLength : Int?,
        var introductionMap : String?,
        var renderingMap : String?,
        var vrUrlStart : String?,
        var vrUrlBuilding : String?,
        var vrUrlFinish : String?,
        var qrCode : String?,
        var cityCode : String?,
        var status : Int?,
        var createTime : String?,
        var createUser : Int?,
        var updateTime : String?,
        var updateUser : Int?,
        var buildingNum : Int?,
        var toBeBuiltNum : Int?,
        var constructNum : Int?,
        var acceptanceNum : Int?,
        //地理信息
        //由表中location字段转成LocationInfo
        var locationInfo: ArrayList<ProjectLocation>?) {
       /**
        * It is declared in the class body, so it is left out of equals, hashCode, copy and
        * toString.
        */
       val gson = Gson()

       /**
        * The 43 nulls fill the remaining properties by position, so adding a primary property
        * means adding a null here in the same place.
        */
       constructor(id: Int) : this(id,
              null, null, null, null, null, null, null, null, null, null,
              null, null, null, null, null, null, null, null, null, null,
              null, null, null, null, null, null, null, null, null, null,
              null, null, null, null, null, null, null, null, null, null,
              null, null, null)

       fun fillLocationInfoFromString() {
              // A null or empty location leaves any earlier locationInfo as it was.
              if (location.isNullOrEmpty()) {
                     return
              }
              // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
              // ProjectLocation objects.
              val type: Type = object : TypeToken<ArrayList<ProjectLocation>>() {}.type
              // Gson gives null for blank input or a JSON null, and then an empty list is stored.
              // Malformed JSON throws JsonSyntaxException.
              locationInfo = Gson().fromJson<ArrayList<ProjectLocation>>(location, type) ?: ArrayList<ProjectLocation>()
       }

       companion object {
              const val TYPE_MARKER = "AMap.Marker"
              const val TYPE_POLYGON = "AMap.Polygon"

              /**
               * Building category codes are two-digit strings, "01" through "05".
               */
              const val BUILDING_TYPE_LIVE = "01"
              const val BUILDING_TYPE_PUBLIC = "02"
              const val BUILDING_TYPE_FACTORY = "03"
              const val BUILDING_TYPE_AGRICULTURE = "04"
              const val BUILDING_TYPE_OTHER = "05"
       }
}
