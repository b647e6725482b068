/*
 * Gives typed access to the list_item_recent layout: a text tv and a RecyclerView rvDetail.
 * Callers inflate the layout through one of the inflate overloads, or wrap an already inflated
 * view with bind. The short overloads add the default binding component and forward to the longer
 * ones, which give the layout id to ViewDataBinding. The subclass sets both final fields once from
 * the view tree.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.R;

public abstract class ListItemRecentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvDetail;

  @NonNull
  public final TextView tv;

  /**
   * Only subclasses call this. The base class tracks _localFieldCount observable fields, and the
   * two views are kept exactly as given.
   */
  protected ListItemRecentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvDetail, TextView tv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvDetail = rvDetail;
    this.tv = tv;
  }

  @NonNull
  public static ListItemRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree joins root. Otherwise root only supplies layout
    // parameters, or none when it is null.
    return ViewDataBinding.<ListItemRecentBinding>inflateInternal(inflater, R.layout.list_item_recent, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemRecentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attachment, so the root has no container layout parameters.
    return ViewDataBinding.<ListItemRecentBinding>inflateInternal(inflater, R.layout.list_item_recent, null, false, component);
  }

  public static ListItemRecentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemRecentBinding bind(@NonNull View view, @Nullable Object component) {
    // Assumes view was inflated from list_item_recent; the layout id picks the binding before the
    // cast.
    return (ListItemRecentBinding)bind(component, view, R.layout.list_item_recent);
  }
}
