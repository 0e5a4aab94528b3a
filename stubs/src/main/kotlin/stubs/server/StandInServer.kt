/*
 * Stands in for the app's backend HTTP API, which can't be had. Written from the app's own callers:
 * the Retrofit interfaces in api/, the project list fetch (ProjectService), and the JSON models in
 * net/cydalio/app/networking/jsonModels. It keeps users, sessions, projects, project users, tasks, their
 * bubbles (comments, change log entries and files) and the confirmation mails it "sends" in memory, and
 * answers on 127.0.0.1 only. Served: sign-in/out and token refresh, sign-up with e-mail confirmation, the
 * current user, SSO lookup, the app config (the feature flags at their defaults; a test may flag an
 * update available or required), hosted files, storage credentials (aws_tokens), the sync lists of projects,
 * project users, tasks and bubbles, a project's activity times, task creation, edits (keeping every field
 * the app sends), deletes and restores, bubble uploads, edits and deletes (api/BubbleService), the lists
 * that belong to no project (markup symbols, their categories and the user's notifications: empty unless
 * filled), and the project's other tables (forms, plans and sheets, attachments, RFIs, ...) kept as JSON
 * rows with their sync lists, fetches, creates, edits, deletes and restores (and RFIs' reassigning; a symbol
 * markup gets its symbol's drawing; Seeds.kt seeds them, a call per kind of row). Beside those: the legal
 * documents' links (/marketing_config), project creation and admins' edits, members' role changes, removals,
 * invitations and admin requests, profile
 * edits, single notifications' fetch and delete, push device registration, SSO connections by e-mail
 * domain, demo requests and encrypted diagnostic report records; PDF exports of plans, tasks, forms and QR
 * codes (a polled job that renders a hosted PDF), task reports generated from a report template (a
 * PDF mailed to its recipients as a link), sheet uploads made into floorplans and sheets, and form
 * templates published with their structure's checksum. startStorage adds a file storage standing in for S3
 * (PUT Object over HTTPS) that takes the credentials this server issued and answers GET of what was stored.
 * Users and projects are on the unpaid Basic plan unless a caller sets another (setProjectFields).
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
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.HexFormat
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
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
        val createdAt: Instant, var updatedAt: Instant, var planName: String = "Basic", var jobTitle: String? = null,
        var emailNotifications: String = "daily", var syncScheme: String = "smart_cellular",
    )

    private class Session(val id: Int, val userId: Long, val authToken: String, val refreshToken: String, var accessToken: String)

    /**
     * Settings are the editable fields (currency, tz_name, units, ...) set apart from the defaults projectJson gives,
     * and the flags set through setProjectFields.
     */
    private class Project(
        val id: UUID, var name: String, var address: String?, var code: String?, val createdAt: Instant, var updatedAt: Instant,
        val settings: MutableMap<String, Any?> = mutableMapOf(),
    )

    /**
     * A removed member is kept with deletedAt, so the sync lists tell the devices (user_deleted_at). Fields set
     * through setMemberFields override the member's JSON (pm_group_id, pm_role).
     */
    private class Member(val projectId: UUID, val userId: Long, var role: String, var approved: Boolean, var updatedAt: Instant,
                         var deletedAt: Instant? = null, val fields: MutableMap<String, Any?> = mutableMapOf())

    /** The task's other fields (status, team, dates, deleted_at ...) are kept as the app sent them. */
    private class Task(
        val id: UUID, val projectId: UUID, var name: String?, var priority: Int, val sequenceNumber: Long,
        val ownerUserId: Long, var watcherIds: List<Long>, val createdAt: Instant, var updatedAt: Instant,
        val fields: MutableMap<String, Any?> = linkedMapOf(),
    )

    /**
     * Kind is the app's integer code (1 text, 2 log, ...); the device times and the file fields (file and thumb URLs,
     * the attachment, the place) are kept as the app sent them.
     */
    private class Bubble(
        val id: UUID, val projectId: UUID, val taskId: UUID, val userId: Long, var content: String?, val kind: Int,
        val deviceCreatedAt: Any?, var deviceUpdatedAt: Any?, val createdAt: Instant, var updatedAt: Instant,
        var deletedAt: Instant? = null, val files: MutableMap<String, Any?> = linkedMapOf(),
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

    /** A diagnostic report's record: the key pair whose public half encrypts its key, and what the app sent when it was stored. */
    private class EncryptedFile(val id: UUID, val userId: Long, val keys: KeyPair, var upload: Map<String, Any?>? = null)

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
    private val encryptedFiles = mutableListOf<EncryptedFile>()
    private val rows = mutableListOf<Row>()
    /** The SSO connection (client_id, scope, connection_name) of the companies that sign in through SSO, by e-mail domain. */
    private val ssoConnections = mutableMapOf<String, Map<String, String>>()
    /** Push registration ids of each user's devices (POST /current_user/devices). */
    private val devices = mutableMapOf<Long, MutableSet<String>>()
    /** The non-project sync lists (api/MarkupSymbol*Service, api/UserNotificationApi), by URL name. */
    private val lists = NON_PROJECT_LISTS.associateWith { mutableListOf<Listed>() }
    private val storedObjects = mutableMapOf<String, ByteArray>()
    /** The file picker's storage (the picker stand-in's folder of uploaded files, by handle), which sheet uploads read. */
    var pickerStorage: File? = null
    /** The PDF exports made (plans, tasks, forms, QR codes), by job id: the name each one's PDF is hosted under (files/). */
    private val exports = mutableMapOf<String, String>()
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

    /** The server's base URL (once started), which the URLs of hosted files start with. */
    val url: String get() = "http://127.0.0.1:${server!!.address.port}"

    /** The app configuration /app_config answers (AppConfig's JSON names): the app's own defaults unless a test sets them. */
    val appConfig: MutableMap<String, Any?> = linkedMapOf("upgrade_available" to false, "upgrade_required" to false,
        "photo_upload_limit" to 10, "android_max_parallel_downloads" to 2, "android_sync_ignores_deleted_items" to 0,
        "android_enable_cache_renaming_flow" to false, "enable_marketing_consent" to false, "enable_recaptcha" to false,
        "android_api_delegate_migration" to null, "enable_structured_s3" to false)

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

    /** Role is one of admin, member, follower; one not [approved] waits for an admin's approval. */
    fun addProjectUser(projectId: UUID, userId: Long, role: String = "admin", approved: Boolean = true) = synchronized(lock) {
        members += Member(projectId, userId, role, approved, stamp())
    }

    /** Overrides fields of the project's JSON (e.g. has_specs, is_3d_bim_enabled), as the next sync of the project list gives them. */
    fun setProjectFields(projectId: UUID, fields: Map<String, Any?>) = synchronized(lock) {
        project(projectId)!!.apply { settings += fields; updatedAt = stamp() }
        Unit
    }

    /** Overrides fields of a member's JSON in the project (e.g. pm_group_id, pm_role), in its project list and the project's users. */
    fun setMemberFields(projectId: UUID, userId: Long, fields: Map<String, Any?>) = synchronized(lock) {
        members.first { it.projectId == projectId && it.userId == userId }.apply { this.fields += fields; updatedAt = stamp() }
        Unit
    }

    /** Priority is 1 to 3; the owner watches the task. [fields] are other fields of the app's JSON (status_id ...). */
    fun addTask(projectId: UUID, name: String, ownerUserId: Long, priority: Int = 2, fields: Map<String, Any?> = emptyMap()): UUID = synchronized(lock) {
        val now = stamp()
        val sequence = tasks.count { it.projectId == projectId } + 1L
        Task(UUID.randomUUID(), projectId, name, priority, sequence, ownerUserId, listOf(ownerUserId), now, now, fields.toMutableMap())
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

    /** A row of a list that is no project's (markup symbols, their categories and links), the same for every user. */
    fun addListRow(list: String, fields: Map<String, Any?>): UUID = synchronized(lock) {
        val changedAt = stamp()
        val now = time(changedAt)
        val id = (fields["id"] as? String)?.let(UUID::fromString) ?: UUID.randomUUID()
        lists.getValue(list) += Listed(null, changedAt, mapOf("id" to id.toString(), "created_at" to now, "updated_at" to now,
            "deleted_at" to null) + fields)
        id
    }

    /** Users with e-mails of this domain sign in through the SSO provider's client (sso_info names it). */
    fun addSsoConnection(emailDomain: String, clientId: String, connectionName: String) = synchronized(lock) {
        ssoConnections[emailDomain.lowercase()] = mapOf("client_id" to clientId, "scope" to "openid profile email", "connection_name" to connectionName)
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

    /**
     * Publishes a form template as the backend does: its checksum becomes the SHA-256 of its structure (sections,
     * records and inputs in ordinal order, keys sorted), which the app checks before it makes a form of it and
     * which forms made from it carry. Gives the checksum.
     */
    fun publishFormTemplate(projectId: UUID, templateId: UUID): String = synchronized(lock) {
        fun kept(table: String, parent: String, id: String) = rows.filter {
            it.projectId == projectId && it.table == table && it.json[parent] == id && it.json["deleted_at"] == null
        }.sortedWith(compareBy({ (it.json["ordinal"] as Number).toInt() }, { it.id }))
        fun ints(row: Row, vararg keys: String) = keys.map { it to (row.json[it] as Number).toInt() }.toTypedArray()
        val template = rows.first { it.projectId == projectId && it.table == "form_templates" && it.id == templateId.toString() }
        val entity = if (template.json["form_type"] == "fillable_pdf") "default_entity_id" else "entity_type"
        val structure = linkedMapOf("form_template_sections" to kept("form_template_sections", "form_template_id", template.id).map { s ->
            linkedMapOf("form_template_section_records" to kept("form_template_section_records", "form_template_section_id", s.id).map { r ->
                linkedMapOf("form_template_section_record_inputs" to kept("form_template_section_record_inputs", "form_template_section_record_id", r.id).map { i ->
                    linkedMapOf("data_type_id" to i.json["data_type_id"], entity to i.json[entity], "entity_type" to i.json["entity_type"], "id" to i.id,
                        "kind" to i.json["kind"], *ints(i, "max_values", "min_values", "ordinal"))
                }, "id" to r.id, *ints(r, "max_values", "min_values"), "name" to r.json["name"], *ints(r, "ordinal"))
            }, "id" to s.id, "name" to s.json["name"], *ints(s, "ordinal"))
        }, "id" to template.id, "kind" to template.json["kind"])
        val checksum = MessageDigest.getInstance("SHA-256").digest(json.toJson(structure).toByteArray()).joinToString("") { "%02x".format(it) }
        template.json["checksum"] = checksum
        template.json["published_at"] = template.json["published_at"] ?: time(stamp())
        touch(template)
        checksum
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

    /** The project's name, address, code and the settings its admins changed, as the server holds them now. */
    fun projectFields(id: UUID): Map<String, Any?> = synchronized(lock) {
        project(id)!!.run { mapOf("name" to name, "address" to address, "code" to code) + settings }
    }

    /** The user's role in the project (admin, member, follower), or null when not (or no longer) a member. */
    fun memberRole(projectId: UUID, userId: Long): String? = synchronized(lock) {
        members.firstOrNull { it.projectId == projectId && it.userId == userId && it.deletedAt == null }?.role
    }

    fun memberApproved(projectId: UUID, userId: Long): Boolean = synchronized(lock) {
        members.first { it.projectId == projectId && it.userId == userId }.approved
    }

    /** The user's profile as the server holds it now (the JSON it answers, e.g. first_name, job_title, sync_scheme). */
    fun profile(userId: Long): Map<String, Any?> = synchronized(lock) { userJson(user(userId)!!) }

    /** The titles of the user's notifications the server holds (deleted ones left out). */
    fun userNotificationTitles(userId: Long): List<String?> = synchronized(lock) {
        lists.getValue("user_notifications").filter { it.userId == userId && it.json["deleted_at"] == null }
            .map { (it.json["data"] as Map<*, *>)["title"] as String? }
    }

    /**
     * The latest diagnostic report the user sent, decrypted as support would: its AES key and IV with the
     * record's private key, then the stored object named by its URL. Null until one was sent and stored.
     */
    fun diagnosticReport(userId: Long): ByteArray? = synchronized(lock) {
        val file = encryptedFiles.lastOrNull { it.userId == userId && it.upload != null } ?: return null
        val upload = file.upload!!
        fun unwrap(key: String) = Cipher.getInstance("RSA").run {
            init(Cipher.DECRYPT_MODE, file.keys.private)
            doFinal(HexFormat.of().parseHex(upload[key] as String))
        }
        val stored = storedObjects.entries.firstOrNull { it.key.endsWith("/" + (upload["url"] as String).substringAfterLast('/')) }?.value ?: return null
        Cipher.getInstance("AES/CBC/PKCS5Padding").run {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(unwrap("encrypted_symmetric_key"), "AES"), IvParameterSpec(unwrap("encrypted_symmetric_iv")))
            doFinal(stored)
        }
    }

    /** The push registration ids the user's devices registered. */
    fun pushDevices(userId: Long): Set<String> = synchronized(lock) { devices[userId].orEmpty().toSet() }

    /** The task as JSON, as the server sends it (its sync list, and the "task" of a push message about it). */
    fun taskJsonText(id: UUID): String = synchronized(lock) { json.toJson(taskJson(tasks.first { it.id == id })) }
    /** The project's tasks as the server holds them now (deleted ones too, with deleted_at), as the app's JSON. */
    fun tasks(projectId: UUID): List<Map<String, Any?>> = synchronized(lock) { tasks.filter { it.projectId == projectId }.map(::taskJson) }

    /** The task's priority (1 to 3) as the server holds it now. */
    fun taskPriority(id: UUID): Int = synchronized(lock) { tasks.first { it.id == id }.priority }

    /** The contents of the task's bubbles the server holds (deleted ones left out), oldest first. */
    fun bubbleContents(taskId: UUID): List<String?> = synchronized(lock) {
        bubbles.filter { it.taskId == taskId && it.deletedAt == null }.map { it.content }
    }

    /** The task's bubbles the server holds (deleted ones left out), oldest first, as the app's JSON. */
    fun bubbles(taskId: UUID): List<Map<String, Any?>> = synchronized(lock) {
        bubbles.filter { it.taskId == taskId && it.deletedAt == null }.map(::bubbleJson)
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
            r.method == "GET" && p == listOf("users", "sso_info") ->
                Reply(200, mapOf("sso_info" to ssoConnections[r.query["email"].orEmpty().substringAfter('@').lowercase()]))
            r.method == "POST" && p == listOf("users", "confirm_email") -> confirmEmail(r)
            r.method == "GET" && p == listOf("app_config") -> synchronized(lock) { Reply(200, appConfig.toMap()) }
            r.method == "GET" && p.size == 2 && p[0] == "files" -> files[p[1]]?.let { Reply(200, it) } ?: Reply(404, errors("Not found"))
            r.method == "POST" && p == listOf("users", "send_password_reset_instructions") -> sendPasswordReset(r)
            r.method == "GET" && p == listOf("marketing_config") -> marketingConfig(r)
            else -> {
                val me = signedInUser(r) ?: return Reply(401, errors("You need to sign in first."))
                when {
                    r.method == "GET" && p == listOf("current_user") -> Reply(200, currentUserJson(me))
                    r.method == "PATCH" && p == listOf("current_user") -> updateProfile(r, me)
                    r.method == "POST" && p == listOf("current_user", "devices") -> registerDevice(r, me)
                    r.method == "POST" && p == listOf("current_user", "request_demo") -> requestDemo(r, me)
                    r.method == "POST" && p == listOf("aws_tokens") -> awsTokens(me)
                    r.method == "POST" && p == listOf("encrypted_files") -> createEncryptedFile(me)
                    r.method == "PATCH" && p.size == 2 && p[0] == "encrypted_files" -> updateEncryptedFile(r, me, p[1])
                    r.method == "POST" && p == listOf("users", "send_email_confirmation_instructions") ->
                        sendConfirmation(me, r.body["purpose"] as? String ?: "registration")
                    r.method == "POST" && p == listOf("projects") -> createProject(r, me)
                    r.method == "GET" && p == listOf("projects") ->
                        page(r, members.filter { it.userId == me.id }.map { project(it.projectId)!! to it },
                            { maxOf(it.first.updatedAt, it.second.updatedAt) }, { projectJson(it.first, it.second) })
                    p.firstOrNull() == "projects" && p.size >= 2 -> projectRoute(r, me, UUID.fromString(p[1]), p.drop(2))
                    r.method == "GET" && p.size == 1 && p[0] in lists ->
                        page(r, lists.getValue(p[0]).filter { it.userId == null || it.userId == me.id }, { it.updatedAt }, { it.json })
                    p.size == 2 && p[0] == "user_notifications" -> userNotification(r, me, p[1])
                    else -> Reply(404, errors("Not found"))
                }
            }
        }
    }

    private fun projectRoute(r: Request, me: User, projectId: UUID, rest: List<String>): Reply {
        val project = project(projectId) ?: return Reply(404, errors("Project not found"))
        val mine = members.firstOrNull { it.projectId == projectId && it.userId == me.id && it.deletedAt == null }
            ?: return Reply(403, errors("You are not a member of this project"))
        val projectMembers = members.filter { it.projectId == projectId }
        val projectTasks = tasks.filter { it.projectId == projectId }
        val projectBubbles = bubbles.filter { it.projectId == projectId }
        if (r.method == "POST" && rest.size == 3 && rest[0] == "tasks" && rest[2] == "bubbles") {
            val task = projectTasks.firstOrNull { it.id == UUID.fromString(rest[1]) } ?: return Reply(404, errors("Task not found"))
            val now = stamp()
            val bubble = Bubble((r.body["id"] as? String)?.let(UUID::fromString) ?: UUID.randomUUID(), projectId, task.id, me.id,
                r.body["content"] as String?, (r.body["kind"] as Number).toInt(), r.body["device_created_at"] ?: time(now),
                r.body["device_updated_at"] ?: time(now), now, now, files = r.body.filterKeys { it in BUBBLE_FILES }.toMutableMap())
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
            bubble.files.putAll(r.body.filterKeys { it in BUBBLE_FILES })
            r.body["device_updated_at"]?.let { bubble.deviceUpdatedAt = it }
            return Reply(200, bubbleJson(bubble))
        }
        if (r.method == "POST" && rest == listOf("tasks")) return createTask(r, me, projectId)
        if (r.method == "POST" && rest.size == 3 && rest[0] == "tasks" && rest[2] == "export") return exportTask(r, UUID.fromString(rest[1]))
        if (rest.firstOrNull() == "tasks" && (rest.size == 2 || rest.size == 3 && rest[2] == "restore") && r.method != "GET") {
            val task = projectTasks.firstOrNull { it.id == UUID.fromString(rest[1]) } ?: return Reply(404, errors("Task not found"))
            when {
                r.method == "PATCH" && rest.size == 2 -> {
                    if ("name" in r.body) task.name = r.body["name"] as String?
                    (r.body["priority"] as? Number)?.let { task.priority = it.toInt() }
                    task.fields.putAll(r.body - TASK_OWN)
                }
                r.method == "DELETE" && rest.size == 2 -> task.fields["deleted_at"] = time(stamp())
                r.method == "PUT" && rest.size == 3 -> task.fields["deleted_at"] = null
                else -> return Reply(404, errors("Not found"))
            }
            task.updatedAt = stamp()
            return if (r.method == "DELETE") Reply(204) else Reply(200, taskJson(task))
        }
        if (r.method == "POST" && rest == listOf("qr_codes", "export")) return qrCodeExport(r, projectId)
        if (r.method == "POST" && rest.size == 3 && rest[0] == "floorplans" && rest[2] == "export") return exportFloorplan(r, projectId, rest[1])
        if (r.method == "POST" && rest == listOf("sheet_uploads")) return createSheetUpload(r, projectId)
        if (r.method == "POST" && rest.size == 3 && rest[0] == "forms" && rest[2] == "export") return exportForm(r, projectId, rest[1])
        if (r.method == "POST" && rest.size == 3 && rest[0] == "report_templates" && rest[2] == "generate") return generateReport(r, project, rest[1])
        tableRoute(r, projectId, rest)?.let { return it }
        if (r.method == "PATCH" && rest.isEmpty()) return updateProject(r, project, mine)
        if (r.method == "POST" && rest == listOf("users", "invite")) return invite(r, me, mine)
        if (r.method == "POST" && rest == listOf("request_admin")) return requestAdmin(me, mine)
        if ((r.method == "PATCH" || r.method == "DELETE") && rest.size == 2 && rest[0] == "users") {
            return changeMember(r, mine, projectMembers.firstOrNull { it.userId == rest[1].toLong() && it.deletedAt == null })
        }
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
                Reply(201, createRow(projectId, table, fields + listOfNotNull(parent)).also(::fillSymbolDrawing).json)
            }
            (r.method == "PATCH" || r.method == "PUT") && rest.size == 2 -> row?.let {
                it.json.putAll(r.body - setOf("id", "project_id", "created_at", "updated_at"))
                fillSymbolDrawing(it)
                touch(it)
                Reply(200, it.json)
            } ?: missing
            r.method == "DELETE" && rest.size == 2 -> row?.let {
                touch(it)
                it.json["deleted_at"] = time(it.updatedAt)
                Reply(204)
            } ?: missing
            r.method == "PATCH" && rest.size == 3 && table == "rfis" && rest[2] == "reassign" -> row?.let { reassignRfi(r, it) } ?: missing
            r.method == "PUT" && rest.size == 3 && rest[2] == "restore" -> row?.let {
                it.json["deleted_at"] = null
                touch(it)
                Reply(200, it.json)
            } ?: missing
            else -> null
        }
    }

    /**
     * A PDF export job as the app polls for it (PdfExportPoller): without a job id ("jid") the PDF is rendered now,
     * hosted under files/ and its job id answered; asked with the job id, the PDF's URL.
     */
    private fun export(r: Request, name: String, render: () -> ByteArray): Reply {
        (r.body["jid"] as? String)?.let { jid ->
            return exports[jid]?.let { Reply(200, mapOf("url" to "http://${r.header("Host")}/files/$it")) } ?: Reply(404, errors("No such export"))
        }
        val jid = token()
        exports[jid] = "$name-$jid.pdf".also { files[it] = render() }
        return Reply(200, mapOf("jid" to jid))
    }

    /** POST floorplans/{id}/export (api/FloorplanService): the chosen sheet's image as a one-page PDF (export). */
    private fun exportFloorplan(r: Request, projectId: UUID, floorplanId: String): Reply {
        if ("jid" in r.body) return export(r, "plan") { error("only polled") }
        val sheetId = (r.body["options"] as? Map<*, *>)?.get("sheet_id") as? String
        val sheet = rows.firstOrNull { it.projectId == projectId && it.table == "sheets" && it.id == sheetId && it.json["floorplan_id"] == floorplanId }
            ?: return Reply(404, errors("Sheet not found"))
        val image = (sheet.json["android_file_url"] as? String)?.substringAfter("/files/")?.let { files[it] }
            ?: return Reply(422, errors("Sheet has no image"))
        return export(r, "plan") { pdfOf(javax.imageio.ImageIO.read(image.inputStream())) }
    }

    /**
     * POST sheet_uploads (api/SheetUploadApi): keeps the upload, then processes its file (an image, read from the
     * file picker's storage by its handle, the file URL's last segment) into a floorplan named after it with one
     * sheet: the image, its size and its 256 px tiles (zipped as the cache warmer unpacks them). The processed
     * upload leaves the list (deleted_at); an unreadable file marks it has_errors.
     */
    private fun createSheetUpload(r: Request, projectId: UUID): Reply {
        @Suppress("UNCHECKED_CAST")
        val fields = r.body["sheet_upload"] as? Map<String, Any?> ?: r.body
        val upload = createRow(projectId, "sheet_uploads", fields + ("is_processed" to false) + ("has_errors" to false))
        val reply = Reply(201, upload.json.toMap())
        val image = (fields["file_url"] as? String)?.substringAfterLast('/')?.let { File(pickerStorage ?: return@let null, it) }
            ?.takeIf { it.isFile }?.let { javax.imageio.ImageIO.read(it) }
        upload.json["is_processed"] = true
        touch(upload)
        if (image == null) {
            upload.json["has_errors"] = true
            return reply
        }
        val name = (fields["name"] as String).substringBeforeLast('.')
        val plan = createRow(projectId, "floorplans", mapOf("name" to name, "description" to null, "folder_id" to fields["folder_id"], "is_name_confirmed" to true))
        val sheetId = UUID.randomUUID().toString()
        fun png(img: java.awt.image.BufferedImage) = ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
        val tile = 256
        val tiles = ByteArrayOutputStream().also { out ->
            java.util.zip.ZipOutputStream(out).use { zip ->
                for (c in 0 until (image.width + tile - 1) / tile) for (row in 0 until (image.height + tile - 1) / tile) {
                    zip.putNextEntry(java.util.zip.ZipEntry("${sheetId}_V1_0_${c}_$row.png"))
                    zip.write(png(image.getSubimage(c * tile, row * tile, minOf(tile, image.width - c * tile), minOf(tile, image.height - row * tile))))
                }
            }
        }.toByteArray()
        files["$sheetId.png"] = png(image)
        files["$sheetId-tiles.zip"] = tiles
        val base = "http://${r.header("Host")}/files/$sheetId"
        createRow(projectId, "sheets", mapOf("id" to sheetId, "name" to name, "version" to 1, "version_description" to null,
            "version_notes" to null, "has_conflicts" to false, "has_errors" to false, "thumb_url" to "$base.png",
            "android_file_url" to "$base.png", "file_url" to "$base-tile.png", "tiles_package_url" to "$base-tiles.zip",
            "file_width" to image.width, "file_height" to image.height, "android_file_width" to image.width,
            "android_file_height" to image.height, "original_width" to image.width, "original_height" to image.height,
            "tile_size" to tile, "rotate_degrees" to 0, "meters_per_pixel" to null, "pdf_width" to null, "pdf_height" to null,
            "text_content_url" to null, "floorplan_id" to plan.id))
        upload.json["deleted_at"] = time(upload.updatedAt)
        return reply
    }

    /** A one-page PDF showing [image] at its pixel size (its RGB samples Flate-compressed). */
    private fun pdfOf(image: java.awt.image.BufferedImage): ByteArray {
        val (w, h) = image.width to image.height
        val rgb = ByteArrayOutputStream().also { out ->
            java.util.zip.DeflaterOutputStream(out).use { z ->
                for (y in 0 until h) for (x in 0 until w) image.getRGB(x, y).let { z.write(it shr 16); z.write(it shr 8); z.write(it) }
            }
        }.toByteArray()
        return pdfPage(w, h, "<< /XObject << /Im0 5 0 R >> >>", "q $w 0 0 $h 0 0 cm /Im0 Do Q".toByteArray(),
            ("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 " +
                "/Filter /FlateDecode /Length ${rgb.size} >>\nstream\n").toByteArray() + rgb + "\nendstream".toByteArray())
    }

    /** A one-page PDF: [content] drawn on a [width] x [height] page with [resources], which name [more] (objects 5 on). */
    private fun pdfPage(width: Int, height: Int, resources: String, content: ByteArray, vararg more: ByteArray): ByteArray =
        pdfFile(listOf("<< /Type /Catalog /Pages 2 0 R >>".toByteArray(), "<< /Type /Pages /Kids [3 0 R] /Count 1 >>".toByteArray(),
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $width $height] /Resources $resources /Contents 4 0 R >>".toByteArray(),
            "<< /Length ${content.size} >>\nstream\n".toByteArray() + content + "\nendstream".toByteArray()) + more)

    /** A PDF file (version 1.4) of [objects] (numbered from 1, the catalog first) with the cross-reference table readers need. */
    private fun pdfFile(objects: List<ByteArray>): ByteArray {
        val out = ByteArrayOutputStream().apply { write("%PDF-1.4\n".toByteArray()) }
        val offsets = objects.mapIndexed { i, body -> out.size().also { out.write("${i + 1} 0 obj\n".toByteArray() + body + "\nendobj\n".toByteArray()) } }
        val xref = out.size()
        out.write(("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n" + offsets.joinToString("") { "%010d 00000 n \n".format(it) } +
            "trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toByteArray())
        return out.toByteArray()
    }

    /** POST /projects/{p}/tasks: the task the app made (its id, name, priority and other fields), numbered in the project. */
    private fun createTask(r: Request, me: User, projectId: UUID): Reply {
        @Suppress("UNCHECKED_CAST")
        val body = r.body["task"] as? Map<String, Any?> ?: r.body
        val id = (body["id"] as? String)?.let(UUID::fromString) ?: UUID.randomUUID()
        if (tasks.any { it.id == id }) return Reply(422, errors("has already been taken"))
        val now = stamp()
        val owner = (body["owner_user_id"] as? Number)?.toLong() ?: me.id
        val task = Task(id, projectId, body["name"] as String?, (body["priority"] as? Number)?.toInt() ?: 2,
            tasks.count { it.projectId == projectId } + 1L, owner, listOf(owner), now, now, (body - TASK_OWN).toMutableMap())
        tasks += task
        return Reply(201, taskJson(task))
    }

    /** POST tasks/{t}/export: the task's report (number, title, comments) as a PDF (export). */
    private fun exportTask(r: Request, taskId: UUID): Reply {
        val task = tasks.firstOrNull { it.id == taskId } ?: return Reply(404, errors("Task not found"))
        return export(r, "task") {
            pdf(listOf("Task #${task.sequenceNumber} ${task.name.orEmpty()}") +
                bubbles.filter { it.taskId == task.id && it.deletedAt == null }.mapNotNull { it.content })
        }
    }

    /**
     * POST report_templates/{id}/generate (api/ReportTemplateService): the project's task report after the template,
     * its open tasks a line each, rendered as a PDF, hosted under files/ and mailed to each recipient (the "recipients"
     * field, comma separated) as its link.
     */
    private fun generateReport(r: Request, project: Project, templateId: String): Reply {
        val template = rows.firstOrNull { it.projectId == project.id && it.table == "report_templates" && it.id.toString() == templateId }
            ?: return Reply(404, errors("Report template not found"))
        val to = (r.body["recipients"] as? String).orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        if (to.isEmpty()) return Reply(422, errors("Recipients can't be blank"))
        val name = "report-${token().take(12)}.pdf"
        files[name] = pdf(listOf("${template.json["name"]}: ${project.name}") + tasks.filter { it.projectId == project.id &&
            it.fields["deleted_at"] == null }.sortedBy { it.sequenceNumber }.map { "Task #${it.sequenceNumber} ${it.name.orEmpty()}" })
        to.forEach { mails += Mail(it, "report", "/files/$name") }
        return Reply(204)
    }

    /** POST forms/{id}/export: the form as it stands now (its sections, records and values) as a PDF (export). */
    private fun exportForm(r: Request, projectId: UUID, formId: String): Reply {
        val form = rows.firstOrNull { it.projectId == projectId && it.table == "forms" && it.id == formId && it.json["deleted_at"] == null }
            ?: return Reply(404, errors("Form not found"))
        return export(r, "form") { pdf(formLines(projectId, form)) }
    }

    /** The form's name, then each section's name and each record's name with its values, in ordinal order. */
    private fun formLines(projectId: UUID, form: Row): List<String> {
        fun children(table: String, parent: String, id: String) = rows.filter {
            it.projectId == projectId && it.table == table && it.json[parent] == id && it.json["deleted_at"] == null
        }.sortedBy { (it.json["ordinal"] as? Number)?.toInt() ?: 0 }
        fun named(table: String, id: Any?, key: String) = rows.firstOrNull { it.projectId == projectId && it.table == table && it.id == id }?.json?.get(key)
        fun value(input: Row): Any? = when (input.json["value_type"]) {
            "DataTypeValue" -> rows.firstOrNull { it.table == "data_type_values" && it.id == input.json["value_id"] }?.json?.let { v ->
                listOf("string_value", "text_value", "bigint_value", "decimal_value", "checkbox_value", "date_value", "datetime_value")
                    .firstNotNullOfOrNull { v[it] }?.let { if (it is Double && it % 1.0 == 0.0) it.toLong() else it } }
            "Attachment" -> named("attachments", input.json["value_id"], "name")
            "Floorplan" -> named("floorplans", input.json["value_id"], "name")
            "Signature" -> named("signatures", input.json["value_id"], "signing_as")
            else -> (input.json["user_id"] as? Number)?.let { id -> user(id.toLong())?.let { "${it.firstName} ${it.lastName}" } }
        }
        return listOf(form.json["name"].toString()) + children("form_sections", "form_id", form.id).flatMap { section ->
            listOf(section.json["name"].toString()) + children("form_section_records", "form_section_id", section.id).map { record ->
                val values = children("form_section_record_values", "form_section_record_id", record.id).flatMap {
                    children("form_section_record_input_values", "form_section_record_value_id", it.id).mapNotNull(::value)
                }
                "${record.json["name"]}: ${values.joinToString(", ")}"
            }
        }
    }

    /** A one-page PDF (Letter, Helvetica 12) showing [lines] top down. */
    internal fun pdf(lines: List<String>): ByteArray {
        val text = lines.mapIndexed { i, line ->
            val escaped = line.map { if (it.code < 256) it else '?' }.joinToString("").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
            "BT /F1 12 Tf 50 ${760 - 18 * i} Td ($escaped) Tj ET"
        }.joinToString("\n")
        return pdfPage(612, 792, "<< /Font << /F1 5 0 R >> >>", text.toByteArray(Charsets.ISO_8859_1),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>".toByteArray())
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

    /** A symbol markup, which the app sends without its symbol's own drawing, gets it from the markup symbols list by symbolId. */
    private fun fillSymbolDrawing(row: Row) {
        val data = row.json["data"] as? Map<*, *> ?: return
        val properties = data["properties"] as? Map<*, *> ?: return
        if (row.table != "markups" || properties["style"] != "symbol" || properties["markups"] != null) return
        val symbol = lists.getValue("markup_symbols").firstOrNull { it.json["id"] == properties["symbolId"] } ?: return
        val drawing = ((symbol.json["data"] as? Map<*, *>)?.get("properties") as? Map<*, *>)?.get("markups") ?: return
        row.json["data"] = data + ("properties" to properties + ("markups" to drawing))
    }

    /** PATCH rfis/{id}/reassign (RfiSaver's REASSIGN payload): the RFI goes to the given user by the given due date. */
    private fun reassignRfi(r: Request, row: Row): Reply {
        row.json["assignee_id"] = r.body["assignee_user_id"]
        row.json["due_date"] = r.body["due_date"]
        touch(row)
        return Reply(200, row.json)
    }

    private fun touch(row: Row) {
        row.updatedAt = stamp()
        row.json["updated_at"] = time(row.updatedAt)
    }

    /**
     * POST qr_codes/export (api/QrCodeExportService): the QR codes of the entities named (qr_export), links to them on
     * the web app, as a PDF with a page each (export).
     */
    private fun qrCodeExport(r: Request, projectId: UUID): Reply {
        if ("jid" in r.body) return export(r, "qr") { error("only polled") }
        val groups = mapOf("floorplan" to "plans", "task" to "tasks", "form" to "forms")
        val entities = ((r.body["qr_export"] as? Map<*, *>)?.get("entities") as? List<*>).orEmpty().map { it as Map<*, *> }
        if (entities.isEmpty() || entities.any { it["type"] !in groups }) return Reply(422, errors("Nothing to export"))
        return export(r, "qr") { qrCodesPdf(entities.map { "http://${r.header("Host")}/#/projects/$projectId/${groups[it["type"]]}/${it["id"]}" }) }
    }

    /** A PDF with an A4 page per link, each showing the link's QR code (its dark modules as filled squares). */
    private fun qrCodesPdf(links: List<String>): ByteArray {
        val objects = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>".toByteArray(),
            "<< /Type /Pages /Kids [${links.indices.joinToString(" ") { "${3 + 2 * it} 0 R" }}] /Count ${links.size} >>".toByteArray())
        for ((i, link) in links.withIndex()) {
            val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 0, 0)
            val size = 400.0 / matrix.width
            val squares = (0 until matrix.height).flatMap { y -> (0 until matrix.width).filter { matrix[it, y] }.map { x ->
                "%.2f %.2f %.2f %.2f re".format(Locale.ROOT, 97.5 + x * size, 742 - (y + 1) * size, size, size) } }
            val content = "0 g\n" + squares.joinToString("\n") + "\nf\n"
            objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents ${4 + 2 * i} 0 R >>".toByteArray()
            objects += "<< /Length ${content.length} >>\nstream\n${content}endstream".toByteArray()
        }
        return pdfFile(objects)
    }

    // ---------- projects ----------

    /** POST /projects: the app's new project (ProjectMapper's JSON, with its own id); the creator is its admin. */
    private fun createProject(r: Request, me: User): Reply {
        val name = (r.body["name"] as? String)?.trim()
        if (name.isNullOrEmpty()) return Reply(422, errors("Name can't be blank"))
        val id = (r.body["id"] as? String)?.let(UUID::fromString) ?: UUID.randomUUID()
        if (project(id) != null) return Reply(422, errors("Id has already been taken"))
        val now = stamp()
        val project = Project(id, name, r.body["address"] as String?, r.body["code"] as String?, now, now)
        project.settings.putAll(r.body.filterKeys { it in PROJECT_SETTINGS })
        projects += project
        val admin = Member(id, me.id, "admin", true, now).also { members += it }
        return Reply(201, projectJson(project, admin))
    }

    /** PATCH /projects/{id}: an admin changes the project's name, address, code or settings. */
    private fun updateProject(r: Request, project: Project, mine: Member): Reply {
        if (mine.role != "admin") return Reply(403, errors("Only admins can change the project"))
        if ("name" in r.body) project.name = (r.body["name"] as? String)?.takeIf { it.isNotBlank() } ?: return Reply(422, errors("Name can't be blank"))
        if ("address" in r.body) project.address = r.body["address"] as String?
        if ("code" in r.body) project.code = r.body["code"] as String?
        project.settings.putAll(r.body.filterKeys { it in PROJECT_SETTINGS })
        project.updatedAt = stamp()
        return Reply(200, projectJson(project, mine))
    }

    /** POST /projects/{id}/users/invite: adds the e-mail's user (a new, unconfirmed one if unknown) and mails the invitation. */
    private fun invite(r: Request, me: User, mine: Member): Reply {
        if (mine.role == "follower") return Reply(403, mapOf("errors" to listOf("Followers can't invite")))
        val email = (r.body["email"] as? String)?.trim().orEmpty()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return Reply(422, mapOf("errors" to listOf("Email is invalid")))
        val now = stamp()
        val user = users.firstOrNull { it.email.equals(email, ignoreCase = true) }
            ?: User(users.size + 1L, email, token(), "", "", null, null, null, null, null, null, "en", false, now, now).also { users += it }
        val member = members.firstOrNull { it.projectId == mine.projectId && it.userId == user.id }
        if (member?.deletedAt == null && member != null) return Reply(422, mapOf("errors" to listOf("User is already a member")))
        val role = r.body["role"] as? String ?: "member"
        val invited = member?.apply { this.role = role; approved = true; updatedAt = now; deletedAt = null }
            ?: Member(mine.projectId, user.id, role, true, now).also { members += it }
        mails += Mail(user.email, "invitation", token())
        return Reply(200, mapOf("users" to listOf(projectUserJson(user, invited))))
    }

    /** POST /projects/{id}/request_admin: a member asks for admin rights; each admin of the project is mailed. */
    private fun requestAdmin(me: User, mine: Member): Reply {
        if (mine.role == "admin") return Reply(422, errors("Already an admin"))
        members.filter { it.projectId == mine.projectId && it.role == "admin" && it.deletedAt == null }
            .forEach { mails += Mail(user(it.userId)!!.email, "admin_request", me.email) }
        return Reply(204)
    }

    /** PATCH (role, is_approved) or DELETE of a project member: admins change anyone, members only leave themselves. */
    private fun changeMember(r: Request, mine: Member, member: Member?): Reply {
        member ?: return Reply(404, errors("User not found"))
        val self = member === mine
        if (mine.role != "admin" && !(self && r.method == "DELETE")) return Reply(403, errors("Only admins can change members"))
        val admins = members.count { it.projectId == mine.projectId && it.role == "admin" && it.deletedAt == null }
        val demoted = r.method == "DELETE" || (r.body["role"] as? String ?: member.role) != "admin"
        if (member.role == "admin" && demoted && admins == 1) return Reply(422, mapOf("errors" to listOf("last admin")))
        member.updatedAt = stamp()
        if (r.method == "DELETE") {
            member.deletedAt = member.updatedAt
            return Reply(204)
        }
        (r.body["role"] as? String)?.let { member.role = it }
        (r.body["is_approved"] as? Boolean)?.let { member.approved = it }
        return Reply(200, projectUserJson(user(member.userId)!!, member))
    }

    // ---------- file storage ----------

    /** Temporary storage credentials for the signed-in user, valid for an hour. */
    private fun awsTokens(me: User): Reply {
        val key = AwsKey(me.id, "ASIA" + token().take(16).uppercase(), token(), token(), stamp().plusSeconds(3600))
        awsKeys += key
        return Reply(200, mapOf("access_key_id" to key.accessKeyId, "secret_access_key" to key.secret,
            "session_token" to key.sessionToken, "expires_at" to time(key.expiresAt)))
    }

    /** POST /encrypted_files: a record for a diagnostic report, with an RSA public key (PEM) to encrypt its AES key and IV. */
    private fun createEncryptedFile(me: User): Reply {
        val file = EncryptedFile(UUID.randomUUID(), me.id, KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair())
        encryptedFiles += file
        val pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(file.keys.public.encoded) +
            "\n-----END PUBLIC KEY-----\n"
        return Reply(201, mapOf("id" to file.id.toString(), "public_key" to pem, "asymmetric_encryption_algm" to "RSA"))
    }

    /** PATCH /encrypted_files/{id}: the report's storage URL and its encrypted AES key and IV. */
    private fun updateEncryptedFile(r: Request, me: User, id: String): Reply {
        val file = encryptedFiles.firstOrNull { it.id.toString() == id && it.userId == me.id } ?: return Reply(404, errors("Not found"))
        if (listOf("url", "encrypted_symmetric_key", "encrypted_symmetric_iv").any { r.body[it] !is String }) return Reply(422, errors("Missing fields"))
        file.upload = r.body
        return Reply(204)
    }

    /** PUT /<bucket>/<key>: stores the object; answers its MD5 as ETag, as S3 does. GET answers what was stored (the app downloads it again). */
    private fun putObject(ex: HttpExchange) {
        val raw = ex.requestBody.readBytes()
        val keyId = Regex("Credential=([^/]+)/").find(ex.requestHeaders.getFirst("Authorization").orEmpty())?.groupValues?.get(1)
        // Path-style (/<bucket>/<key>) or, as the app records its files' URLs, virtual-hosted (<bucket>.s3.<region>.amazonaws.com/<key>).
        val path = ex.requestHeaders.getFirst("Host").orEmpty().substringBefore(".s3.", "").let { if (it.isEmpty()) "" else "$it/" } +
            ex.requestURI.path.removePrefix("/")
        var content: ByteArray? = null
        val status = synchronized(lock) {
            val key = awsKeys.firstOrNull {
                it.accessKeyId == keyId && it.sessionToken == ex.requestHeaders.getFirst("x-amz-security-token") && it.expiresAt > Instant.now()
            }
            when {
                ex.requestMethod == "GET" -> storedObjects[path]?.let { content = it; 200 } ?: 404
                ex.requestMethod != "PUT" || '/' !in path -> 405
                key == null -> 403
                else -> {
                    val chunked = ex.requestHeaders.getFirst("x-amz-content-sha256").orEmpty().startsWith("STREAMING-")
                    val stored = if (chunked) unchunk(raw) else raw
                    storedObjects[path] = stored
                    ex.responseHeaders.add("ETag", MessageDigest.getInstance("MD5").digest(stored).joinToString("", "\"", "\"") { "%02x".format(it) })
                    200
                }
            }
        }
        ex.sendResponseHeaders(status, content?.size?.toLong() ?: -1)
        content?.let { ex.responseBody.write(it) }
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

    /** GET or DELETE /user_notifications/{id}: one of the user's notifications; a deleted one is kept with deleted_at for the sync list. */
    private fun userNotification(r: Request, me: User, id: String): Reply {
        val kept = lists.getValue("user_notifications")
        val at = kept.indexOfFirst { it.userId == me.id && it.json["id"] == id && it.json["deleted_at"] == null }
        if (at < 0) return Reply(404, errors("Not found"))
        if (r.method == "GET") return Reply(200, kept[at].json)
        if (r.method != "DELETE") return Reply(404, errors("Not found"))
        val now = stamp()
        kept[at] = Listed(me.id, now, kept[at].json + mapOf("deleted_at" to time(now), "updated_at" to time(now)))
        return Reply(204)
    }

    /** GET /marketing_config: the legal documents' links by language (PDFs this server hosts) and whether GDPR applies. */
    private fun marketingConfig(r: Request): Reply {
        val docs = listOf("subscription_agreement" to "Subscription agreement", "privacy_notice" to "Privacy notice",
            "service_description" to "Service description").associate { (key, title) ->
            files.getOrPut("$key.pdf") { pdf(listOf(title)) }
            key to "http://${r.header("Host")}/files/$key.pdf"
        }
        return Reply(200, mapOf("docs" to mapOf("en" to docs), "is_gdpr" to true))
    }

    /** POST /current_user/devices: keeps the device's push registration id for the user. */
    private fun registerDevice(r: Request, me: User): Reply {
        val id = (r.body["registration_id"] as? String)?.takeIf { it.isNotBlank() } ?: return Reply(422, errors("Registration id can't be blank"))
        devices.getOrPut(me.id) { mutableSetOf() } += id
        return Reply(204)
    }

    /** POST /current_user/request_demo: the request is mailed to the sales team (the mail's token names who asked). */
    private fun requestDemo(r: Request, me: User): Reply {
        if (listOf("first_name", "last_name").any { (r.body[it] as? String).isNullOrBlank() }) return Reply(422, errors("Name can't be blank"))
        mails += Mail("sales@vendor.example", "demo_request", me.email)
        return Reply(204)
    }

    /** PATCH /current_user: the user's own profile fields (UserMapper's names); names can't be blank. */
    private fun updateProfile(r: Request, me: User): Reply {
        fun text(key: String) = (r.body[key] as String?)?.trim()
        if (listOf("first_name", "last_name").any { it in r.body && text(it).isNullOrEmpty() }) return Reply(422, errors("Name can't be blank"))
        if ("first_name" in r.body) me.firstName = text("first_name")!!
        if ("last_name" in r.body) me.lastName = text("last_name")!!
        if ("job_title" in r.body) me.jobTitle = text("job_title")
        if ("company" in r.body) me.company = text("company")
        if ("phone_number" in r.body) me.phoneNumber = text("phone_number")
        (r.body["email_notifications"] as? String)?.let { me.emailNotifications = it }
        (r.body["sync_scheme"] as? String)?.let { me.syncScheme = it }
        me.updatedAt = stamp()
        return Reply(200, userJson(me))
    }

    // ---------- JSON shapes (names from the app's JSON models) ----------

    private fun userJson(u: User): MutableMap<String, Any?> = linkedMapOf(
        "id" to u.id, "first_name" to u.firstName, "last_name" to u.lastName, "email" to u.email,
        "company" to u.company, "job_title" to u.jobTitle, "phone_number" to u.phoneNumber, "photo_url" to null,
        "language" to u.language, "email_notifications" to u.emailNotifications, "sync_scheme" to u.syncScheme,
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
        put("user_deleted_at", m.deletedAt?.let(::time))
        putAll(m.fields)
    }

    private fun projectJson(p: Project, m: Member): Map<String, Any?> = linkedMapOf(
        "id" to p.id.toString(), "name" to p.name, "address" to p.address, "anchor_region" to "US",
        "currency" to "USD", "tz_name" to "UTC", "plan_name" to "Basic", "man_power_units" to "man-hours",
        "measurement_units" to "imperial", "is_premium" to false, "is_3d_bim_enabled" to false,
        "is_forms_enabled" to true, "is_mobile_location_creation_enabled" to true, "is_pm_enabled" to true,
        "is_submittals_enabled" to true, "has_specs" to false, "is_tasks_enabled" to true,
        "is_task_status_enabled" to true, "is_photo_attachments_enabled" to true,
        "is_plan_text_search_enabled" to false, "is_email_notifications_enabled" to true,
        "is_analytics_enabled" to false, "prompt_effort_on_complete" to false, "sheets_limit" to null,
        "min_verified_at_days" to 0, "min_api_version" to null, "code" to p.code,
        "role" to m.role, "pm_role" to null, "pm_group_id" to null, "is_approved" to m.approved,
        "project_attributes" to emptyList<Any>(), "user_deleted_at" to m.deletedAt?.let(::time),
        "created_at" to time(p.createdAt), "updated_at" to time(p.updatedAt),
        "device_created_at" to time(p.createdAt), "device_updated_at" to time(p.updatedAt),
        "archived_at" to null, "blocked_at" to null, "deleted_at" to null,
    ) + p.settings + m.fields

    private fun taskJson(t: Task): Map<String, Any?> = linkedMapOf(
        "id" to t.id.toString(), "name" to t.name, "priority" to t.priority, "sequence_number" to t.sequenceNumber,
        "pos_x" to null, "pos_y" to null, "is_local" to false, "cost_value" to null, "man_power_value" to null,
        "project_id" to t.projectId.toString(), "status_id" to null, "team_id" to null, "location_id" to null,
        "floorplan_id" to null, "owner_user_id" to t.ownerUserId, "user_ids" to t.watcherIds,
        "created_at" to time(t.createdAt), "updated_at" to time(t.updatedAt),
        "device_created_at" to time(t.createdAt), "device_updated_at" to time(t.updatedAt),
        "start_at" to null, "end_at" to null, "verified_at" to null, "fixed_at" to null, "deleted_at" to null,
    ).apply { putAll(t.fields) }

    private fun bubbleJson(b: Bubble): Map<String, Any?> = linkedMapOf(
        "id" to b.id.toString(), "content" to b.content, "kind" to b.kind, "thumb_url" to null, "file_url" to null,
        "original_url" to null, "flattened_file_url" to null, "latitude" to null, "longitude" to null,
        "project_id" to b.projectId.toString(), "task_id" to b.taskId.toString(), "user_id" to b.userId,
        "attachment_id" to null, "created_at" to time(b.createdAt), "updated_at" to time(b.updatedAt),
        "device_created_at" to b.deviceCreatedAt, "device_updated_at" to b.deviceUpdatedAt,
        "deleted_at" to b.deletedAt?.let(::time),
    ).apply { putAll(b.files) }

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
        /** The project's fields that its admin sets, beside name, address and code (ProjectMapper's names). */
        val PROJECT_SETTINGS = setOf("currency", "tz_name", "man_power_units", "measurement_units", "is_email_notifications_enabled",
            "prompt_effort_on_complete", "sheets_limit", "min_verified_at_days")
        /** A bubble's file fields, kept as the app sent them. */
        val BUBBLE_FILES = setOf("thumb_url", "file_url", "original_url", "flattened_file_url", "latitude", "longitude", "attachment_id")
        /** A task's fields that the server sets itself or keeps typed. */
        val TASK_OWN = setOf("id", "project_id", "name", "priority", "sequence_number", "created_at", "updated_at")
        val NON_PROJECT_LISTS = listOf("markup_symbols", "markup_symbol_categories", "markup_symbol_category_symbols", "user_notifications")
        val ROOTS = NON_PROJECT_LISTS.toSet() + setOf("app_config", "marketing_config", "files", "aws_tokens", "encrypted_files", "sign_in", "sign_up", "sign_out", "refresh_access_token", "current_user", "users", "projects")
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
        fun time(i: Instant): String = TIME.format(i)
    }
}
