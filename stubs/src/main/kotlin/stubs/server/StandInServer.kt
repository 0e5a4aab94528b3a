/*
 * Stands in for the app's backend HTTP API, which can't be had. Written from the app's own callers:
 * the Retrofit interfaces api/UserApi and api/TaskApi, the project list fetch (ProjectService), and
 * the JSON models in net/cydalio/app/networking/jsonModels. It keeps users, sessions, projects,
 * project users, tasks, their bubbles (comments and change log entries) and the confirmation mails it
 * "sends" in memory, and answers on 127.0.0.1 only. Served: sign-in/out and token refresh, sign-up with
 * e-mail confirmation, the current user, SSO lookup, hosted files, storage credentials (aws_tokens), the
 * sync lists of projects, project users, tasks and bubbles, a project's activity times, task edits, and
 * bubble uploads, edits and deletes (api/BubbleService), and the lists that belong to no project (markup
 * symbols, their categories and the user's notifications: empty unless filled), and the project's other tables
 * (forms, plans and sheets, attachments, RFIs, ...) kept as JSON rows with their sync lists, fetches, creates,
 * edits, deletes and restores, and QR code exports (PDFs of the entities' QR codes); startStorage adds a file storage
 * standing in for S3 (PUT Object over HTTPS) that takes the credentials this server issued.
 */
package stubs.server

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.security.KeyStore
import java.security.MessageDigest
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

class StandInServer {

    /** A confirmation mail the server would have sent; the token is what the link carries. */
    data class Mail(val to: String, val purpose: String, val token: String)

    private class User(
        val id: Long, var email: String, var password: String, var firstName: String, var lastName: String,
        var company: String?, var companyType: String?, var trade: String?, var minEmployees: Int?,
        var maxEmployees: Int?, var phoneNumber: String?, var language: String, var confirmed: Boolean,
        val createdAt: Instant, var updatedAt: Instant, var planName: String = "Business",
    )

    private class Session(val id: Int, val userId: Long, val authToken: String, val refreshToken: String, var accessToken: String)

    /** Fields set through setProjectFields override the project's JSON (its flags). */
    private class Project(
        val id: UUID, var name: String, var address: String?, var code: String?, val createdAt: Instant, var updatedAt: Instant,
        val fields: MutableMap<String, Any?> = mutableMapOf(),
    )

    /** Fields set through setMemberFields override the member's JSON (pm_group_id, pm_role). */
    private class Member(val projectId: UUID, val userId: Long, var role: String, var approved: Boolean, var updatedAt: Instant,
                         val fields: MutableMap<String, Any?> = mutableMapOf())

    private class Task(
        val id: UUID, val projectId: UUID, var name: String?, var priority: Int, val sequenceNumber: Long,
        val ownerUserId: Long, var watcherIds: List<Long>, val createdAt: Instant, var updatedAt: Instant,
    )

    /** Kind is the app's integer code (1 text, 2 log, ...); the device times are kept as the app sent them. */
    private class Bubble(
        val id: UUID, val projectId: UUID, val taskId: UUID, val userId: Long, var content: String?, val kind: Int,
        val deviceCreatedAt: Any?, var deviceUpdatedAt: Any?, val createdAt: Instant, var updatedAt: Instant,
        var deletedAt: Instant? = null,
    )

    /** An item of a list that belongs to no project, as JSON; userId null = everyone's (markup symbols). */
    private class Listed(val userId: Long?, val updatedAt: Instant, val json: Map<String, Any?>)

    /**
     * A row of one of the project's other tables (forms, floorplans, sheets, RFIs ...), kept as the JSON the
     * app sent or the seed gave, with the server's times added.
     */
    private class Row(val projectId: UUID, val table: String, val json: MutableMap<String, Any?>, var updatedAt: Instant) {
        val id: String get() = json["id"] as String
    }

    private class AwsKey(val userId: Long, val accessKeyId: String, val secret: String, val sessionToken: String, val expiresAt: Instant)

    private class Request(val method: String, val path: List<String>, val query: Map<String, String>,
                          private val ex: HttpExchange, val body: Map<String, Any?>) {
        fun header(name: String): String? = ex.requestHeaders.getFirst(name)
    }

    private class Reply(val status: Int, val body: Any? = null, val headers: Map<String, String> = emptyMap())

    private val lock = Any()
    private val users = mutableListOf<User>()
    private val sessions = mutableListOf<Session>()
    private val projects = mutableListOf<Project>()
    private val members = mutableListOf<Member>()
    private val tasks = mutableListOf<Task>()
    private val bubbles = mutableListOf<Bubble>()
    private val confirmationTokens = mutableMapOf<String, Long>()
    private val mails = mutableListOf<Mail>()
    private val files = mutableMapOf<String, ByteArray>()
    private val awsKeys = mutableListOf<AwsKey>()
    private val rows = mutableListOf<Row>()
    /** The non-project sync lists (api/IxveVan*Service, api/UserNotificationApi), by URL name. */
    private val lists = NON_PROJECT_LISTS.associateWith { mutableListOf<Listed>() }
    private val storedObjects = mutableMapOf<String, ByteArray>()
    /** QR code export jobs: job id to the URL of the PDF made for it. */
    private val qrJobs = mutableMapOf<String, String>()
    private var storage: HttpsServer? = null

    /** The TLS context of the storage stand-in: clients trust its certificate through it. */
    lateinit var storageTls: SSLContext
        private set
    private var lastStamp = 0L

    private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private var server: HttpServer? = null

    /** Starts listening on 127.0.0.1; port 0 picks a free one. Returns the bound port. */
    fun start(port: Int = 0): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        http.executor = Executors.newFixedThreadPool(4)
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        listOfNotNull(server, storage).forEach { it.stop(0); (it.executor as? java.util.concurrent.ExecutorService)?.shutdown() }
        server = null
        storage = null
    }

    /**
     * Starts the file storage stand-in: S3's PUT Object as the AWS SDK sends it (path-style, aws-chunked
     * body), over HTTPS with a certificate for 127.0.0.1 made by the JDK's keytool; it takes only requests
     * signed with credentials this backend issued (POST /aws_tokens). Returns a regions file naming it as
     * S3 of the app's regions, for the AWS SDK's system property com.amazonaws.regions.RegionUtils.fileOverride.
     */
    fun startStorage(): File {
        val dir = Files.createTempDirectory("storage").toFile()
        val keys = File(dir, "keys.p12")
        val pass = token()
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keyalg", "RSA",
            "-alias", "storage", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
            "-storetype", "PKCS12", "-keystore", keys.path, "-storepass", pass).inheritIO().start().waitFor()
        val store = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, pass.toCharArray()) } }
        val keyManagers = KeyManagerFactory.getInstance("SunX509").apply { init(store, pass.toCharArray()) }.keyManagers
        val trustManagers = TrustManagerFactory.getInstance("PKIX").apply { init(store) }.trustManagers
        storageTls = SSLContext.getInstance("TLS").apply { init(keyManagers, trustManagers, null) }
        val https = HttpsServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        https.httpsConfigurator = HttpsConfigurator(storageTls)
        https.executor = Executors.newFixedThreadPool(2)
        https.createContext("/") { putObject(it) }
        https.start()
        storage = https
        val host = "127.0.0.1:${https.address.port}"
        return File(dir, "regions.xml").apply {
            writeText("<XmlFile><Regions>" + listOf("us-east-1", "eu-central-1").joinToString("") {
                "<Region><Name>$it</Name><Domain>amazonaws.com</Domain><Endpoint><ServiceName>s3</ServiceName>" +
                    "<Http>false</Http><Https>true</Https><Hostname>$host</Hostname></Endpoint></Region>"
            } + "</Regions></XmlFile>")
        }
    }

    /** What the storage holds under bucket/key, or null. */
    fun storedObject(bucket: String, key: String): ByteArray? = synchronized(lock) { storedObjects["$bucket/$key"] }

    // ---------- seeding and outbox ----------

    fun addUser(email: String, password: String, firstName: String, lastName: String,
                company: String? = null, confirmed: Boolean = true): Long = synchronized(lock) {
        val now = stamp()
        val user = User(users.size + 1L, email, password, firstName, lastName, company, null, null, null, null,
            null, "en", confirmed, now, now)
        users += user
        user.id
    }

    fun addProject(name: String, address: String? = null, code: String? = null): UUID = synchronized(lock) {
        val now = stamp()
        Project(UUID.randomUUID(), name, address, code, now, now).also { projects += it }.id
    }

    /** Role is one of admin, member, follower. */
    fun addProjectUser(projectId: UUID, userId: Long, role: String = "admin") = synchronized(lock) {
        members += Member(projectId, userId, role, true, stamp())
    }

    /** Overrides fields of the project's JSON (e.g. has_specs, is_3d_bim_enabled), as the next sync of the project list gives them. */
    fun setProjectFields(projectId: UUID, fields: Map<String, Any?>) = synchronized(lock) {
        project(projectId)!!.apply { this.fields += fields; updatedAt = stamp() }
        Unit
    }

    /** Overrides fields of a member's JSON in the project (e.g. pm_group_id, pm_role), in its project list and the project's users. */
    fun setMemberFields(projectId: UUID, userId: Long, fields: Map<String, Any?>) = synchronized(lock) {
        members.first { it.projectId == projectId && it.userId == userId }.apply { this.fields += fields; updatedAt = stamp() }
        Unit
    }

    /** Priority is 1 to 3; the owner watches the task. */
    fun addTask(projectId: UUID, name: String, ownerUserId: Long, priority: Int = 2): UUID = synchronized(lock) {
        val now = stamp()
        val sequence = tasks.count { it.projectId == projectId } + 1L
        Task(UUID.randomUUID(), projectId, name, priority, sequence, ownerUserId, listOf(ownerUserId), now, now)
            .also { tasks += it }.id
    }

    /** A plain ("simple") notification to the user about the project, as the notification feed lists it. */
    fun addUserNotification(userId: Long, projectId: UUID, title: String, body: String): UUID = synchronized(lock) {
        val changedAt = stamp()
        val now = time(changedAt)
        val id = UUID.randomUUID()
        lists.getValue("user_notifications") += Listed(userId, changedAt, mapOf("id" to id.toString(), "kind" to "simple",
            "user_id" to userId, "data" to mapOf("project_id" to projectId.toString(), "project_name" to project(projectId)?.name,
                "title" to title, "body" to body), "created_at" to now, "updated_at" to now, "device_created_at" to now,
            "device_updated_at" to now, "deleted_at" to null))
        id
    }

    /**
     * Adds a row to one of the project's tables that the server keeps as JSON (TABLES: forms, floorplans,
     * sheets, attachments, rfis ...), as the app's JSON model names its fields; the server adds id (unless
     * given), project_id and its times. Gives the row's id.
     */
    fun addRow(projectId: UUID, table: String, fields: Map<String, Any?>): UUID = synchronized(lock) {
        require(table in TABLES) { "not a kept table: $table" }
        UUID.fromString(createRow(projectId, table, fields).id)
    }

    /** The rows of the project's table as the server holds them now (deleted ones too, with deleted_at), oldest first. */
    fun rows(projectId: UUID, table: String): List<Map<String, Any?>> = synchronized(lock) {
        rows.filter { it.projectId == projectId && it.table == table }.map { it.json.toMap() }
    }

    /** Hosts a file (as the backend's file storage does); gives the URL path it is served under. */
    fun addFile(name: String, content: ByteArray): String = synchronized(lock) {
        files[name] = content
        "/files/$name"
    }

    /** The task's priority (1 to 3) as the server holds it now. */
    fun taskPriority(id: UUID): Int = synchronized(lock) { tasks.first { it.id == id }.priority }

    /** The contents of the task's bubbles the server holds (deleted ones left out), oldest first. */
    fun bubbleContents(taskId: UUID): List<String?> = synchronized(lock) {
        bubbles.filter { it.taskId == taskId && it.deletedAt == null }.map { it.content }
    }

    /** Every confirmation mail sent so far, oldest first. */
    val outbox: List<Mail> get() = synchronized(lock) { mails.toList() }

    /** The token of the latest confirmation mail to this address that is still unused. */
    fun pendingConfirmationToken(email: String): String? = synchronized(lock) {
        mails.lastOrNull { it.to.equals(email, ignoreCase = true) && it.token in confirmationTokens }?.token
    }

    // ---------- HTTP ----------

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            @Suppress("UNCHECKED_CAST")
            val body = if (raw.isBlank()) emptyMap() else (json.fromJson(raw) as? Map<String, Any?> ?: emptyMap())
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split('=', limit = 2) + "")
                URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
            }
            val segments = ex.requestURI.path.split('/').filter { it.isNotEmpty() }
            // A backend's URL prefix (e.g. api/vN) is skipped: routes start at their first known segment.
            val start = segments.indexOfFirst { it in ROOTS }.takeIf { it >= 0 } ?: segments.size
            synchronized(lock) { route(Request(ex.requestMethod, segments.drop(start), query, ex, body)) }
        } catch (e: Exception) {
            Reply(400, errors(e.message ?: e.toString()))
        }
        val bytes = reply.body?.let { it as? ByteArray ?: json.toJson(it).toByteArray() }
        reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        if (bytes != null && reply.body !is ByteArray) ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.status, bytes?.size?.toLong() ?: -1)
        bytes?.let { ex.responseBody.write(it) }
        ex.close()
    }

    private fun route(r: Request): Reply {
        val p = r.path
        return when {
            r.method == "POST" && p == listOf("sign_in") -> signIn(r)
            r.method == "POST" && p == listOf("sign_up") -> signUp(r)
            r.method == "DELETE" && p == listOf("sign_out") -> signOut(r)
            r.method == "POST" && p == listOf("refresh_access_token") -> refresh(r)
            r.method == "GET" && p == listOf("users", "sso_info") -> Reply(200, mapOf("sso_info" to null))
            r.method == "POST" && p == listOf("users", "confirm_email") -> confirmEmail(r)
            r.method == "GET" && p.size == 2 && p[0] == "files" -> files[p[1]]?.let { Reply(200, it) } ?: Reply(404, errors("Not found"))
            r.method == "POST" && p == listOf("users", "send_password_reset_instructions") -> sendPasswordReset(r)
            else -> {
                val me = signedInUser(r) ?: return Reply(401, errors("You need to sign in first."))
                when {
                    r.method == "GET" && p == listOf("current_user") -> Reply(200, currentUserJson(me))
                    r.method == "POST" && p == listOf("aws_tokens") -> awsTokens(me)
                    r.method == "POST" && p == listOf("users", "send_email_confirmation_instructions") ->
                        sendConfirmation(me, r.body["purpose"] as? String ?: "registration")
                    r.method == "GET" && p == listOf("projects") ->
                        page(r, members.filter { it.userId == me.id }.map { project(it.projectId)!! to it },
                            { maxOf(it.first.updatedAt, it.second.updatedAt) }, { projectJson(it.first, it.second) })
                    p.firstOrNull() == "projects" && p.size >= 2 -> projectRoute(r, me, UUID.fromString(p[1]), p.drop(2))
                    r.method == "GET" && p.size == 1 && p[0] in lists ->
                        page(r, lists.getValue(p[0]).filter { it.userId == null || it.userId == me.id }, { it.updatedAt }, { it.json })
                    else -> Reply(404, errors("Not found"))
                }
            }
        }
    }

    private fun projectRoute(r: Request, me: User, projectId: UUID, rest: List<String>): Reply {
        val project = project(projectId) ?: return Reply(404, errors("Project not found"))
        val mine = members.firstOrNull { it.projectId == projectId && it.userId == me.id }
            ?: return Reply(403, errors("You are not a member of this project"))
        val projectMembers = members.filter { it.projectId == projectId }
        val projectTasks = tasks.filter { it.projectId == projectId }
        val projectBubbles = bubbles.filter { it.projectId == projectId }
        if (r.method == "POST" && rest.size == 3 && rest[0] == "tasks" && rest[2] == "bubbles") {
            val task = projectTasks.firstOrNull { it.id == UUID.fromString(rest[1]) } ?: return Reply(404, errors("Task not found"))
            val now = stamp()
            val bubble = Bubble((r.body["id"] as? String)?.let(UUID::fromString) ?: UUID.randomUUID(), projectId, task.id, me.id,
                r.body["content"] as String?, (r.body["kind"] as Number).toInt(), r.body["device_created_at"] ?: time(now),
                r.body["device_updated_at"] ?: time(now), now, now)
            if (bubbles.any { it.id == bubble.id }) return Reply(422, errors("Bubble already exists"))
            bubbles += bubble
            return Reply(201, bubbleJson(bubble))
        }
        if ((r.method == "PATCH" || r.method == "DELETE") && rest.size == 2 && rest[0] == "bubbles") {
            val bubble = projectBubbles.firstOrNull { it.id == UUID.fromString(rest[1]) && it.deletedAt == null }
                ?: return Reply(404, errors("Bubble not found"))
            bubble.updatedAt = stamp()
            if (r.method == "DELETE") {
                bubble.deletedAt = bubble.updatedAt
                return Reply(204)
            }
            if ("content" in r.body) bubble.content = r.body["content"] as String?
            r.body["device_updated_at"]?.let { bubble.deviceUpdatedAt = it }
            return Reply(200, bubbleJson(bubble))
        }
        if (r.method == "PATCH" && rest.size == 2 && rest[0] == "tasks") {
            val task = projectTasks.firstOrNull { it.id == UUID.fromString(rest[1]) } ?: return Reply(404, errors("Task not found"))
            if ("name" in r.body) task.name = r.body["name"] as String?
            (r.body["priority"] as? Number)?.let { task.priority = it.toInt() }
            task.updatedAt = stamp()
            return Reply(200, taskJson(task))
        }
        if (r.method == "POST" && rest == listOf("qr_codes", "export")) return qrCodeExport(r, projectId)
        tableRoute(r, projectId, rest)?.let { return it }
        if (r.method != "GET") return Reply(404, errors("Not found"))
        return when {
            rest.isEmpty() -> Reply(200, projectJson(project, mine))
            rest == listOf("activity") -> Reply(200, listOfNotNull(
                projectMembers.maxOfOrNull { maxOf(it.updatedAt, user(it.userId)!!.updatedAt) }?.let { "users" to time(it) },
                projectTasks.maxOfOrNull { it.updatedAt }?.let { "tasks" to time(it) },
                projectBubbles.maxOfOrNull { it.updatedAt }?.let { "bubbles" to time(it) }).toMap() +
                rows.filter { it.projectId == projectId }.groupBy { it.table }.mapValues { (_, kept) -> time(kept.maxOf { it.updatedAt }) })
            rest == listOf("users") -> page(r, projectMembers, { maxOf(it.updatedAt, user(it.userId)!!.updatedAt) },
                { projectUserJson(user(it.userId)!!, it) })
            rest.size == 2 && rest[0] == "users" ->
                projectMembers.firstOrNull { it.userId == rest[1].toLong() }
                    ?.let { Reply(200, projectUserJson(user(it.userId)!!, it)) } ?: Reply(404, errors("User not found"))
            rest == listOf("tasks") -> page(r, projectTasks, { it.updatedAt }, ::taskJson)
            rest.size == 2 && rest[0] == "tasks" ->
                projectTasks.firstOrNull { it.id == UUID.fromString(rest[1]) }
                    ?.let { Reply(200, taskJson(it)) } ?: Reply(404, errors("Task not found"))
            rest == listOf("bubbles") -> page(r, projectBubbles, { it.updatedAt }, ::bubbleJson)
            rest.size == 2 && rest[0] == "bubbles" ->
                projectBubbles.firstOrNull { it.id == UUID.fromString(rest[1]) }
                    ?.let { Reply(200, bubbleJson(it)) } ?: Reply(404, errors("Bubble not found"))
            else -> Reply(404, errors("Not found"))
        }
    }

    /**
     * The tables kept as JSON rows: the sync list (paged), a single fetch, create (also under its parent, as
     * POST sheets/{id}/markups, which sets sheet_id), edit, delete (kept with deleted_at, so the sync list
     * tells the devices) and restore. Null when the path is not one of them.
     */
    private fun tableRoute(r: Request, projectId: UUID, path: List<String>): Reply? {
        val parent = path.takeIf { it.size >= 3 && it[2] in TABLES }?.let { it[0].removeSuffix("s") + "_id" to it[1] }
        val rest = if (parent != null) path.drop(2) else path
        val table = rest.firstOrNull()?.takeIf { it in TABLES } ?: return null
        val kept = rows.filter { it.projectId == projectId && it.table == table }
        val row = rest.getOrNull(1)?.let { id -> kept.firstOrNull { it.id == id } }
        val missing = Reply(404, errors("Not found"))
        return when {
            r.method == "GET" && rest.size == 1 -> page(r, kept, { it.updatedAt }, { it.json })
            r.method == "GET" && rest.size == 2 -> row?.let { Reply(200, it.json) } ?: missing
            r.method == "POST" && rest.size == 1 -> {
                @Suppress("UNCHECKED_CAST")
                val fields = (r.body.values.singleOrNull() as? Map<String, Any?>)?.takeIf { r.body.keys.single() == table.removeSuffix("s") } ?: r.body
                if (kept.any { it.id == fields["id"] }) return Reply(422, errors("has already been taken"))
                Reply(201, createRow(projectId, table, fields + listOfNotNull(parent)).json)
            }
            (r.method == "PATCH" || r.method == "PUT") && rest.size == 2 -> row?.let {
                it.json.putAll(r.body - setOf("id", "project_id", "created_at", "updated_at"))
                touch(it)
                Reply(200, it.json)
            } ?: missing
            r.method == "DELETE" && rest.size == 2 -> row?.let {
                touch(it)
                it.json["deleted_at"] = time(it.updatedAt)
                Reply(204)
            } ?: missing
            r.method == "PUT" && rest.size == 3 && rest[2] == "restore" -> row?.let {
                it.json["deleted_at"] = null
                touch(it)
                Reply(200, it.json)
            } ?: missing
            else -> null
        }
    }

    private fun createRow(projectId: UUID, table: String, fields: Map<String, Any?>): Row {
        val now = stamp()
        val json = linkedMapOf<String, Any?>("id" to UUID.randomUUID().toString(), "device_created_at" to time(now),
            "device_updated_at" to time(now), "deleted_at" to null)
        json.putAll(fields)
        json["project_id"] = projectId.toString()
        json["created_at"] = time(now)
        json["updated_at"] = time(now)
        return Row(projectId, table, json, now).also { rows += it }
    }

    private fun touch(row: Row) {
        row.updatedAt = stamp()
        row.json["updated_at"] = time(row.updatedAt)
    }

    /**
     * POST qr_codes/export (api/QrCodeExportService): a request naming entities (qr_export) starts a job that lays
     * out their QR codes, links to them on the web app, as a PDF with a page each, and answers its id (jid); a
     * request naming the job answers the URL the PDF is hosted under.
     */
    private fun qrCodeExport(r: Request, projectId: UUID): Reply {
        (r.body["jid"] as? String)?.let { jid -> return qrJobs[jid]?.let { Reply(200, mapOf("url" to it)) } ?: Reply(404, errors("Job not found")) }
        val groups = mapOf("floorplan" to "plans", "task" to "tasks", "form" to "forms")
        val entities = ((r.body["qr_export"] as? Map<*, *>)?.get("entities") as? List<*>).orEmpty().map { it as Map<*, *> }
        if (entities.isEmpty() || entities.any { it["type"] !in groups }) return Reply(422, errors("Nothing to export"))
        val base = "http://127.0.0.1:${server!!.address.port}"
        val jid = token()
        files["qr-$jid.pdf"] = qrCodesPdf(entities.map { "$base/#/projects/$projectId/${groups[it["type"]]}/${it["id"]}" })
        qrJobs[jid] = "$base/files/qr-$jid.pdf"
        return Reply(200, mapOf("jid" to jid))
    }

    /** A PDF with an A4 page per link, each showing the link's QR code (its dark modules as filled squares). */
    private fun qrCodesPdf(links: List<String>): ByteArray {
        val objects = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${links.indices.joinToString(" ") { "${3 + 2 * it} 0 R" }}] /Count ${links.size} >>")
        for ((i, link) in links.withIndex()) {
            val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 0, 0)
            val size = 400.0 / matrix.width
            val squares = (0 until matrix.height).flatMap { y -> (0 until matrix.width).filter { matrix[it, y] }.map { x ->
                "%.2f %.2f %.2f %.2f re".format(Locale.ROOT, 97.5 + x * size, 742 - (y + 1) * size, size, size) } }
            val content = "0 g\n" + squares.joinToString("\n") + "\nf\n"
            objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents ${4 + 2 * i} 0 R >>"
            objects += "<< /Length ${content.length} >>\nstream\n${content}endstream"
        }
        val pdf = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body -> pdf.length.also { pdf.append("${i + 1} 0 obj\n$body\nendobj\n") } }
        val xref = pdf.length
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append("%010d 00000 n \n".format(it)) }
        pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return pdf.toString().toByteArray(Charsets.US_ASCII)
    }

    // ---------- file storage ----------

    /** Temporary storage credentials for the signed-in user, valid for an hour. */
    private fun awsTokens(me: User): Reply {
        val key = AwsKey(me.id, "ASIA" + token().take(16).uppercase(), token(), token(), stamp().plusSeconds(3600))
        awsKeys += key
        return Reply(200, mapOf("access_key_id" to key.accessKeyId, "secret_access_key" to key.secret,
            "session_token" to key.sessionToken, "expires_at" to time(key.expiresAt)))
    }

    /** PUT /<bucket>/<key>: stores the object; answers its MD5 as ETag, as S3 does. */
    private fun putObject(ex: HttpExchange) {
        val raw = ex.requestBody.readBytes()
        val keyId = Regex("Credential=([^/]+)/").find(ex.requestHeaders.getFirst("Authorization").orEmpty())?.groupValues?.get(1)
        val path = ex.requestURI.path.removePrefix("/")
        val status = synchronized(lock) {
            val key = awsKeys.firstOrNull {
                it.accessKeyId == keyId && it.sessionToken == ex.requestHeaders.getFirst("x-amz-security-token") && it.expiresAt > Instant.now()
            }
            when {
                ex.requestMethod != "PUT" || '/' !in path -> 405
                key == null -> 403
                else -> {
                    val chunked = ex.requestHeaders.getFirst("x-amz-content-sha256").orEmpty().startsWith("STREAMING-")
                    val content = if (chunked) unchunk(raw) else raw
                    storedObjects[path] = content
                    ex.responseHeaders.add("ETag", MessageDigest.getInstance("MD5").digest(content).joinToString("", "\"", "\"") { "%02x".format(it) })
                    200
                }
            }
        }
        ex.sendResponseHeaders(status, -1)
        ex.close()
    }

    /** Decodes an aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n" up to a chunk of size 0. */
    private fun unchunk(raw: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        var at = 0
        while (true) {
            val lineEnd = (at until raw.size - 1).first { raw[it] == '\r'.code.toByte() && raw[it + 1] == '\n'.code.toByte() }
            val size = String(raw, at, lineEnd - at).substringBefore(';').toInt(16)
            if (size == 0) return out.toByteArray()
            out.write(raw, lineEnd + 2, size)
            at = lineEnd + 2 + size + 2
        }
    }

    // ---------- sign-in, sign-up, confirmation ----------

    private fun signIn(r: Request): Reply {
        val login = r.body["user_login"] as? Map<*, *> ?: emptyMap<String, Any?>()
        val user = users.firstOrNull { it.email.equals(login["email"] as? String, ignoreCase = true) }
        if (user == null || user.password != login["password"]) {
            return Reply(422, mapOf("errors" to listOf("Invalid email or password.")))
        }
        val session = Session(sessions.size + 1, user.id, token(), token(), token()).also { sessions += it }
        return Reply(200, mapOf(
            "auth_token" to session.authToken, "refresh_token" to session.refreshToken,
            "access_token" to session.accessToken, "user" to currentUserJson(user), "user_session_id" to session.id,
        ))
    }

    private fun signUp(r: Request): Reply {
        val form = r.body["user"] as? Map<*, *> ?: emptyMap<String, Any?>()
        fun text(key: String) = (form[key] as? String)?.trim()?.takeIf { it.isNotEmpty() }
        val problems = linkedMapOf<String, List<String>>()
        for (key in listOf("email", "password", "first_name", "last_name")) {
            if (text(key) == null) problems[key] = listOf("can't be blank")
        }
        val email = text("email")
        if (email != null && users.any { it.email.equals(email, ignoreCase = true) }) {
            problems["email"] = listOf("has already been taken")
        }
        if (problems.isNotEmpty()) return Reply(422, mapOf("errors" to problems))
        val now = stamp()
        val user = User(users.size + 1L, email!!, form["password"] as String, text("first_name")!!, text("last_name")!!,
            text("company"), text("company_type"), text("trade_type"), (form["min_employees"] as? Number)?.toInt(),
            (form["max_employees"] as? Number)?.toInt(), text("phone_number"), text("language") ?: "en",
            confirmed = false, createdAt = now, updatedAt = now)
        users += user
        sendConfirmation(user, "registration")
        return Reply(201, mapOf("id" to user.id))
    }

    private fun sendConfirmation(user: User, purpose: String): Reply {
        if (user.confirmed) return Reply(422, errors("Email has already been confirmed"))
        val token = token()
        confirmationTokens[token] = user.id
        mails += Mail(user.email, purpose, token)
        return Reply(204)
    }

    private fun sendPasswordReset(r: Request): Reply {
        val email = (r.body["user"] as? Map<*, *>)?.get("email") as? String
        val user = users.firstOrNull { it.email.equals(email, ignoreCase = true) } ?: return Reply(404, errors("User not found"))
        mails += Mail(user.email, "password_reset", token())
        return Reply(204)
    }

    private fun confirmEmail(r: Request): Reply {
        val token = (r.body["user"] as? Map<*, *>)?.get("confirmation_token") as? String
        val user = confirmationTokens.remove(token)?.let { user(it) }
            ?: return Reply(422, mapOf("errors" to listOf(mapOf("field" to "confirmation_token", "message" to "is invalid"))))
        confirmationTokens.values.removeAll { it == user.id }
        user.confirmed = true
        user.updatedAt = stamp()
        return Reply(204)
    }

    private fun refresh(r: Request): Reply {
        val userId = (r.body["user_id"] as? Number)?.toLong()
        val session = sessions.firstOrNull { it.userId == userId && it.refreshToken == r.body["refresh_token"] }
            ?: return Reply(401, errors("Invalid refresh token"))
        session.accessToken = token()
        return Reply(200, mapOf("access_token" to session.accessToken))
    }

    private fun signOut(r: Request): Reply {
        val session = sessions.firstOrNull {
            it.userId.toString() == r.header("Cydalio-User-Id") && it.authToken == r.header("Cydalio-User-Token")
        } ?: return Reply(401, errors("Invalid session"))
        sessions -= session
        return Reply(204)
    }

    private fun signedInUser(r: Request): User? {
        val bearer = r.header("Authorization")?.removePrefix("Bearer ") ?: return null
        return sessions.firstOrNull { it.accessToken == bearer }?.let { user(it.userId) }
    }

    // ---------- JSON shapes (names from the app's JSON models) ----------

    private fun userJson(u: User): MutableMap<String, Any?> = linkedMapOf(
        "id" to u.id, "first_name" to u.firstName, "last_name" to u.lastName, "email" to u.email,
        "company" to u.company, "job_title" to null, "phone_number" to u.phoneNumber, "photo_url" to null,
        "language" to u.language, "email_notifications" to "daily", "sync_scheme" to "smart_cellular",
        "is_confirmed" to u.confirmed, "invited_by_id" to null,
        "created_at" to time(u.createdAt), "updated_at" to time(u.updatedAt),
    )

    private fun currentUserJson(u: User) = userJson(u).apply {
        put("plan_name", u.planName)
        put("account_primary_region", "US")
        put("data_regions", listOf("US"))
        put("email_confirmation_status", if (u.confirmed) "confirmed" else "unconfirmed")
    }

    private fun projectUserJson(u: User, m: Member) = userJson(u).apply {
        put("role", m.role)
        put("pm_role", null)
        put("pm_group_id", null)
        put("is_approved", m.approved)
        put("user_deleted_at", null)
        putAll(m.fields)
    }

    private fun projectJson(p: Project, m: Member): Map<String, Any?> = linkedMapOf(
        "id" to p.id.toString(), "name" to p.name, "address" to p.address, "anchor_region" to "US",
        "currency" to "USD", "tz_name" to "UTC", "plan_name" to "Business", "man_power_units" to "man-hours",
        "measurement_units" to "imperial", "is_premium" to true, "is_3d_bim_enabled" to false,
        "is_forms_enabled" to true, "is_mobile_location_creation_enabled" to true, "is_pm_enabled" to true,
        "is_submittals_enabled" to true, "has_specs" to false, "is_tasks_enabled" to true,
        "is_task_status_enabled" to true, "is_photo_attachments_enabled" to true,
        "is_plan_text_search_enabled" to false, "is_email_notifications_enabled" to true,
        "is_analytics_enabled" to false, "prompt_effort_on_complete" to false, "sheets_limit" to null,
        "min_verified_at_days" to 0, "min_api_version" to null, "code" to p.code,
        "role" to m.role, "pm_role" to null, "pm_group_id" to null, "is_approved" to m.approved,
        "project_attributes" to emptyList<Any>(), "user_deleted_at" to null,
        "created_at" to time(p.createdAt), "updated_at" to time(p.updatedAt),
        "device_created_at" to time(p.createdAt), "device_updated_at" to time(p.updatedAt),
        "archived_at" to null, "blocked_at" to null, "deleted_at" to null,
    ) + p.fields + m.fields

    private fun taskJson(t: Task): Map<String, Any?> = linkedMapOf(
        "id" to t.id.toString(), "name" to t.name, "priority" to t.priority, "sequence_number" to t.sequenceNumber,
        "pos_x" to null, "pos_y" to null, "is_local" to false, "cost_value" to null, "man_power_value" to null,
        "project_id" to t.projectId.toString(), "status_id" to null, "team_id" to null, "location_id" to null,
        "floorplan_id" to null, "owner_user_id" to t.ownerUserId, "user_ids" to t.watcherIds,
        "created_at" to time(t.createdAt), "updated_at" to time(t.updatedAt),
        "device_created_at" to time(t.createdAt), "device_updated_at" to time(t.updatedAt),
        "start_at" to null, "end_at" to null, "verified_at" to null, "fixed_at" to null, "deleted_at" to null,
    )

    private fun bubbleJson(b: Bubble): Map<String, Any?> = linkedMapOf(
        "id" to b.id.toString(), "content" to b.content, "kind" to b.kind, "thumb_url" to null, "file_url" to null,
        "original_url" to null, "flattened_file_url" to null, "latitude" to null, "longitude" to null,
        "project_id" to b.projectId.toString(), "task_id" to b.taskId.toString(), "user_id" to b.userId,
        "attachment_id" to null, "created_at" to time(b.createdAt), "updated_at" to time(b.updatedAt),
        "device_created_at" to b.deviceCreatedAt, "device_updated_at" to b.deviceUpdatedAt,
        "deleted_at" to b.deletedAt?.let(::time),
    )

    /**
     * One page of an incremental sync list: what changed after last_synced_at, oldest first, at most
     * Cydalio-Per-Page items, with X-Has-More and X-Last-Synced-At (the change time of the last item sent).
     */
    private fun <T> page(r: Request, items: List<T>, changedAt: (T) -> Instant, toJson: (T) -> Any?): Reply {
        val since = r.query["last_synced_at"]?.let { OffsetDateTime.parse(it).toInstant() } ?: Instant.EPOCH
        val perPage = r.header("Cydalio-Per-Page")?.toIntOrNull()?.takeIf { it > 0 } ?: 100
        val changed = items.filter { changedAt(it) > since }.sortedBy(changedAt)
        val sent = changed.take(perPage)
        return Reply(200, sent.map(toJson), mapOf(
            "X-Has-More" to (changed.size > sent.size).toString(),
            "X-Last-Synced-At" to time(sent.lastOrNull()?.let(changedAt) ?: since),
        ))
    }

    private fun user(id: Long) = users.firstOrNull { it.id == id }
    private fun project(id: UUID) = projects.firstOrNull { it.id == id }
    private fun errors(message: String) = mapOf("errors" to listOf(mapOf("message" to message)))
    private fun token() = UUID.randomUUID().toString().replace("-", "")

    /** Strictly increasing change times, so a sync cursor never skips an item. */
    private fun stamp(): Instant {
        lastStamp = maxOf(System.currentTimeMillis(), lastStamp + 1)
        return Instant.ofEpochMilli(lastStamp)
    }

    private companion object {
        /** The project's tables kept as JSON rows, by the URL names of the api package, which are also the activity names. */
        val TABLES = setOf("statuses", "task_types", "task_type_attributes", "task_attributes", "teams", "folders", "sheets",
            "floorplans", "sheet_uploads", "task_check_items", "automatic_hyperlinks", "hyperlinks", "locations",
            "multi_hyperlinks", "attachments", "attachments_multi_hyperlinks", "attachments_multi_hyperlink_markups",
            "attachment_markups", "building_information_models", "building_information_model_versions", "task_relations",
            "template_checklists", "template_check_items", "entity_tags", "entity_taggings", "report_templates", "forms",
            "data_types", "data_type_values", "form_sections", "form_section_records", "form_section_record_inputs",
            "form_section_record_input_values", "form_section_record_input_value_markups", "form_section_record_values",
            "fillable_pdf_form_attachments", "form_templates", "form_template_form_statuses", "form_template_sections",
            "form_template_section_records", "form_template_section_record_inputs", "fillable_pdf_form_template_attachments",
            "signatures", "tasks_forms", "weather_conditions", "tasks_users", "rfis", "rfi_attachments", "rfi_attachment_markups",
            "bubble_markups", "markups", "pm_groups", "rfi_relations", "rfi_tasks", "rfi_plans", "rfi_watchers", "spec_sections",
            "submittals", "selranex_actions", "selranex_attachments", "selranex_watchers", "external_qr_code_links")
        val NON_PROJECT_LISTS = listOf("markup_symbols", "markup_symbol_categories", "markup_symbol_category_symbols", "user_notifications")
        val ROOTS = NON_PROJECT_LISTS.toSet() + setOf("files", "aws_tokens", "sign_in", "sign_up", "sign_out", "refresh_access_token", "current_user", "users", "projects")
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
        fun time(i: Instant): String = TIME.format(i)
    }
}
