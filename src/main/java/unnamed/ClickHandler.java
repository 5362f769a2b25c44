package unnamed;

import android.view.View;

/**
 * A click listener that passes its source id on to one Listener, so one binding can tell several
 * clickable views apart.
 */
public final class ClickHandler implements View.OnClickListener {
  private final Listener mListener;
  private final int mSourceId;

  public ClickHandler(Listener listener, int sourceId) {
    mListener = listener;
    mSourceId = sourceId;
  }

  @Override
  public void onClick(View view) {
    mListener.onClick(mSourceId, view);
  }

  public interface Listener {
    void onClick(int sourceId, View view);
  }
}
