/*
 * Looks up the timestamp and days TextViews of a history row and writes them into the holder,
 * failing at construction if either id is absent. unbind() nulls both fields so the holder stops
 * referencing the row, and a second call throws instead of passing silently.
 */
package lorlafen.mateusz.dayssincelasttime.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlafen.mateusz.dayscounter.lite.beta.R;

/**
 * Sets the timestamp and days fields of a history row.
 */
public class HistoryItemsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HistoryItemsListAdapter.ViewHolder target;

  public HistoryItemsListAdapter$ViewHolder_ViewBinding(HistoryItemsListAdapter.ViewHolder holder, View source) {
    target = holder;

    holder.timestamp = Utils.findRequiredViewAsType(source, R.id.history_item_timestamp, "field 'timestamp'", TextView.class);
    holder.days = Utils.findRequiredViewAsType(source, R.id.history_item_days, "field 'days'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryItemsListAdapter.ViewHolder holder = target;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    holder.timestamp = null;
    holder.days = null;
  }
}
