// Small stand-in for JetpackMvvm (me.hgj.jetpackmvvm, not served): live data for events. An
// observer added through observeInActivity gets each value set after it was added, once.
package me.hgj.jetpackmvvm.callback.livedata.event;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class EventLiveData<T> extends MutableLiveData<T> {
  private int version = 0;

  @Override
  public void setValue(T value) {
    version++;
    super.setValue(value);
  }

  public void observeInActivity(AppCompatActivity activity, Observer<? super T> observer) {
    final int[] seen = {version};
    super.observe(activity, value -> {
      if (version > seen[0]) {
        seen[0] = version;
        observer.onChanged(value);
      }
    });
  }
}
