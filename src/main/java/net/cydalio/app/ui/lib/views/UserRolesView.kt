package net.cydalio.app.ui.lib.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import android.widget.RadioGroup
import net.cydalio.app.R

/**
 * Radio choice of the role an invited user gets: admin, member or follower. Roles the inviter may
 * not grant are disabled; every change of the choice goes to [roleSelectionListener].
 */
class UserRolesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {

    interface RoleSelectionListener {
        fun onAdminSelected()
        fun onMemberSelected()
        fun onFollowerSelected()
        fun onSelectionCleared()
    }

    var roleSelectionListener: RoleSelectionListener? = null

    private val admin = addRole(R.string.fw_admin)
    private val member = addRole(R.string.fw_member)
    private val follower = addRole(R.string.fw_follower)

    init {
        orientation = VERTICAL
        setOnCheckedChangeListener { _, checkedId ->
            val listener = roleSelectionListener ?: return@setOnCheckedChangeListener
            when (checkedId) {
                admin.id -> listener.onAdminSelected()
                member.id -> listener.onMemberSelected()
                follower.id -> listener.onFollowerSelected()
                else -> listener.onSelectionCleared()
            }
        }
    }

    private fun addRole(textRes: Int): RadioButton =
        RadioButton(context).apply {
            id = generateViewId()
            setText(textRes)
            addView(this)
        }

    fun setAllowedRoles(adminAllowed: Boolean, memberAllowed: Boolean, followerAllowed: Boolean) {
        admin.isEnabled = adminAllowed
        member.isEnabled = memberAllowed
        follower.isEnabled = followerAllowed
    }

    fun selectMember() = check(member.id)

    fun selectFollower() = check(follower.id)

    fun clearSelection() = clearCheck()
}
