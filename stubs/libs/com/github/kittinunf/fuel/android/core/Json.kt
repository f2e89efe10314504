// Stand-in for Fuel 1.x fuel-android Json: a response body read as JSON.
package com.github.kittinunf.fuel.android.core

import org.json.JSONObject

class Json(val content: String) {
    fun obj(): JSONObject = JSONObject(content)
}
