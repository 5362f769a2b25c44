/*
 * Holds typed references to the views of dialog_re_agreement and creates the binding for it. The
 * inflate methods build the layout through ViewDataBinding.inflateInternal, and bind wraps a view
 * that was already inflated from that layout. The overloads without a component pass
 * DataBindingUtil's default component on to the deprecated ones that take it. The final fields are
 * set once, by the constructor that a concrete binding calls with the views it has located.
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
 * View references for R.layout.dialog_re_agreement: the agreement text, the check row and the
 * two buttons.
 */
public abstract class DialogReAgreementBinding extends ViewDataBinding {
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
   * Takes the views in the order agreement text, agree, cancel, check text, check box, check row.
   * Since four of them share the TextView type, a caller that swaps two of them still compiles but
   * binds the wrong views.
   */
  protected DialogReAgreementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView agreementText, TextView btnAgree, TextView btnCancel, TextView
      checkAgreementText, CheckBox checkBox, LinearLayout checkGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreementText = agreementText;
    this.btnAgree = btnAgree;
    this.btnCancel = btnCancel;
    this.checkAgreementText = checkAgreementText;
    this.checkBox = checkBox;
    this.checkGroup = checkGroup;
  }

  /**
   * With attachToRoot false, a non-null root only supplies layout params and the new view is not
   * added to it; BaseDbFragment calls this overload by reflection in exactly this form.
   */
  @NonNull
  public static DialogReAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogReAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogReAgreementBinding>inflateInternal(inflater, R.layout.dialog_re_agreement, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root view gets no layout params from a container; BaseDbActivity
   * calls this overload by reflection.
   */
  @NonNull
  public static DialogReAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogReAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogReAgreementBinding>inflateInternal(inflater, R.layout.dialog_re_agreement, null, false, component);
  }

  /**
   * The view must be the root of dialog_re_agreement, because the lookup is keyed on that layout
   * id.
   */
  public static DialogReAgreementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogReAgreementBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogReAgreementBinding)bind(component, view, R.layout.dialog_re_agreement);
  }
}
