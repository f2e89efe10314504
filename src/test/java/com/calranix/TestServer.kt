package com.calranix

import com.calranix.storage.Preference
import com.calranix.stub.BackendServer
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * The backend stand-in, started once per test JVM on a free port; the app's "calranix.server" setting points at it.
 */
object TestServer {
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("calranix.server", "http://127.0.0.1:${it.port()}/") }
    }

    fun start(): BackendServer = server

    /** Logs in on the server as the app's login screen does and stores the token and user id as it does. */
    fun signIn(mobile: String = "13800000001", password: String = "123456"): JSONObject {
        val conn = URL("http://127.0.0.1:${start().port()}/api/user/login").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write(JSONObject().put("mobile", mobile).put("password", password).toString().toByteArray()) }
        val data = JSONObject(conn.inputStream.bufferedReader().readText()).getJSONObject("data")
        Preference.localToken = data.getString("access_token")
        Preference.userID = data.getJSONObject("userinfo").getInt("userId")
        return data
    }
}
