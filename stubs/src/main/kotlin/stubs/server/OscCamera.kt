/*
 * Stands in for a 360 camera's Open Spherical Camera HTTP API, which the app reaches at the camera's Wi-Fi
 * address (a device); written from the app's callers in app/network/osc and net/cydalio/osc. It listens on
 * 127.0.0.1 and answers as the camera would to requests that come to it through an HTTP proxy setting
 * (http.proxyHost/http.proxyPort pointing here), so nothing is sent to the camera's address itself.
 * Served: GET osc/info, POST osc/state, POST osc/commands/execute (camera.startSession, camera.setOptions,
 * camera.listFiles) and GET of a photo's fileUrl. [shoot] is the camera's shutter button: it keeps a new
 * photo, listed newest first.
 */
package stubs.server

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

class OscCamera(private val address: String = "192.168.1.1") {
    private class Photo(val name: String, val content: ByteArray)

    private val lock = Any()
    private val photos = mutableListOf<Photo>()
    private var sessionId: String? = null
    private var clientVersion = 1
    private var changes = 0
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private var server: HttpServer? = null

    /** How many times the app has listed the camera's files (it polls for new photos so). */
    var listings = 0
        private set

    /** Starts listening on 127.0.0.1; gives the port that the proxy setting names. */
    fun start(): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        http.executor = Executors.newFixedThreadPool(2)
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Takes a photo (the camera's shutter pressed): gives its file name. */
    fun shoot(content: ByteArray): String = synchronized(lock) {
        val name = "R%07d.JPG".format(photos.size + 1)
        photos += Photo(name, content)
        changes++
        name
    }

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            synchronized(lock) { answer(ex.requestMethod, ex.requestURI.path, ex.requestBody.readBytes().decodeToString()) }
        } catch (e: Exception) {
            400 to mapOf("state" to "error", "error" to (e.message ?: e.toString()))
        }
        val bytes = body as? ByteArray ?: json.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", if (body is ByteArray) "image/jpeg" else "application/json;charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
        ex.close()
    }

    private fun answer(method: String, path: String, raw: String): Pair<Int, Any> {
        val files = "/files/"
        return when {
            method == "GET" && path == "/osc/info" ->
                200 to mapOf("manufacturer" to "Stand-in", "model" to "OSC camera", "apiLevel" to listOf(1, 2))
            method == "POST" && path == "/osc/state" ->
                200 to mapOf("fingerprint" to "FIG_$changes", "state" to mapOf("_apiVersion" to clientVersion, "sessionId" to sessionId))
            method == "POST" && path == "/osc/commands/execute" -> execute(json.fromJson(raw) as Map<*, *>)
            method == "GET" && path.startsWith(files) ->
                photos.firstOrNull { it.name == path.removePrefix(files) }?.let { 200 to it.content } ?: (404 to mapOf("state" to "error"))
            else -> 404 to mapOf("state" to "error", "error" to "no such path $path")
        }
    }

    private fun execute(command: Map<*, *>): Pair<Int, Any> {
        val name = command["name"] as? String
        val parameters = command["parameters"] as? Map<*, *> ?: emptyMap<String, Any?>()
        fun done(results: Any? = null) = 200 to listOfNotNull("name" to name, "state" to "done", results?.let { "results" to it }).toMap()
        return when (name) {
            "camera.startSession" -> {
                sessionId = "SID_%04d".format(changes++)
                done(mapOf("sessionId" to sessionId, "timeout" to 180))
            }
            "camera.setOptions" -> {
                ((parameters["options"] as? Map<*, *>)?.get("clientVersion") as? Number)?.let { clientVersion = it.toInt() }
                changes++
                done()
            }
            "camera.listFiles" -> {
                listings++
                val newestFirst = photos.reversed()
                val start = (parameters["startPosition"] as? Number)?.toInt() ?: 0
                val count = (parameters["entryCount"] as Number).toInt()
                done(mapOf("totalEntries" to photos.size, "entries" to newestFirst.drop(start).take(count).map {
                    mapOf("name" to it.name, "fileUrl" to "http://$address/files/${it.name}", "size" to it.content.size, "isProcessed" to true)
                }))
            }
            else -> 400 to mapOf("name" to name, "state" to "error", "error" to "unknown command $name")
        }
    }
}
