/*
 * Holds the three views of the feed web screen, each found by id once in the constructor. inflate
 * builds the layout and wraps its root. With no variables or observed fields, every data binding
 * hook either does nothing or returns false.
 */
package com.gallalor.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gallalor.feed.R;

/**
 * View references for R.layout.activity_feed_wb_layout. The layout binds no variables, so there is
 * nothing to execute; the views are found by id.
 */
public class ActivityFeedWbLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout webContainer;

  @NonNull
  public final FeedWebErrorLayoutBinding errorLayout;

  @NonNull
  public final FrameLayout splashFl;

  protected ActivityFeedWbLayoutBinding(@NonNull View root) {
    // The null component and zero local field count mean there are no observable fields to track.
    super(null, root, 0);
    this.webContainer = root.findViewById(R.id.web_container);
    // The included error layout's root is wrapped by its own binding, which casts it to
    // LinearLayout.
    this.errorLayout = FeedWebErrorLayoutBinding.bind(root.findViewById(R.id.error_layout));
    this.splashFl = root.findViewById(R.id.splash_fl);
  }

  @NonNull
  public static ActivityFeedWbLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The view is inflated without a parent and not attached, so the caller must add the root to a
    // container itself.
    return new ActivityFeedWbLayoutBinding(inflater.inflate(R.layout.activity_feed_wb_layout, null, false));
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returning false tells the caller this binding knows no variable id.
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
