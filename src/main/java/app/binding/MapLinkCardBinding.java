/*
 * Binds an existing card view, rooted at a MaterialCardView, to its offline and online map frames,
 * its link text and an overlay view. There is no inflate method. PhotoLinkBottomSheetBinding
 * reaches this class by binding its map_layout child, so the card is inflated as part of that
 * parent layout. cardView and rootView refer to the same card.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.cydalio.app.R;

public final class MapLinkCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final FrameLayout mapOfflineLayout;

  @NonNull
  public final FrameLayout mapOnlineLayout;

  @NonNull
  public final TextView mapsLinkTv;

  @NonNull
  public final View overlay;

  private MapLinkCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull FrameLayout mapOfflineLayout,
      @NonNull FrameLayout mapOnlineLayout, @NonNull TextView mapsLinkTv, @NonNull View overlay) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.mapOfflineLayout = mapOfflineLayout;
    this.mapOnlineLayout = mapOnlineLayout;
    this.mapsLinkTv = mapsLinkTv;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapLinkCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException
      // before a missing id could be reported.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.map_offline_layout;
      FrameLayout mapOfflineLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapOfflineLayout == null) {
        break missingId;
      }

      id = R.id.map_online_layout;
      FrameLayout mapOnlineLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapOnlineLayout == null) {
        break missingId;
      }

      id = R.id.maps_link_tv;
      TextView mapsLinkTv = ViewBindings.findChildViewById(rootView, id);
      if (mapsLinkTv == null) {
        break missingId;
      }

      id = R.id.overlay;
      // overlay is typed only as View, so a view of any class with this id satisfies the check.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      return new MapLinkCardBinding((MaterialCardView) rootView, cardView, mapOfflineLayout,
          mapOnlineLayout, mapsLinkTv, overlay);
    }
    // id here is the last one tried. For example, if both map frames exist but maps_link_tv does
    // not, the message names maps_link_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
