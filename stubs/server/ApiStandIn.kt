// Starts and drives the API stand-in (stubs/server/server.py) for the tests and the start command:
// one python3 process per JVM on the port the pom's taraftar.baseUrl names, shared by every
// Robolectric sandbox, changed only through its /_admin paths.
package com.beldevel.beldevel.stubs

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object ApiStandIn {
    val url: String = System.getProperty("taraftar.baseUrl") ?: "http://127.0.0.1:18431"

    /** Starts the server unless it already answers, then puts its data back to the files' state. */
    fun start() {
        if (!answers()) {
            val process = ProcessBuilder("python3", "stubs/server/server.py", URL(url).port.toString())
                .redirectErrorStream(true)
                .redirectOutput(File("target/api-stand-in.log"))
                .start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            repeat(100) { if (!answers()) Thread.sleep(100) }
        }
        admin("reset")
    }

    fun down(down: Boolean) = admin("down", JSONObject().put("down", down))

    /** Merges fields (statusCode, score, minute ...) into a match the feeds serve. */
    fun match(id: String, fields: JSONObject) = admin("match/$id", fields)

    fun tracker(id: String, fields: JSONObject) = admin("tracker/$id", fields)

    /** Answers requests whose path starts with first after the given seconds. */
    fun delay(first: String, seconds: Double) = admin("delay", JSONObject().put(first, seconds))

    /** Replaces one of the server's data sets (news, matches ...) with body. */
    fun data(name: String, body: String) = admin("data/$name", body)

    /** Users, their favourites and the forum posts the server holds. */
    fun state(): JSONObject = admin("state")

    private fun answers(): Boolean = runCatching { admin("ping") }.isSuccess

    private fun admin(path: String, body: Any = "{}"): JSONObject {
        val connection = URL("$url/_admin/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.connectTimeout = 1_000
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        val text = connection.inputStream.bufferedReader().use { it.readText() }
        return JSONObject(text)
    }
}
