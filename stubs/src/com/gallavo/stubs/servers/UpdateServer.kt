/*
 * Stand-in for the update feed that data/update/UpdateFeed reads
 * (pantrykeep.example/gallavo/version.json): answers a GET of the version file with
 * stubs/servers/version.json, the newest version on offer, as the real site would serve its
 * static file; any other method is refused.
 */
package com.gallavo.stubs.servers

import java.io.File

object UpdateServer {
    fun version(request: Request): Response =
        if (request.method != "GET" && request.method != "HEAD") Response(405, "text/plain", "GET only")
        else Response.json(200, File(StandIns.dir, "version.json").readText())
}
