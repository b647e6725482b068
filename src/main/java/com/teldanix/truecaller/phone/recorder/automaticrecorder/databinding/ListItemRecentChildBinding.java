/*
 * Holds typed references to every identified view in list_item_recent_child. These are a
 * SwipeLayout, a ConstraintLayout named viewNor, an avatar, name, place and time texts, a
 * CustomCheckBox, a LinearLayout, image views named for call, SMS, video-call, info, recorder and
 * status, a text named for adding to contacts, and two plain views. Instances come from the
 * inflate overloads, which create the layout through ViewDataBinding, or from bind on a view
 * already inflated from it. A subclass resolves each field from the view tree and assigns it once
 * in the constructor.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.R;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.CustomCheckBox;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public abstract class ListItemRecentChildBinding extends ViewDataBinding {
  /**
   * Although named like the other buttons, this is a TextView, not an AppCompatImageView, so code
   * that handles the image views together cannot include it without a cast.
   */
  @NonNull
  public final TextView btnAddToContact;

  @NonNull
  public final AppCompatImageView btnCall;

  @NonNull
  public final AppCompatImageView btnCall1;

  @NonNull
  public final AppCompatImageView btnCall2;

  @NonNull
  public final AppCompatImageView btnInfo;

  @NonNull
  public final AppCompatImageView btnSms;

  @NonNull
  public final AppCompatImageView btnVideoCallDuo;

  /**
   * Typed only as View; widget-specific calls need a cast.
   */
  @NonNull
  public final View btnView1;

  @NonNull
  public final View btnView2;

  @NonNull
  public final CustomCheckBox checkbox;

  @NonNull
  public final CircleImageView imgAvatar;

  @NonNull
  public final AppCompatImageView imgRecorder;

  @NonNull
  public final AppCompatImageView imgStatus;

  @NonNull
  public final LinearLayout lnOption;

  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlace;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ConstraintLayout viewNor;

  /**
   * A subclass passes views by slot index, so this parameter order is what ties each view to its
   * field. Ten parameters share the type AppCompatImageView or TextView, so a swapped pair, such
   * as tvPlace and tvTime, would compile but show values in the wrong place.
   */
  protected ListItemRecentChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnAddToContact, AppCompatImageView btnCall, AppCompatImageView btnCall1,
      AppCompatImageView btnCall2, AppCompatImageView btnInfo, AppCompatImageView btnSms,
      AppCompatImageView btnVideoCallDuo, View btnView1, View btnView2, CustomCheckBox checkbox,
      CircleImageView imgAvatar, AppCompatImageView imgRecorder, AppCompatImageView imgStatus,
      LinearLayout lnOption, SwipeLayout swipeLayout, TextView tvName, TextView tvPlace,
      TextView tvTime, ConstraintLayout viewNor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddToContact = btnAddToContact;
    this.btnCall = btnCall;
    this.btnCall1 = btnCall1;
    this.btnCall2 = btnCall2;
    this.btnInfo = btnInfo;
    this.btnSms = btnSms;
    this.btnVideoCallDuo = btnVideoCallDuo;
    this.btnView1 = btnView1;
    this.btnView2 = btnView2;
    this.checkbox = checkbox;
    this.imgAvatar = imgAvatar;
    this.imgRecorder = imgRecorder;
    this.imgStatus = imgStatus;
    this.lnOption = lnOption;
    this.swipeLayout = swipeLayout;
    this.tvName = tvName;
    this.tvPlace = tvPlace;
    this.tvTime = tvTime;
    this.viewNor = viewNor;
  }

  @NonNull
  public static ListItemRecentChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecentChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates list_item_recent_child; attachToRoot true adds it to root, while false only borrows
    // root's layout parameters.
    return ViewDataBinding.<ListItemRecentChildBinding>inflateInternal(inflater, R.layout.list_item_recent_child, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemRecentChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecentChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row has no container layout parameters when returned.
    return ViewDataBinding.<ListItemRecentChildBinding>inflateInternal(inflater, R.layout.list_item_recent_child, null, false, component);
  }

  public static ListItemRecentChildBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemRecentChildBinding bind(@NonNull View view, @Nullable Object component) {
    // view must come from list_item_recent_child; its layout id chooses the binding before the
    // cast.
    return (ListItemRecentChildBinding)bind(component, view, R.layout.list_item_recent_child);
  }
}
