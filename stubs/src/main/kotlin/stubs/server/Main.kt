/*
 * Start command for the stand-in of the app's backend (StandInServer): serves on 127.0.0.1 and seeds
 * one demo user with two projects, their project users and tasks, and one row of each kind that the app's
 * tabs show (Seeds.kt), so the app run against it alone shows every tab with content. Usage: StandInServerMain [port]
 */
@file:JvmName("StandInServerMain")

package stubs.server

fun main(args: Array<String>) {
    val server = StandInServer()
    val port = server.start(args.firstOrNull()?.toInt() ?: 0)
    val demo = server.addUser("demo@example.com", "demo-password", "Dana", "Demo", "Demo Builders")
    val colleague = server.addUser("sam@example.com", "sam-password", "Sam", "Site", "Demo Builders")
    for ((name, address) in listOf("Riverside Tower" to "1 River Rd", "Harbor Clinic" to "20 Quay St")) {
        val project = server.addProject(name, address)
        server.addProjectUser(project, demo, "admin")
        server.addProjectUser(project, colleague, "member")
        server.setProjectFields(project, mapOf("has_specs" to true, "is_3d_bim_enabled" to true))
        val statuses = server.seedTaskSetup(project, demo)
        server.addTask(project, "Check $name site access", demo, priority = 1, fields = mapOf("status_id" to statuses.getValue("Open").toString()))
        server.addTask(project, "Review $name drawings", colleague, fields = mapOf("status_id" to statuses.getValue("Done").toString()))
        server.seedPlan(project, "A-101", "Ground floor", server.seedFolder(project, "Architecture"), versions = 2, text = sheetText("LOBBY", "STAIR"))
        server.seedAttachment(project, demo, "Site survey.pdf", folder = server.seedFolder(project, "Surveys", "attachment"))
        server.seedAttachment(project, demo, "Entrance.png", "photo")
        server.seedFormTemplate(project, demo).form("Daily report 1")
        val group = server.seedPmGroup(project, demo)
        server.seedRfi(project, demo, "Stair width", group, mapOf("question" to "Which width?", "status" to "submitted", "rfi_number" to 1))
        server.seedSubmittalAction(project, demo, server.seedSubmittal(project, demo, "Curtain wall", group), "requested", mapOf("assignee_user_id" to colleague))
        server.seedSpecSection(project, demo, "08 71 00", "Door hardware", "Locks and hinges")
        server.seedBim(project, demo, "Core", glb("wall-1"), """{"metaObjects":[{"id":"wall-1","name":"North wall","type":"IfcWall","parent":null}]}""", 1)
        server.seedChecklistTemplate(project, demo, "Handover", listOf("Clean site", "Hand keys"))
        server.seedTeam(project, "Glaziers")
        server.seedLocation(project, demo, "Level 1")
        server.seedEntityTag(project, demo, "Facade")
    }
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("Stand-in server on http://127.0.0.1:$port (demo@example.com / demo-password)")
}
