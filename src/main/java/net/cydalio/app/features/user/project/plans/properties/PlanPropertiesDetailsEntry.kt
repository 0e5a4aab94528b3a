/*
 * A plan detail row: a label, an optional value and its kind.
 */
package net.cydalio.app.features.user.project.plans.properties

data class PlanPropertiesDetailsEntry(val name:String, val value:String?, val type: Type){
    enum class Type {
        NAME, DESCRIPTION
    }
}
