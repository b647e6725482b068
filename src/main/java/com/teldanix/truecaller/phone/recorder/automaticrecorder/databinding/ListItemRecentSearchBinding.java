/*
 * Gives typed access to the three id'd views of a recent-search row: its text, its time and a
 * remove button. inflate builds the row from the layout, and bind wraps one already inflated; both
 * go through ViewDataBinding, and ListItemRecentSearchBindingImpl finds the views by id and passes
 * them to the protected constructor, which fills the final fields.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.R;

/**
 * Typed holder for R.layout.list_item_recent_search: a recent search's text and time with a
 * remove button.
 */
public abstract class ListItemRecentSearchBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnRemove;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  /**
   * View arguments in alphabetical field order. tvName and tvTime share a type, so a subclass that
   * swaps them would still compile.
   */
  protected ListItemRecentSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnRemove, TextView tvName, TextView tvTime) {
    // The Impl passes 0 local fields, since the layout observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemove = btnRemove;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @NonNull
  public static ListItemRecentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root at once; with false, root is only used to
    // build its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemRecentSearchBinding>inflateInternal(inflater, R.layout.list_item_recent_search, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemRecentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload with DataBindingUtil's default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemRecentSearchBinding>inflateInternal(inflater, R.layout.list_item_recent_search, null, false, component);
  }

  /**
   * The view must be the root of an inflated list_item_recent_search.
   */
  public static ListItemRecentSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemRecentSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the superclass result, looked up by this layout id, to this type.
    return (ListItemRecentSearchBinding)bind(component, view, R.layout.list_item_recent_search);
  }
}
