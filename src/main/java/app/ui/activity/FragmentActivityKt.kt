/*
 * Looks up a fragment by tag, cast to the caller's expected type.
 */
package app.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun <F: Fragment> FragmentActivity.findFragment(tag: String?): F? {
    return supportFragmentManager.findFragmentByTag(tag) as F?
}
