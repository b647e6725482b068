/*
 * Gives typed access to the two identified views of the list_item_contact layout: a round avatar
 * image and a name text. Callers get an instance in one of two ways: the inflate overloads create
 * the layout, and bind attaches to a view already inflated from it. The short overloads pass
 * DataBindingUtil's default component to the longer ones, and only those hand the layout id to
 * ViewDataBinding. A subclass sets both final fields once, from the views it finds, and they do
 * not change afterwards.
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

import com.teldanix.truecaller.phone.recorder.automaticrecorder.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ListItemContactBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView imgAvatar;

  @NonNull
  public final TextView tvName;

  /**
   * Only subclasses call this. _localFieldCount tells the base class how many observable fields it
   * must track, and the two view references are stored exactly as passed.
   */
  protected ListItemContactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView imgAvatar, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgAvatar = imgAvatar;
    this.tvName = tvName;
  }

  @NonNull
  public static ListItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, attachToRoot true adds the new tree to root. When it is false, root
    // only supplies layout parameters, and a null root supplies none.
    return ViewDataBinding.<ListItemContactBinding>inflateInternal(inflater, R.layout.list_item_contact, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root view has no container layout
    // parameters until something adds it.
    return ViewDataBinding.<ListItemContactBinding>inflateInternal(inflater, R.layout.list_item_contact, null, false, component);
  }

  public static ListItemContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemContactBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view came from list_item_contact. The layout id is passed so the base class
    // can pick the binding class registered for that layout.
    return (ListItemContactBinding)bind(component, view, R.layout.list_item_contact);
  }
}
