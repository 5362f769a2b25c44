// Small stand-in for the androidx.databinding runtime (not served): the base of the generated
// binding classes. It maps a binding layout's views into slots (by "binding_N" tags, the root's
// "layout/<name>_0" tag and the ids a binding lists) and runs pending bindings on the main looper.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding implements Observable {
  private static final String BINDING_TAG_PREFIX = "binding_";
  private static final Map<View, ViewDataBinding> sRootBindings = new WeakHashMap<>();
  private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

  private final View mRoot;
  private final List<OnPropertyChangedCallback> mCallbacks = new ArrayList<>();
  private boolean mPendingRebind = false;
  private final Runnable mRebindRunnable = () -> {
    synchronized (this) {
      mPendingRebind = false;
    }
    executePendingBindings();
  };

  /**
   * bindingComponent and localFieldCount are ignored, and no field observers are kept, so this
   * class never calls onFieldChange; the library rebinds when an observed field changes.
   */
  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mRoot = root;
  }

  public View getRoot() {
    return mRoot;
  }

  public abstract void invalidateAll();

  public abstract boolean hasPendingBindings();

  public abstract boolean setVariable(int variableId, Object value);

  protected abstract void executeBindings();

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  public void executePendingBindings() {
    if (hasPendingBindings()) {
      executeBindings();
    }
  }

  /** Runs the pending bindings once on the main looper, however often it is asked. */
  protected void requestRebind() {
    synchronized (this) {
      if (mPendingRebind) {
        return;
      }
      mPendingRebind = true;
    }
    // Posts to a main-looper Handler, where the library posts a Choreographer frame callback on
    // current API levels.
    sMainHandler.post(mRebindRunnable);
  }

  protected void setRootTag(View view) {
    synchronized (sRootBindings) {
      sRootBindings.put(view, this);
    }
  }

  static ViewDataBinding getBinding(View view) {
    synchronized (sRootBindings) {
      return sRootBindings.get(view);
    }
  }

  @Override
  public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    mCallbacks.add(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    mCallbacks.remove(callback);
  }

  public void notifyPropertyChanged(int fieldId) {
    for (OnPropertyChangedCallback callback : new ArrayList<>(mCallbacks)) {
      callback.onPropertyChanged(this, fieldId);
    }
  }

  protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
    return DataBindingUtil.bind(toComponent(bindingComponent), view, layoutId);
  }

  protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
      int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        toComponent(bindingComponent));
  }

  private static DataBindingComponent toComponent(Object bindingComponent) {
    if (bindingComponent != null && !(bindingComponent instanceof DataBindingComponent)) {
      throw new IllegalArgumentException("Not a DataBindingComponent: " + bindingComponent);
    }
    return (DataBindingComponent) bindingComponent;
  }

  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
      int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
    // includes is ignored, unlike the library, which maps the bindings of included layouts into
    // their slots.
    Object[] bindings = new Object[numBindings];
    mapBindings(root, bindings, viewsWithIds, true);
    return bindings;
  }

  private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds,
      boolean isRoot) {
    Object tagObj = view.getTag();
    String tag = tagObj instanceof String ? (String) tagObj : null;
    int index = -1;
    if (isRoot && tag != null && tag.startsWith("layout")) {
      index = tagIndex(tag, tag.lastIndexOf('_') + 1);
    } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
      index = tagIndex(tag, BINDING_TAG_PREFIX.length());
    }
    if (index < 0 && view.getId() > 0 && viewsWithIds != null) {
      index = viewsWithIds.get(view.getId(), -1);
    }
    if (index >= 0 && index < bindings.length && bindings[index] == null) {
      bindings[index] = view;
    }
    if (!(view instanceof ViewGroup)) {
      return;
    }
    ViewGroup group = (ViewGroup) view;
    for (int i = 0; i < group.getChildCount(); i++) {
      mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
    }
  }

  private static int tagIndex(String tag, int start) {
    if (start <= 0 || start >= tag.length()) {
      return -1;
    }
    try {
      return Integer.parseInt(tag.substring(start));
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  /** The binding layouts included in a layout; the app's layouts include none. */
  protected static class IncludedLayouts {
  }
}
