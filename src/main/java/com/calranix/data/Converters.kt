/*
 * Converts lists of Floor or BuildingStage to JSON strings and back through Gson, building a new
 * Gson on each call.
 */
package com.calranix.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class Converters {
    fun listToJson(value: ArrayList<Floor?>?): String {
        return Gson().toJson(value)
    }

    fun jsonToList(value: String): ArrayList<Floor> {
        // The anonymous TypeToken subclass keeps the list's element type at runtime, so Gson
        // builds Floor objects rather than generic maps.
        val listType = object : TypeToken<ArrayList<Floor>>() {}.type
        return Gson().fromJson(value, listType)
    }

    fun buildingStageListToJson(value: ArrayList<BuildingStage?>?): String {
        return Gson().toJson(value)
    }

    fun jsonToBuildingStageList(value: String): ArrayList<BuildingStage> {
        val listType = object : TypeToken<ArrayList<BuildingStage>>() {}.type
        return Gson().fromJson(value, listType)
    }
}
