/*
 * Holds typed references to the views of dialog_user_greement, including the extra agreeBox row,
 * and creates the binding for it. The inflate methods build the layout through
 * ViewDataBinding.inflateInternal, and bind wraps a view that was already inflated from that
 * layout. The overloads without a component pass DataBindingUtil's default component on to the
 * deprecated ones that take it. The final fields are set once, in the constructor.
 */
package com.gallalor.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.splash.R;

/**
 * View references for R.layout.dialog_user_greement: the agreement text, the check row and the
 * two buttons.
 */
public abstract class DialogUserGreementBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout agreeBox;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final TextView btnAgree;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView checkAgreementText;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout checkGroup;

  /**
   * The order is agree box, agreement text, agree, cancel, check text, check box, check row. The
   * two LinearLayouts and the four TextViews can each be swapped without a compile error, so the
   * order must be kept.
   */
  protected DialogUserGreementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout agreeBox, TextView agreementText, TextView btnAgree, TextView btnCancel,
      TextView checkAgreementText, CheckBox checkBox, LinearLayout checkGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreeBox = agreeBox;
    this.agreementText = agreementText;
    this.btnAgree = btnAgree;
    this.btnCancel = btnCancel;
    this.checkAgreementText = checkAgreementText;
    this.checkBox = checkBox;
    this.checkGroup = checkGroup;
  }

  /**
   * With attachToRoot false, a non-null root only supplies layout params and the new view is not
   * added to it.
   */
  @NonNull
  public static DialogUserGreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUserGreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogUserGreementBinding>inflateInternal(inflater, R.layout.dialog_user_greement, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root view's own layout params from the XML are not applied by a
   * container.
   */
  @NonNull
  public static DialogUserGreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUserGreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogUserGreementBinding>inflateInternal(inflater, R.layout.dialog_user_greement, null, false, component);
  }

  /**
   * The view must be the root of dialog_user_greement, because the lookup is keyed on that layout
   * id.
   */
  public static DialogUserGreementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogUserGreementBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogUserGreementBinding)bind(component, view, R.layout.dialog_user_greement);
  }
}
