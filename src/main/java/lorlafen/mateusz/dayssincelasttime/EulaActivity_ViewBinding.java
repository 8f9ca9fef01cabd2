/*
 * Finds the view with id eulaAccept in the given root and routes its clicks to
 * EulaActivity.onEulaAccepted. findRequiredView fails at construction if the layout lacks that id;
 * unbind() detaches the listener and drops both references.
 */
package lorlafen.mateusz.dayssincelasttime;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlafen.mateusz.dayscounter.lite.beta.R;

/**
 * Connects the accept button to onEulaAccepted. unbind() may be called only once.
 */
public class EulaActivity_ViewBinding implements Unbinder {
  private EulaActivity target;
  private View acceptView;

  public EulaActivity_ViewBinding(final EulaActivity activity, View source) {
    target = activity;

    acceptView = Utils.findRequiredView(source, R.id.eulaAccept, "method 'onEulaAccepted'");
    // The debouncing listener drops quick repeated taps, so one double tap calls onEulaAccepted
    // only once.
    acceptView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onEulaAccepted();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The anonymous listener captures the activity, so it is cleared here to let the activity be
    // collected.
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
