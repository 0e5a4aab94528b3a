package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.hbb20.CountryCodePicker;

/**
 * Wraps a layout whose root is itself the country code picker, so getRoot and picker return the
 * same object.
 */
public final class CountryCodePickerBinding implements ViewBinding {
  @NonNull
  private final CountryCodePicker rootView;

  @NonNull
  public final CountryCodePicker picker;

  private CountryCodePickerBinding(@NonNull CountryCodePicker rootView,
      @NonNull CountryCodePicker picker) {
    this.rootView = rootView;
    this.picker = picker;
  }

  @Override
  @NonNull
  public CountryCodePicker getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryCodePickerBinding bind(@NonNull View rootView) {
    // A null root is rejected up front, since casting null would succeed and let it through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws if the bound view is of any other type.
    CountryCodePicker picker = (CountryCodePicker) rootView;

    return new CountryCodePickerBinding((CountryCodePicker) rootView, picker);
  }
}
