/*
 * Gives typed access to the four id'd views of a detail-history row. inflate builds the row from
 * the layout, and bind wraps a row that is already inflated; both hand off to ViewDataBinding, and
 * ListItemRecentDetailBindingImpl then finds the views by id and passes them to the protected
 * constructor, which fills the final fields. The overloads without a component argument use
 * DataBindingUtil's default component.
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
 * Typed holder for R.layout.list_item_recent_detail: one call of the detail history with its type
 * icon, status text, time and a recording icon.
 */
public abstract class ListItemRecentDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imgRecorder;

  @NonNull
  public final AppCompatImageView imgStatus;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  /**
   * View arguments in alphabetical field order. Two pairs share a type, so a subclass that swaps
   * them would still compile.
   */
  protected ListItemRecentDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imgRecorder, AppCompatImageView imgStatus, TextView tvStatus,
      TextView tvTime) {
    // The local field count is the number of observables the binding watches; the Impl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgRecorder = imgRecorder;
    this.imgStatus = imgStatus;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
  }

  @NonNull
  public static ListItemRecentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root at once; with false, root is only used to
    // build the row's layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemRecentDetailBinding>inflateInternal(inflater, R.layout.list_item_recent_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemRecentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the root element's layout_ attributes have nothing to resolve against
    // until the caller adds the view.
    return ViewDataBinding.<ListItemRecentDetailBinding>inflateInternal(inflater, R.layout.list_item_recent_detail, null, false, component);
  }

  /**
   * The view must be the root of an inflated list_item_recent_detail.
   */
  public static ListItemRecentDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemRecentDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass looks up the binding for this view and layout id, and the cast narrows it to
    // this type.
    return (ListItemRecentDetailBinding)bind(component, view, R.layout.list_item_recent_detail);
  }
}
