/*
 * Implements the SMS verification layout binding: it resolves the views into a twelve-slot array,
 * attaches two click listeners on the first binding pass, and routes clicks through onClick to the
 * current ProxyClick. Each clickable view gets a ClickHandler created with this binding and its
 * source id. The constructor's invalidateAll sets the full-rebind bit 0x4, the only bit
 * executeBindings checks. Later proxy changes need no view work because onClick reads the field on
 * each click. Flags are read and written under a lock on this binding.
 */
package com.gallalor.verify.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gallalor.verify.BR;
import com.gallalor.verify.R;

public class FragmentSmsVerificationBindingImpl extends FragmentSmsVerificationBinding implements unnamed.ClickHandler.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps ids of views without expressions to slots 3 to 11; slot 0 is the root and slots 1 and 2
   * hold the tagged clickable views.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @Nullable
  private final android.view.View.OnClickListener nextClickListener;

  @Nullable
  private final android.view.View.OnClickListener submitClickListener;

  /**
   * Bit 0x4 requests a full rebind and 0x2 marks a new proxyClick; the initial -1 is replaced by
   * invalidateAll in the constructor.
   */
  private long mDirtyFlags = -1L;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.titleBar, 3);
    sViewsWithIds.put(R.id.backIv, 4);
    sViewsWithIds.put(R.id.textView10, 5);
    sViewsWithIds.put(R.id.textView12, 6);
    sViewsWithIds.put(R.id.etPhone, 7);
    sViewsWithIds.put(R.id.view2, 8);
    sViewsWithIds.put(R.id.textView13, 9);
    sViewsWithIds.put(R.id.etCode, 10);
    sViewsWithIds.put(R.id.view3, 11);
  }

  public FragmentSmsVerificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Twelve slots: root at 0, next text at 1, submit button at 2, and nine id-mapped views at 3
    // to 11.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private FragmentSmsVerificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.EditText) bindings[10]
        , (android.widget.EditText) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.TextView) bindings[1]
        , (com.hjq.shape.view.ShapeTextView) bindings[2]
        , (android.view.View) bindings[8]
        , (android.view.View) bindings[11]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Clears the tags the layout used so mapBindings could locate these views.
    this.nextTv.setTag(null);
    this.submitBtn.setTag(null);
    setRootTag(root);
    // listeners
    nextClickListener = new unnamed.ClickHandler(this, 1);
    submitClickListener = new unnamed.ClickHandler(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, so the full-rebind bit replaces any pending bits.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Unknown ids return false; a value of the wrong type fails the cast with ClassCastException.
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((com.gallalor.verify.yidun.viewmodel.SMSVerificationViewModel) variable);
    }
    else if (BR.proxyClick == variableId) {
      setProxyClick((com.gallalor.verify.yidun.fragment.SMSVerificationFragment.ProxyClick) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.gallalor.verify.yidun.viewmodel.SMSVerificationViewModel ViewModel) {
    // Only stores the reference; no flag is set and no rebind is requested, since executeBindings
    // reads nothing from it.
    this.viewModel = ViewModel;
  }
  public void setProxyClick(@Nullable com.gallalor.verify.yidun.fragment.SMSVerificationFragment.ProxyClick ProxyClick) {
    this.proxyClick = ProxyClick;
    synchronized(this) {
      // Example: set before the first pass, flags go from 0x4 to 0x6 and the pass attaches
      // listeners; set later, flags go from 0 to 0x2, and 0x2 & 0x4 is 0, so no view changes.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.proxyClick);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields are registered, so there is no observable change to handle.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock keeps flags set during the pass for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Only a full rebind attaches the listeners; the final ClickHandlers never need replacing.
    if ((dirtyFlags & 0x4L) != 0) {
      this.nextTv.setOnClickListener(nextClickListener);
      this.submitBtn.setOnClickListener(submitClickListener);
    }
  }

  // Dispatches a click by the source id each ClickHandler was created with
  @Override
  public final void onClick(int sourceId, android.view.View view) {
    switch(sourceId) {
      case 1: {
        // The field is read once into a local; a click while no proxy is set does nothing. The
        // next text calls sendCode.
        com.gallalor.verify.yidun.fragment.SMSVerificationFragment.ProxyClick proxyClick = this.proxyClick;
        if (proxyClick != null) {
          proxyClick.sendCode();
        }
        break;
      }
      case 2: {
        com.gallalor.verify.yidun.fragment.SMSVerificationFragment.ProxyClick proxyClick = this.proxyClick;
        if (proxyClick != null) {
          // The submit button calls login.
          proxyClick.login();
        }
        break;
      }
    }
  }
}
