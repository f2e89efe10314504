package com.calranix

import com.calranix.stub.BackendServer

/**
 * The backend stand-in, started once per test JVM on a free port; the app's "calranix.server" setting points at it.
 */
object TestServer {
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("calranix.server", "http://127.0.0.1:${it.port()}/") }
    }

    fun start(): BackendServer = server
}
