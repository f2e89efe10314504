package com.calranix

import com.calranix.storage.Preference
import com.calranix.stub.BackendServer
import com.github.kittinunf.fuel.core.FuelManager
import org.json.JSONObject
import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/**
 * Starts the backend stand-in once per test JVM, before any test (and so before the app is created), on a free port,
 * and points the app's "calranix.server" setting at it. Surefire runs it as a listener.
 */
class TestServer : RunListener() {
    override fun testRunStarted(description: Description?) {
        if (System.getProperty("calranix.server") == null) {
            System.setProperty("calranix.server", "http://127.0.0.1:${BackendServer.start(0).port()}/")
        }
    }

    companion object {
        val url: String get() = System.getProperty("calranix.server")

        /** Logs in on the server as the app's login screen does and stores the token and user id as it does. */
        fun signIn(mobile: String = "13800000001", password: String = "123456"): JSONObject {
            val conn = URL(url + "api/user/login").openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.outputStream.use { it.write(JSONObject().put("mobile", mobile).put("password", password).toString().toByteArray()) }
            val data = JSONObject(conn.inputStream.bufferedReader().readText()).getJSONObject("data")
            Preference.localToken = data.getString("access_token")
            Preference.userID = data.getJSONObject("userinfo").getInt("userId")
            return data
        }

        /** Points the app's requests at a closed port on this machine during the block, so they fail as with no network. */
        fun offline(block: () -> Unit) {
            val old = FuelManager.instance.basePath
            FuelManager.instance.basePath = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
            try {
                block()
            } finally {
                FuelManager.instance.basePath = old
            }
        }
    }
}
