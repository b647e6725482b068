/*
 * Gives typed access to the list_item_contact_root layout: a heading text tv and a RecyclerView
 * rvDetail. Instances come from the inflate overloads or from bind on an already inflated view.
 * The short overloads add DataBindingUtil's default component and forward to the longer ones,
 * which pass the layout id to ViewDataBinding. Both fields are final and set once by the subclass
 * constructor.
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

public abstract class ListItemContactRootBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvDetail;

  @NonNull
  public final TextView tv;

  /**
   * Only subclasses call this. _localFieldCount is the number of observable fields the base class
   * tracks, and the views are stored as passed.
   */
  protected ListItemContactRootBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvDetail, TextView tv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvDetail = rvDetail;
    this.tv = tv;
  }

  @NonNull
  public static ListItemContactRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemContactRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated tree to root. With false, root only contributes layout
    // parameters, and with null it contributes nothing.
    return ViewDataBinding.<ListItemContactRootBinding>inflateInternal(inflater, R.layout.list_item_contact_root, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemContactRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemContactRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no container layout parameters are applied to the root.
    return ViewDataBinding.<ListItemContactRootBinding>inflateInternal(inflater, R.layout.list_item_contact_root, null, false, component);
  }

  public static ListItemContactRootBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemContactRootBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being inflated from list_item_contact_root, whose layout id selects
    // the binding class.
    return (ListItemContactRootBinding)bind(component, view, R.layout.list_item_contact_root);
  }
}
