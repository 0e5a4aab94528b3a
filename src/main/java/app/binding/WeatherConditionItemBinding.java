/*
 * Inflates or binds a list-style item inside a LinearLayout root, holding an icon, a title, a
 * description and a chevron image. bind checks four IDs in order and throws on the first missing
 * one. The root itself is exposed both by getRoot and as container, without a lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class WeatherConditionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView chevRightIconView;

  /**
   * Same object as the root. It is taken by casting rather than by ID, so it can never be reported
   * missing.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView descView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  private WeatherConditionItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView chevRightIconView, @NonNull LinearLayout container,
      @NonNull TextView descView, @NonNull ImageView iconView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.chevRightIconView = chevRightIconView;
    this.container = container;
    this.descView = descView;
    this.iconView = iconView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherConditionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherConditionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the item root. A parent only supplies layout params,
    // and attaching by hand with attachToParent true requires parent to be non-null.
    View root = inflater.inflate(R.layout.weather_condition_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherConditionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // These IDs are camelCase, unlike the snake_case IDs of the other layouts, so the R.id names
      // must match exactly as written.
      id = R.id.chevRightIconView;
      ImageView chevRightIconView = ViewBindings.findChildViewById(rootView, id);
      if (chevRightIconView == null) {
        break missingId;
      }

      // The cast runs after the first lookup succeeds. A non-LinearLayout root with a missing
      // chevron therefore reports the missing ID rather than a ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.descView;
      TextView descView = ViewBindings.findChildViewById(rootView, id);
      if (descView == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new WeatherConditionItemBinding((LinearLayout) rootView, chevRightIconView, container,
          descView, iconView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
