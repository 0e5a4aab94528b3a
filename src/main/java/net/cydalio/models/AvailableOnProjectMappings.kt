package net.cydalio.models

/** Marks a model that the project mappings carry (a project-scoped model). */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class AvailableOnProjectMappings
