/*
 * Start command for the stand-in of the app's backend (StandInServer): serves on 127.0.0.1 and seeds
 * one demo user with two projects, their project users and tasks. Usage: StandInServerMain [port]
 */
@file:JvmName("StandInServerMain")

package stubs.server

fun main(args: Array<String>) {
    val server = StandInServer()
    val demo = server.addUser("demo@example.com", "demo-password", "Dana", "Demo", "Demo Builders")
    val colleague = server.addUser("sam@example.com", "sam-password", "Sam", "Site", "Demo Builders")
    for ((name, address) in listOf("Riverside Tower" to "1 River Rd", "Harbor Clinic" to "20 Quay St")) {
        val project = server.addProject(name, address)
        server.addProjectUser(project, demo, "admin")
        server.addProjectUser(project, colleague, "member")
        server.addTask(project, "Check $name site access", demo, priority = 1)
        server.addTask(project, "Review $name drawings", colleague)
    }
    val port = server.start(args.firstOrNull()?.toInt() ?: 0)
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("Stand-in server on http://127.0.0.1:$port (demo@example.com / demo-password)")
}
