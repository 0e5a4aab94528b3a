package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.cydalio.app.R;

/**
 * Binding of fw_dialog_invalid_model: the root is the error message text itself.
 */
public final class FwDialogInvalidModelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView errorMessage;

  private FwDialogInvalidModelBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
    this.errorMessage = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FwDialogInvalidModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_dialog_invalid_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FwDialogInvalidModelBinding((TextView) root);
  }
}
