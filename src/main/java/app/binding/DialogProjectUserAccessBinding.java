/*
 * Holds typed references to the views of the fw_dialog_project_user_access layout, whose root is a
 * ScrollView. Both inflate overloads end in bind. bind looks up the eight children by id in a
 * fixed order. It then either builds the binding through the private constructor or throws a
 * NullPointerException naming the first id it could not find. The fields are final and set once,
 * so they keep pointing at the views found during bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class DialogProjectUserAccessBinding implements ViewBinding {
  /**
   * getRoot returns this already typed as ScrollView, so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Bound from R.id.accessAdmin. The ids drop the Layout and Text suffixes of the field names, so
   * adminText comes from R.id.admin.
   */
  @NonNull
  public final LinearLayout accessAdminLayout;

  @NonNull
  public final LinearLayout accessFollowerLayout;

  @NonNull
  public final LinearLayout accessMemberLayout;

  @NonNull
  public final TextView adminText;

  @NonNull
  public final TextView followerText;

  @NonNull
  public final TextView learnMoreText;

  @NonNull
  public final TextView memberText;

  @NonNull
  public final TextView projectAccessTitle;

  private DialogProjectUserAccessBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout accessAdminLayout, @NonNull LinearLayout accessFollowerLayout,
      @NonNull LinearLayout accessMemberLayout, @NonNull TextView adminText,
      @NonNull TextView followerText, @NonNull TextView learnMoreText,
      @NonNull TextView memberText, @NonNull TextView projectAccessTitle) {
    this.rootView = rootView;
    this.accessAdminLayout = accessAdminLayout;
    this.accessFollowerLayout = accessFollowerLayout;
    this.accessMemberLayout = accessMemberLayout;
    this.adminText = adminText;
    this.followerText = followerText;
    this.learnMoreText = learnMoreText;
    this.memberText = memberText;
    this.projectAccessTitle = projectAccessTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProjectUserAccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProjectUserAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root rather than parent, and
    // bind needs that root. parent still supplies layout params, and it must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fw_dialog_project_user_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProjectUserAccessBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing child to report its id.
    int id;
    missingId: {
      id = R.id.accessAdmin;
      // findChildViewById searches below rootView. Its generic result is cast on assignment, so a
      // view of the wrong type throws ClassCastException instead of reaching the missing-id
      // report.
      LinearLayout accessAdminLayout = ViewBindings.findChildViewById(rootView, id);
      if (accessAdminLayout == null) {
        break missingId;
      }

      id = R.id.accessFollower;
      LinearLayout accessFollowerLayout = ViewBindings.findChildViewById(rootView, id);
      if (accessFollowerLayout == null) {
        break missingId;
      }

      id = R.id.accessMember;
      LinearLayout accessMemberLayout = ViewBindings.findChildViewById(rootView, id);
      if (accessMemberLayout == null) {
        break missingId;
      }

      id = R.id.admin;
      TextView adminText = ViewBindings.findChildViewById(rootView, id);
      if (adminText == null) {
        break missingId;
      }

      id = R.id.follower;
      TextView followerText = ViewBindings.findChildViewById(rootView, id);
      if (followerText == null) {
        break missingId;
      }

      id = R.id.learn_more;
      TextView learnMoreText = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreText == null) {
        break missingId;
      }

      id = R.id.member;
      TextView memberText = ViewBindings.findChildViewById(rootView, id);
      if (memberText == null) {
        break missingId;
      }

      id = R.id.project_access_title;
      TextView projectAccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (projectAccessTitle == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout root is not a ScrollView.
      return new DialogProjectUserAccessBinding((ScrollView) rootView, accessAdminLayout,
          accessFollowerLayout, accessMemberLayout, adminText, followerText, learnMoreText,
          memberText, projectAccessTitle);
    }
    // Only a break reaches this line, so id is the lookup that returned null. getResourceName
    // renders it as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
