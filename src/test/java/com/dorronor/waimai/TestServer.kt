package com.dorronor.waimai

import android.os.Looper
import com.dorronor.common.utils.Api
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.net.URLEncoder

/** Starts the stand-in API server (stubs/server/) once, points [Api.BASE_URL] and [Api.ROUTE_URL] at it and seeds its data anew. */
object TestServer {
    private var port = 0

    fun start() {
        if (port == 0) {
            // One server for the whole JVM: each Robolectric sandbox loads this object anew.
            port = System.getProperty("waimai.testserver.port")?.toInt() ?: launch()
        }
        Api.BASE_URL = "http://127.0.0.1:$port/"
        Api.ROUTE_URL = Api.BASE_URL + "route/"
        call("__reset")
    }

    private fun launch(): Int {
        val free = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("python3", "stubs/server/server.py", "$free")
            .redirectErrorStream(true).redirectOutput(File("target/server.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        port = free
        for (i in 0 until 100) if (runCatching { call("__reset") }.isSuccess) break else Thread.sleep(50)
        System.setProperty("waimai.testserver.port", "$free")
        return free
    }

    /** Posts one call as the app does and returns the raw answer. */
    fun call(api: String, data: String = "{}", token: String? = null): String {
        val conn = URL("http://127.0.0.1:$port/").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        val form = "API=" + URLEncoder.encode(api, "UTF-8") + "&data=" + URLEncoder.encode(data, "UTF-8") +
                (token?.let { "&TOKEN=" + URLEncoder.encode(it, "UTF-8") } ?: "")
        conn.outputStream.use { it.write(form.toByteArray()) }
        return conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }
}

/** Runs the main looper until [done] holds (the app's requests answer on other threads). */
fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out")
}
