package app.plans.base

import net.cydalio.app.ui.lib.Group

/**
 * Labels the plan list needs: thirty-four strings, two ints and the group; implementers must
 * supply every one.
 */
interface PlanListLabels {

    val planListString01: String

    val planListString02: String

    val planListString03: String

    val planListString04: String

    val planListString05: String

    val planListString06: String

    val planListString07: String

    val planListString08: String

    val planListInt01: Int

    val planListString09: String

    val planListString10: String

    val planListString11: String

    val planListString12: String

    /**
     * Same property as PlanListView.group, so one object can implement both.
     */
    val group: Group

    val planListString13: String

    val planListString14: String

    val planListString15: String

    val planListString16: String

    val planListString17: String

    val planListString18: String

    val planListString19: String

    val planListString20: String

    val planListString21: String

    val planListString22: String

    val planListString23: String

    val planListString24: String

    val planListString25: String

    val planListString26: String

    val planListString27: String

    val planListString28: String

    val planListString29: String

    val planListString30: String

    val planListInt02: Int

    val planListString31: String

    val planListString32: String

    val planListString33: String

    val planListString34: String
}
