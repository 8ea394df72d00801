// Stand-in for the firmware server that httplib/ApiService talks to (RetrofitFactory's base URL, the
// system property firmware.server): an HTTP server on loopback that answers the two POST paths from a
// catalogue file and serves the firmware files it names under /files/. The catalogue
// (stubs/firmware/catalogue.txt) has one line per device type name: type name, latest version (8 hex
// digits, as the app reads it from the device), file (beside the catalogue), update type, E child
// type ("-": none); '#' starts a comment. A check of a known type with a hex version answers code 10
// with the entry, is_update when the sent version is older than the latest; anything else gets code 0
// and no data. With `refuse` every request gets HTTP 503. `running` is the one the app is pointed at.
package com.briritra.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class FirmwareServer(catalogueFile: File) {
    private class Entry(val version: String, val file: String, val updateType: String, val eChildType: String)

    private val dir = catalogueFile.absoluteFile.parentFile
    private val catalogue = catalogueFile.readLines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }
        .map { it.split(Regex("\\s+")) }
        .associate { it[0] to Entry(it[1], it[2], it[3], it.getOrElse(4) { "-" }.removePrefix("-")) }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val gson = Gson()

    /** Refuses every request, as a server that is down does. */
    @Volatile var refuse = false

    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/index.php/index/Findfile/index") { answer(it) { check(it) } }
        server.createContext("/index.php/index/Checked/index") { answer(it) { check(it) } }
        server.createContext("/files/") { answer(it) { file(it) } }
        server.start()
    }

    private fun answer(exchange: HttpExchange, body: (HttpExchange) -> ByteArray?) {
        exchange.use {
            val bytes = if (refuse) null else body(it)
            it.sendResponseHeaders(if (bytes == null) if (refuse) 503 else 404 else 200, bytes?.size?.toLong() ?: -1)
            bytes?.let { b -> it.responseBody.write(b) }
        }
    }

    private fun check(exchange: HttpExchange): ByteArray {
        val request = gson.fromJson(exchange.requestBody.reader(), JsonObject::class.java)
        val entry = catalogue[request.get("typename")?.asString]
        val sent = request.get("deviceVersion")?.asString?.toLongOrNull(16)
        val response = JsonObject()
        if (entry == null || sent == null) {
            response.addProperty("code", 0)
            response.addProperty("msg", if (entry == null) "unknown device type" else "bad version")
            return gson.toJson(response).toByteArray()
        }
        val data = JsonObject()
        data.addProperty("name", request.get("typename").asString)
        data.addProperty("is_update", sent < entry.version.toLong(16))
        data.addProperty("versionNum", entry.version)
        data.addProperty("path", "files/${entry.file}")
        data.addProperty("updateType", entry.updateType)
        data.addProperty("eChildType", entry.eChildType)
        response.addProperty("code", 10)
        response.addProperty("msg", "ok")
        response.add("data", data)
        return gson.toJson(response).toByteArray()
    }

    private fun file(exchange: HttpExchange): ByteArray? {
        val name = exchange.requestURI.path.removePrefix("/files/")
        return if (catalogue.values.any { it.file == name }) File(dir, name).takeIf { it.isFile }?.readBytes() else null
    }

    companion object {
        /** Started once on -Dcatalogue (a relative path is taken from the project; default
         *  stubs/firmware/catalogue.txt): RetrofitFactory reads firmware.server once. */
        val running by lazy {
            val file = File(System.getProperty("catalogue") ?: "stubs/firmware/catalogue.txt")
            FirmwareServer(if (file.isAbsolute) file else File(System.getProperty("basedir"), file.path))
                .also { System.setProperty("firmware.server", it.url) }
        }
    }
}
