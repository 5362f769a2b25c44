/*
 * Declares the typed view references and the two bindable variables for the fragment_login_other
 * layout, plus the static factories that inflate or bind that layout. Every factory ends in
 * ViewDataBinding's inflateInternal or bind with R.layout.fragment_login_other, and that call
 * returns the generated subclass. The constructor only copies the views the subclass has already
 * resolved into final fields. The view model and click proxy are assigned through the abstract
 * setters, whose implementation decides what a change triggers, and are read back through the
 * getters.
 */
package com.gallalor.verify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.verify.R;
import com.gallalor.verify.yidun.fragment.SMSVerificationFragment;
import com.gallalor.verify.yidun.viewmodel.SMSVerificationViewModel;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;

public abstract class FragmentLoginOtherBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox agreementCkBtn;

  @NonNull
  public final View agreementCkView;

  @NonNull
  public final ConstraintLayout agreementLayout;

  @NonNull
  public final TextView agreementLinkTv;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final TextView fakeAgreementLinkTv;

  @NonNull
  public final TextView otherLoginTv;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ImageView logoIv;

  @NonNull
  public final ImageView returnIv;

  @NonNull
  public final ImageView wechatIv;

  @NonNull
  public final ShapeEditText setVerifyInput;

  @NonNull
  public final ShapeLinearLayout phoneInputLayout;

  @NonNull
  public final TextView appNameTv;

  @NonNull
  public final TextView submitTv;

  /**
   * Protected so the subclass setter can assign it; getViewModel returns whatever was last set, or
   * null before any assignment.
   */
  @Bindable
  protected SMSVerificationViewModel viewModel;

  /**
   * Holds the click callbacks; the subclass reads this field on every click rather than copying it
   * into the listeners.
   */
  @Bindable
  protected SMSVerificationFragment.ProxyClick proxyClick;

  /**
   * Argument order must match the casts in the subclass constructor, where each view comes from a
   * fixed slot of the bindings array; the subclass passes 0 for _localFieldCount, so no observable
   * field is tracked.
   */
  protected FragmentLoginOtherBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox agreementCkBtn, View agreementCkView, ConstraintLayout agreementLayout,
      TextView agreementLinkTv, EditText etPhone, TextView fakeAgreementLinkTv,
      TextView otherLoginTv, ImageView closeIv, ImageView logoIv, ImageView returnIv,
      ImageView wechatIv, ShapeEditText setVerifyInput, ShapeLinearLayout phoneInputLayout,
      TextView appNameTv, TextView submitTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreementCkBtn = agreementCkBtn;
    this.agreementCkView = agreementCkView;
    this.agreementLayout = agreementLayout;
    this.agreementLinkTv = agreementLinkTv;
    this.etPhone = etPhone;
    this.fakeAgreementLinkTv = fakeAgreementLinkTv;
    this.otherLoginTv = otherLoginTv;
    this.closeIv = closeIv;
    this.logoIv = logoIv;
    this.returnIv = returnIv;
    this.wechatIv = wechatIv;
    this.setVerifyInput = setVerifyInput;
    this.phoneInputLayout = phoneInputLayout;
    this.appNameTv = appNameTv;
    this.submitTv = submitTv;
  }

  /**
   * Abstract so the generated implementation decides whether assigning the variable also schedules
   * a rebind.
   */
  public abstract void setViewModel(@Nullable SMSVerificationViewModel viewModel);

  @Nullable
  public SMSVerificationViewModel getViewModel() { return viewModel; }

  public abstract void setProxyClick(@Nullable SMSVerificationFragment.ProxyClick proxyClick);

  @Nullable
  public SMSVerificationFragment.ProxyClick getProxyClick() { return proxyClick; }

  /**
   * Uses the default component held by DataBindingUtil, which is null unless the app installed
   * one.
   */
  @NonNull
  public static FragmentLoginOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent only supplies layout params; with true the inflated root
    // is also added to it.
    return ViewDataBinding.<FragmentLoginOtherBinding>inflateInternal(inflater, R.layout.fragment_login_other, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the inflated views are neither attached nor given parent layout
    // params.
    return ViewDataBinding.<FragmentLoginOtherBinding>inflateInternal(inflater, R.layout.fragment_login_other, null, false, component);
  }

  public static FragmentLoginOtherBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginOtherBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_login_other, since bind looks the
    // binding up by that layout id.
    return (FragmentLoginOtherBinding)bind(component, view, R.layout.fragment_login_other);
  }
}
