/*
 * Declares the typed view references and bindable view-model and click-proxy fields for the
 * fragment_sms_verification layout, plus static factories that inflate or bind it. Each factory
 * resolves to ViewDataBinding's inflateInternal or bind with that layout id, which constructs the
 * generated subclass. The constructor only stores the views that subclass resolved. Both variables
 * are assigned through the subclass's setters or setVariable.
 */
package com.gallalor.verify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.hjq.shape.view.ShapeTextView;

public abstract class FragmentSmsVerificationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final EditText codeEditText;

  @NonNull
  public final EditText phoneEditText;

  @NonNull
  public final TextView label10Tv;

  @NonNull
  public final TextView label12Tv;

  @NonNull
  public final TextView label13Tv;

  @NonNull
  public final ConstraintLayout titleBarLayout;

  @NonNull
  public final TextView nextTv;

  @NonNull
  public final ShapeTextView submitBtn;

  @NonNull
  public final View divider2View;

  @NonNull
  public final View divider3View;

  /**
   * Protected with no accessor here; the subclass setter assigns it and nothing in the bindings
   * reads it.
   */
  @Bindable
  protected SMSVerificationViewModel viewModel;

  /**
   * Read by the subclass on each click to route the next and submit actions.
   */
  @Bindable
  protected SMSVerificationFragment.ProxyClick proxyClick;

  /**
   * Argument order must match the casts in the subclass constructor, where each view comes from a
   * fixed bindings slot; the subclass passes 0 for _localFieldCount.
   */
  protected FragmentSmsVerificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backIv, EditText codeEditText, EditText phoneEditText,
      TextView label10Tv, TextView label12Tv, TextView label13Tv, ConstraintLayout titleBarLayout,
      TextView nextTv, ShapeTextView submitBtn, View divider2View, View divider3View) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.codeEditText = codeEditText;
    this.phoneEditText = phoneEditText;
    this.label10Tv = label10Tv;
    this.label12Tv = label12Tv;
    this.label13Tv = label13Tv;
    this.titleBarLayout = titleBarLayout;
    this.nextTv = nextTv;
    this.submitBtn = submitBtn;
    this.divider2View = divider2View;
    this.divider3View = divider3View;
  }

  @NonNull
  public static FragmentSmsVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component held by DataBindingUtil, null unless the app installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSmsVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root; with false root only supplies
    // layout params.
    return ViewDataBinding.<FragmentSmsVerificationBinding>inflateInternal(inflater, R.layout.fragment_sms_verification, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSmsVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSmsVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the inflated views unattached and without parent layout
    // params.
    return ViewDataBinding.<FragmentSmsVerificationBinding>inflateInternal(inflater, R.layout.fragment_sms_verification, null, false, component);
  }

  public static FragmentSmsVerificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSmsVerificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view came from fragment_sms_verification, since bind looks up the
    // binding by that layout id.
    return (FragmentSmsVerificationBinding)bind(component, view, R.layout.fragment_sms_verification);
  }
}
