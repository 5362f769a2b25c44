/*
 * Wraps the error layout's root and its reload button. The only way to make one is bind, which
 * takes a root that has already been inflated.
 */
package com.gallalor.feed.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.gallalor.feed.R;

/** View references for R.layout.feed_web_error_layout, whose root is errorTopLayout. */
public final class FeedWebErrorLayoutBinding {
  @NonNull
  public final LinearLayout errorTopLayout;

  @NonNull
  public final Button reloadBtn;

  private FeedWebErrorLayoutBinding(@NonNull LinearLayout errorTopLayout, @NonNull Button reloadBtn) {
    this.errorTopLayout = errorTopLayout;
    this.reloadBtn = reloadBtn;
  }

  @NonNull
  public static FeedWebErrorLayoutBinding bind(@NonNull View rootView) {
    // rootView must be the layout's LinearLayout root, or the cast throws ClassCastException.
    return new FeedWebErrorLayoutBinding((LinearLayout) rootView, rootView.findViewById(R.id.reload_btn));
  }
}
