/*
 * Builds a bigger seed from the bundled seed.json, writes it to a temp file and serves it from a
 * fresh BackendServer while block runs, pointing both the calranix.server property and Fuel's base
 * path at it.
 */
package com.calranix.study

import com.calranix.stub.BackendServer
import com.github.kittinunf.fuel.core.FuelManager
import org.json.JSONArray
import org.json.JSONObject
import java.nio.file.Files

/** A second stand-in seeded with 101 papers and 101 point records of Li Ming, for the pages after 100; the app talks to it during the block. */
internal fun onBigServer(block: () -> Unit) {
    val seed = JSONObject(BackendServer::class.java.getResourceAsStream("/seed.json")!!.reader().readText())
    val papers = seed.getJSONArray("papers")
    // Ids 3 to 101 copy the first paper, 99 more on top of the seed's two, so a 100-item page
    // leaves one paper for the next.
    for (id in 3..101) papers.put(JSONObject(papers.getJSONObject(0).toString()).put("id", id).put("title", "Paper $id"))
    seed.put("points", JSONArray((1..101).map {
        // Record 75 gets 09:01:15, as 75 / 60 is 1 and 75 % 60 is 15.
        JSONObject().put("id", it).put("userId", 1).put("userName", "Li Ming").put("finishTime", "2026-01-01 09:%02d:%02d".format(it / 60, it % 60))
            .put("points", it).put("srcType", 1).put("srcTypeName", "Record $it")
    }))
    val file = Files.createTempFile("seed", ".json").also { Files.writeString(it, seed.toString()) }
    // Port 0 lets the server pick a free port.
    val server = BackendServer.start(0, file)
    val old = System.getProperty("calranix.server")
    val url = "http://127.0.0.1:${server.port()}/"
    // The finally block puts the old address back and stops the server even if block throws.
    try {
        System.setProperty("calranix.server", url)
        FuelManager.instance.basePath = url
        block()
    } finally {
        System.setProperty("calranix.server", old)
        FuelManager.instance.basePath = old
        server.stop()
    }
}
