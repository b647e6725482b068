/*
 * Holds typed references to every identified view in list_item_contact_child. These are a
 * SwipeLayout, a ConstraintLayout, an avatar, name and phone-number texts, a CustomCheckBox, a
 * LinearLayout, six image views named for call, SMS, video-call and info actions, and two plain
 * views. Instances come either from the inflate overloads, which create the layout through
 * ViewDataBinding, or from bind, which wraps a view already inflated from it. The concrete
 * subclass resolves every field from the view tree and assigns each once in the constructor.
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

public abstract class ListItemContactChildBinding extends ViewDataBinding {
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
   * Typed only as View, so callers get no widget-specific methods without a cast.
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
  public final LinearLayout lnOption;

  /**
   * ListItemContactChildBindingImpl fills this from slot 0, the root, so it is the same view that
   * getRoot returns.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final ConstraintLayout viewNor;

  /**
   * The subclass passes views by slot index, not in field order, so the parameter order here is
   * what connects each view to its field. Several parameters share the type AppCompatImageView, so
   * swapping two of them, such as btnInfo and btnSms, would still compile but wire the wrong
   * views.
   */
  protected ListItemContactChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnCall, AppCompatImageView btnCall1, AppCompatImageView btnCall2,
      AppCompatImageView btnInfo, AppCompatImageView btnSms, AppCompatImageView btnVideoCallDuo,
      View btnView1, View btnView2, CustomCheckBox checkbox, CircleImageView imgAvatar,
      LinearLayout lnOption, SwipeLayout swipeLayout, TextView tvName, TextView tvPhoneNumber,
      ConstraintLayout viewNor) {
    super(_bindingComponent, _root, _localFieldCount);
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
    this.lnOption = lnOption;
    this.swipeLayout = swipeLayout;
    this.tvName = tvName;
    this.tvPhoneNumber = tvPhoneNumber;
    this.viewNor = viewNor;
  }

  @NonNull
  public static ListItemContactChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemContactChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates list_item_contact_child. With attachToRoot true the row is added to root; otherwise
    // root, if present, only lends layout parameters.
    return ViewDataBinding.<ListItemContactChildBinding>inflateInternal(inflater, R.layout.list_item_contact_child, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemContactChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemContactChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is supplied, so the returned root has no container layout parameters.
    return ViewDataBinding.<ListItemContactChildBinding>inflateInternal(inflater, R.layout.list_item_contact_child, null, false, component);
  }

  public static ListItemContactChildBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemContactChildBinding bind(@NonNull View view, @Nullable Object component) {
    // view must come from list_item_contact_child; the layout id lets the base class choose the
    // matching binding before this cast.
    return (ListItemContactChildBinding)bind(component, view, R.layout.list_item_contact_child);
  }
}
