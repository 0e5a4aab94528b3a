/*
 * Inflates photo_link_bottom_sheet and exposes its LinearLayout root with header texts, a list, a
 * location layout, timestamp and uploader texts, and a map card bound through MapLinkCardBinding.
 * bind looks up eight child ids in a fixed order and throws, naming the first one absent. The map
 * card adds a second level of checks. Once map_layout is found, MapLinkCardBinding.bind requires
 * the card root and its own four children, and throws its own missing-id exception if any of them
 * is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.cydalio.app.R;

public final class PhotoLinkBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detailsHeader;

  @NonNull
  public final TextView linksHeader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView locationHeader;

  @NonNull
  public final LinearLayout locationLayout;

  /**
   * A nested binding over the map_layout view; its views are reached as mapLayout.cardView and so
   * on.
   */
  @NonNull
  public final MapLinkCardBinding mapLayout;

  @NonNull
  public final TextView timestampText;

  @NonNull
  public final TextView uploadedByText;

  private PhotoLinkBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detailsHeader, @NonNull TextView linksHeader,
      @NonNull RecyclerView recyclerView, @NonNull TextView locationHeader,
      @NonNull LinearLayout locationLayout, @NonNull MapLinkCardBinding mapLayout,
      @NonNull TextView timestampText, @NonNull TextView uploadedByText) {
    this.rootView = rootView;
    this.detailsHeader = detailsHeader;
    this.linksHeader = linksHeader;
    this.recyclerView = recyclerView;
    this.locationHeader = locationHeader;
    this.locationLayout = locationLayout;
    this.mapLayout = mapLayout;
    this.timestampText = timestampText;
    this.uploadedByText = uploadedByText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoLinkBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoLinkBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, inflate returns the new root. Until the optional addView, parent
    // only contributes layout params.
    View root = inflater.inflate(R.layout.photo_link_bottom_sheet, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoLinkBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.details_header;
      TextView detailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (detailsHeader == null) {
        break missingId;
      }

      id = R.id.links_header;
      TextView linksHeader = ViewBindings.findChildViewById(rootView, id);
      if (linksHeader == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.location_header;
      TextView locationHeader = ViewBindings.findChildViewById(rootView, id);
      if (locationHeader == null) {
        break missingId;
      }

      id = R.id.location_layout;
      LinearLayout locationLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationLayout == null) {
        break missingId;
      }

      id = R.id.map_layout;
      // Looked up as a plain View because MapLinkCardBinding.bind does its own cast to
      // MaterialCardView.
      View mapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }
      // A missing child inside the card throws from MapLinkCardBinding.bind with that child's
      // name, for example overlay. This happens before timestamp_tv and uploaded_by are checked.
      MapLinkCardBinding binding_mapLayout = MapLinkCardBinding.bind(mapLayout);

      id = R.id.timestamp_tv;
      TextView timestampText = ViewBindings.findChildViewById(rootView, id);
      if (timestampText == null) {
        break missingId;
      }

      id = R.id.uploaded_by;
      TextView uploadedByText = ViewBindings.findChildViewById(rootView, id);
      if (uploadedByText == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a LinearLayout, with all children present,
      // fails with ClassCastException here.
      return new PhotoLinkBottomSheetBinding((LinearLayout) rootView, detailsHeader, linksHeader,
          recyclerView, locationHeader, locationLayout, binding_mapLayout, timestampText,
          uploadedByText);
    }
    // id is the last one tried at this level. For example, if only uploaded_by is missing, every
    // earlier lookup passes and the message names uploaded_by.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
