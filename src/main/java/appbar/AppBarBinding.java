package appbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import net.cydalio.app.R;

/**
 * Binds the included fw_app_toolbar layout, whose root is the Toolbar itself.
 */
public final class AppBarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar fwAppToolbar;

  private AppBarBinding(@NonNull Toolbar rootView, @NonNull Toolbar fwAppToolbar) {
    this.rootView = rootView;
    this.fwAppToolbar = fwAppToolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_app_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarBinding bind(@NonNull View rootView) {
    Toolbar fwAppToolbar = (Toolbar) rootView;
    return new AppBarBinding(fwAppToolbar, fwAppToolbar);
  }
}
