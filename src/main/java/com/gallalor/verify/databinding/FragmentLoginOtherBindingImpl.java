/*
 * Implements the login layout binding: it resolves the views into a slot array, attaches four
 * click listeners on the first binding pass, and routes every click through one switch to the
 * current ProxyClick. The constructor maps the views, creates one ClickHandler per clickable view
 * with its own source id, then calls invalidateAll, which sets the only flag executeBindings
 * checks and requests a rebind. Because onClick reads proxyClick at click time, a proxy set or
 * replaced after the listeners are attached takes effect without reattaching them. Dirty flags are
 * read and written under a lock on this binding.
 */
package com.gallalor.verify.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gallalor.verify.BR;
import com.gallalor.verify.R;

public class FragmentLoginOtherBindingImpl extends FragmentLoginOtherBinding implements unnamed.ClickHandler.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps ids of views without binding expressions to their slot in the bindings array; slot 0 is
   * the root and slots 1 to 4 are the clickable views, which are located by tag instead.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @Nullable
  private final android.view.View.OnClickListener submitClickListener;

  @Nullable
  private final android.view.View.OnClickListener wechatClickListener;

  @Nullable
  private final android.view.View.OnClickListener closeClickListener;

  @Nullable
  private final android.view.View.OnClickListener otherLoginClickListener;

  /**
   * Bit 0x4 means a full rebind and is the only bit executeBindings tests; 0x2 marks a new
   * proxyClick. The initial -1 is replaced by invalidateAll in the constructor.
   */
  private long mDirtyFlags = -1L;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.iv_return, 5);
    sViewsWithIds.put(R.id.iv_logo, 6);
    sViewsWithIds.put(R.id.tv_app_name, 7);
    sViewsWithIds.put(R.id.sll_phone_input, 8);
    sViewsWithIds.put(R.id.et_phone, 9);
    sViewsWithIds.put(R.id.set_verify_input, 10);
    sViewsWithIds.put(R.id.agreementLay, 11);
    sViewsWithIds.put(R.id.agreement_ck_btn, 12);
    sViewsWithIds.put(R.id.fakeAgreementLinkTv, 13);
    sViewsWithIds.put(R.id.agreementLinkTv, 14);
    sViewsWithIds.put(R.id.agreement_ck_view, 15);
  }

  public FragmentLoginOtherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Sixteen slots: root at 0, the four clickable views at 1 to 4, and the eleven id-mapped views
    // at 5 to 15.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private FragmentLoginOtherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[12]
        , (android.view.View) bindings[15]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
        , (android.widget.TextView) bindings[14]
        , (android.widget.EditText) bindings[9]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[4]
        , (com.hjq.shape.view.ShapeEditText) bindings[10]
        , (com.hjq.shape.layout.ShapeLinearLayout) bindings[8]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[3]
        );
    // Clears the tags the layout set so mapBindings could find these views.
    this.otherLoginTv.setTag(null);
    this.closeIv.setTag(null);
    this.wechatIv.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.submitTv.setTag(null);
    // Tags the root with this binding so a later bind on the same view returns it.
    setRootTag(root);
    // listeners
    submitClickListener = new unnamed.ClickHandler(this, 3);
    wechatClickListener = new unnamed.ClickHandler(this, 4);
    closeClickListener = new unnamed.ClickHandler(this, 1);
    otherLoginClickListener = new unnamed.ClickHandler(this, 2);
    // Runs after the listeners exist, because the pass it schedules attaches them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, so any pending bits are replaced by the full-rebind bit.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // No child bindings exist, so pending work depends only on these flags.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for ids this layout does not declare; a value of the wrong type fails the cast
    // with ClassCastException.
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

  @Override
  public void setViewModel(@Nullable com.gallalor.verify.yidun.viewmodel.SMSVerificationViewModel ViewModel) {
    // Only stores the reference: executeBindings reads nothing from the view model, so no flag is
    // set and no rebind is requested.
    this.viewModel = ViewModel;
  }
  @Override
  public void setProxyClick(@Nullable com.gallalor.verify.yidun.fragment.SMSVerificationFragment.ProxyClick ProxyClick) {
    this.proxyClick = ProxyClick;
    synchronized(this) {
      // Example: before the first pass the flags are 0x4, this makes 0x6 and the pass attaches the
      // listeners; after that pass they are 0, this makes 0x2, and 0x2 & 0x4 is 0, so the rebind
      // touches no view.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.proxyClick);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no local fields registered there is never an observable change to react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a setter called during the pass marks flags for
      // the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Listeners are attached only on a full rebind; they never need replacing because the
    // ClickHandlers are final and resolve the proxy per click.
    if ((dirtyFlags & 0x4L) != 0) {
      this.otherLoginTv.setOnClickListener(otherLoginClickListener);
      this.closeIv.setOnClickListener(closeClickListener);
      this.wechatIv.setOnClickListener(wechatClickListener);
      this.submitTv.setOnClickListener(submitClickListener);
    }
  }

  // Dispatches a click by the source id each ClickHandler was created with
  @Override
  public final void onClick(int sourceId, android.view.View view) {
    switch(sourceId) {
      case 1: {
        // Reading the field once keeps the null check and the call on the same reference; a click
        // before any proxy is set is ignored. The close icon calls clearPhone.
        com.gallalor.verify.yidun.fragment.SMSVerificationFragment.ProxyClick proxyClick = this.proxyClick;
        if (proxyClick != null) {
          proxyClick.clearPhone();
        }
        break;
      }
      case 2: {
        com.gallalor.verify.yidun.fragment.SMSVerificationFragment.ProxyClick proxyClick = this.proxyClick;
        if (proxyClick != null) {
          // The other-login text triggers sendCode.
          proxyClick.sendCode();
        }
        break;
      }
      case 3: {
        com.gallalor.verify.yidun.fragment.SMSVerificationFragment.ProxyClick proxyClick = this.proxyClick;
        if (proxyClick != null) {
          // The submit text triggers login.
          proxyClick.login();
        }
        break;
      }
      case 4: {
        com.gallalor.verify.yidun.fragment.SMSVerificationFragment.ProxyClick proxyClick = this.proxyClick;
        if (proxyClick != null) {
          proxyClick.loginWithWx();
        }
        break;
      }
    }
  }
}
