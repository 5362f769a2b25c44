// Small stand-in for the androidx.databinding runtime (not served): what the app's generated
// DataBinderMapperImpl answers, a layout's binding and a layout id for a root tag.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId);

  public abstract int getLayoutId(String tag);
}
