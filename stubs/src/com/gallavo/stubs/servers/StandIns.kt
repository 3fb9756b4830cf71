/*
 * Stand-in for the outside HTTPS servers that the app calls (licence, recall feeds, Open-Meteo,
 * product lookup and its pictures, update check): one server on port 443 of this machine that
 * answers for every host of stubs/servers/hosts, choosing the handler by the request's Host header
 * and path. The JVM reaches it through -Djdk.net.hosts.file=stubs/servers/hosts and trusts its
 * certificate (stubs/servers/server.p12) through -Djavax.net.ssl.trustStore=stubs/servers/trust.p12,
 * both set in the pom's surefire argLine. start() starts it once per JVM; `routes` is the one place where
 * handlers register; down() makes a host answer 500 for a test.
 */
package com.gallavo.stubs.servers

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.Security
import java.security.cert.X509Certificate
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** One request as the handlers see it: the query is decoded, the body is raw. */
class Request(
    val method: String,
    val host: String,
    val path: String,
    val query: Map<String, String>,
    val body: ByteArray,
)

/** One answer: status, content type and body. */
class Response(val status: Int, val type: String, val body: ByteArray) {
    constructor(status: Int, type: String, text: String) : this(status, type, text.toByteArray())

    companion object {
        fun json(status: Int, text: String) = Response(status, "application/json; charset=utf-8", text)
    }
}

object StandIns {
    /**
     * The handlers, keyed by host and path prefix (the longest matching key wins). A handler for
     * another host registers here, and its host goes into stubs/servers/hosts (then certs.sh).
     */
    private val routes: Map<String, (Request) -> Response> = mapOf(
        "licence.example/api/licence.php" to LicenceServer::answer,
        "www.foodstandards.gov.au/food-recalls-rss.xml" to RecallServers::fsanz,
        "data.food.gov.uk/food-alerts/id" to RecallServers::fsa,
        "api.fda.gov/food/enforcement.json" to RecallServers::fda,
        "geocoding-api.open-meteo.com/v1/search" to OpenMeteo::search,
        "archive-api.open-meteo.com/v1/archive" to OpenMeteo::archive,
        "world.openfoodfacts.org/api/v2/product/" to ProductServers::product,
        "world.openbeautyfacts.org/api/v2/product/" to ProductServers::product,
        "world.openproductsfacts.org/api/v2/product/" to ProductServers::product,
        "openlibrary.org/api/books" to ProductServers::books,
        "images.openfoodfacts.org/images/products/" to ProductServers::image,
        "pantrykeep.example/gallavo/version.json" to UpdateServer::version,
    )

    /** JVM-wide marks (system properties reach every class loader): running, and hosts down. */
    private const val RUNNING = "gallavo.standins"
    private const val DOWN = "gallavo.standins.down"

    /** The server of this JVM, once started. */
    private var running: HttpsServer? = null

    /** The folder of the hosts file: the stand-ins' data files lie beside it. */
    val dir: File
        get() = File(
            System.getProperty("jdk.net.hosts.file")
                ?: error("Run the JVM with -Djdk.net.hosts.file=stubs/servers/hosts (see README.md)"),
        ).absoluteFile.parentFile

    /**
     * Starts the server once per JVM. Robolectric loads this class again in each sandbox, so the
     * server is started from the copy of the system class loader. When another JVM holds the
     * port, this waits for it to be free.
     */
    @JvmStatic
    fun start() {
        if (System.getProperty(RUNNING) != null) return
        val dir = dir
        val system = runCatching { Class.forName(StandIns::class.java.name, true, ClassLoader.getSystemClassLoader()) }
            .getOrNull()
        if (system != null && system != StandIns::class.java) {
            system.getMethod("start").invoke(null)
            return
        }
        synchronized(this) {
            if (running != null) return
            val server = bind(InetAddress.getByName(routes.keys.first().substringBefore('/')))
            server.httpsConfigurator = HttpsConfigurator(tls(dir))
            server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in").apply { isDaemon = true } }
            server.createContext("/") { exchange -> exchange.use { answer(it) } }
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread { server.start() }.apply { isDaemon = true; start(); join() }
            running = server
            System.setProperty(RUNNING, server.address.toString())
        }
    }

    /** Makes the given hosts answer 500 until up() (for a test of a server that is down). */
    @JvmStatic
    fun down(vararg hosts: String) {
        System.setProperty(DOWN, hosts.joinToString(","))
    }

    @JvmStatic
    fun up() {
        System.clearProperty(DOWN)
    }

    private fun bind(address: InetAddress): HttpsServer {
        var waited = 0
        while (true) {
            try {
                return HttpsServer.create(InetSocketAddress(address, 443), 50)
            } catch (e: BindException) {
                // Another JVM (a test run or the start in another work tree) holds the port.
                if (waited == 0) System.err.println("StandIns: port 443 of $address is in use; waiting for it")
                if (++waited > 1800) throw IllegalStateException("port 443 of $address stayed in use", e)
                Thread.sleep(500)
            }
        }
    }

    /** TLS from the key store beside the hosts file, checked to name every host of that file. */
    private fun tls(dir: File): SSLContext {
        val keys = KeyStore.getInstance("PKCS12")
        File(dir, "server.p12").inputStream().use { keys.load(it, PASSWORD) }
        val names = (keys.getCertificate("standins") as X509Certificate).subjectAlternativeNames
            .map { it[1].toString() }
        val hosts = File(dir, "hosts").readLines().map { it.substringBefore('#').trim() }
            .filter { it.isNotEmpty() }.map { it.split(Regex("\\s+"))[1] } - "localhost"
        val missing = (hosts + routes.keys.map { it.substringBefore('/') }) - names.toSet()
        check(missing.isEmpty()) { "server.p12 does not name $missing: add them to hosts and run certs.sh" }
        // The server speaks SunJSSE. Under Robolectric, Conscrypt is the first provider, and it
        // can't give SunJSSE the curves that SunJSSE reads once, on its first engine: make that
        // engine with Conscrypt set aside.
        val kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(keys, PASSWORD) }
        val context = SSLContext.getInstance("TLS", "SunJSSE").apply { init(kmf.keyManagers, null, null) }
        val providers = Security.getProviders().toList()
        val first = providers.takeWhile { it.name != "SUN" }
        first.forEach { Security.removeProvider(it.name) }
        try {
            context.createSSLEngine()
        } finally {
            first.forEachIndexed { i, p -> Security.insertProviderAt(p, i + 1) }
        }
        return context
    }

    private fun answer(exchange: HttpExchange) {
        val host = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':').lowercase()
        val uri = exchange.requestURI
        val request = Request(
            exchange.requestMethod, host, uri.rawPath, query(uri.rawQuery), exchange.requestBody.readBytes(),
        )
        val response = try {
            val route = routes.keys.filter { "$host${uri.rawPath}".startsWith(it) }.maxByOrNull { it.length }
            when {
                host in System.getProperty(DOWN).orEmpty().split(',') ->
                    Response(500, "text/plain", "The stand-in for $host was told to be down.")
                route == null -> Response(404, "text/plain", "No stand-in for $host${uri.rawPath}")
                else -> routes.getValue(route)(request)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Response(500, "text/plain", "Stand-in error: $e")
        }
        exchange.responseHeaders.set("Content-Type", response.type)
        exchange.sendResponseHeaders(response.status, if (response.body.isEmpty()) -1 else response.body.size.toLong())
        if (response.body.isNotEmpty()) exchange.responseBody.write(response.body)
    }

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private val PASSWORD = "standins".toCharArray()
}
