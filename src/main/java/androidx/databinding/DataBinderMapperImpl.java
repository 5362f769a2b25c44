/*
 * Maps layout ids and root tags to binding objects. getDataBinder first turns a layout resource id
 * into a small internal code through INTERNAL_LAYOUT_ID_LOOKUP, then checks the view's tag against
 * that layout before building its binding. getLayoutId goes the other way, from a root tag to the
 * resource id, through InnerLayoutIdLookup. Both tables must list the same four layouts for the
 * two directions to agree.
 */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.gallalor.splash.databinding.DialogReAgreementBindingImpl;
import com.gallalor.splash.databinding.DialogUserGreementBindingImpl;
import com.gallalor.verify.databinding.FragmentLoginOtherBindingImpl;
import com.gallalor.verify.databinding.FragmentSmsVerificationBindingImpl;

import java.util.HashMap;

/**
 * The app's binding layouts and their binding classes. A layout's root carries the tag
 * "layout/<name>_0"; a view whose tag does not match the layout asked for is refused.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of these.
   */
  private static final int LAYOUT_DIALOGREAGREEMENT = 1;

  private static final int LAYOUT_DIALOGUSERGREEMENT = 2;

  private static final int LAYOUT_FRAGMENTLOGINOTHER = 3;

  private static final int LAYOUT_FRAGMENTSMSVERIFICATION = 4;

  /**
   * Sized for its four entries, which the static block fills once when the class loads.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallalor.splash.R.layout.dialog_re_agreement, LAYOUT_DIALOGREAGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallalor.splash.R.layout.dialog_user_greement, LAYOUT_DIALOGUSERGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallalor.verify.R.layout.fragment_login_other, LAYOUT_FRAGMENTLOGINOTHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gallalor.verify.R.layout.fragment_sms_verification, LAYOUT_FRAGMENTSMSVERIFICATION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0 here, which skips straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout with an untagged root throws instead of returning null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with String.equals, so a tag that is not a String never matches and the
      // case throws IllegalArgumentException.
      switch (localizedLayoutId) {
        case LAYOUT_DIALOGREAGREEMENT: {
          if ("layout/dialog_re_agreement_0".equals(tag)) {
            return new DialogReAgreementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_re_agreement is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGUSERGREEMENT: {
          if ("layout/dialog_user_greement_0".equals(tag)) {
            return new DialogUserGreementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_user_greement is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTLOGINOTHER: {
          if ("layout/fragment_login_other_0".equals(tag)) {
            return new FragmentLoginOtherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_other is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTSMSVERIFICATION: {
          if ("layout/fragment_sms_verification_0".equals(tag)) {
            return new FragmentSmsVerificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sms_verification is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not one of the four layouts.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/fragment_login_other_0" gives fragment_login_other's resource id, while
    // "layout/fragment_login_other_1" is not a key and gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The map sits in a nested class, so it is built only when getLayoutId first reads it.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/dialog_re_agreement_0", com.gallalor.splash.R.layout.dialog_re_agreement);
      sKeys.put("layout/dialog_user_greement_0", com.gallalor.splash.R.layout.dialog_user_greement);
      sKeys.put("layout/fragment_login_other_0", com.gallalor.verify.R.layout.fragment_login_other);
      sKeys.put("layout/fragment_sms_verification_0", com.gallalor.verify.R.layout.fragment_sms_verification);
    }
  }
}
