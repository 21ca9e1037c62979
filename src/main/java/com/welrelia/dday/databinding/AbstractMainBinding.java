/*
 * Gives the main screen's binding a typed reference to its bottom navigation bar, filled in by the
 * concrete subclass's constructor.
 */
package com.welrelia.dday.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

public abstract class AbstractMainBinding extends ViewDataBinding {
  @NonNull
  public final AHBottomNavigation navigation;

  /**
   * The container and toolbar are accepted to match the subclass's call, but only navigation is
   * kept as a field.
   */
  protected AbstractMainBinding(@Nullable Object bindingParams,  View root,
      int localFieldCount, @NonNull FrameLayout container,
      @NonNull AHBottomNavigation navigation, @NonNull View toolbar) {
    super(bindingParams, root, localFieldCount);
    this.navigation = navigation;
  }

}
