/*
 * Looks up seven views of an event row in the given root and stores them in the holder: the image,
 * the day count and its mark, the description, the days group, the delete background and the root.
 * Four are cast to ImageView or TextView, and the other three stay plain Views. unbind() clears
 * all seven and throws if it is called twice.
 */
package lorlafen.mateusz.dayssincelasttime.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlafen.mateusz.dayscounter.lite.beta.R;

/**
 * Sets the view fields of an event row.
 */
public class SinceItemsListAdapter$SinceItemViewHolder_ViewBinding implements Unbinder {
  private SinceItemsListAdapter.SinceItemViewHolder target;

  public SinceItemsListAdapter$SinceItemViewHolder_ViewBinding(SinceItemsListAdapter.SinceItemViewHolder holder, View source) {
    target = holder;

    // Every lookup is required, so a row layout missing any of these ids fails here, not later
    // with a null field.
    holder.itemImage = Utils.findRequiredViewAsType(source, R.id.itemImage, "field 'itemImage'", ImageView.class);
    holder.mDaysTextView = Utils.findRequiredViewAsType(source, R.id.sinceItemDays, "field 'mDaysTextView'", TextView.class);
    holder.mSinceItemDescription = Utils.findRequiredViewAsType(source, R.id.sinceItemDescription, "field 'mSinceItemDescription'", TextView.class);
    holder.sinceItemBackgroundDelete = Utils.findRequiredView(source, R.id.sinceItemBackgroundDelete, "field 'sinceItemBackgroundDelete'");
    holder.sinceItemDaysGroup = Utils.findRequiredView(source, R.id.sinceItemDaysGroup, "field 'sinceItemDaysGroup'");
    holder.sinceItemDaysMark = Utils.findRequiredViewAsType(source, R.id.sinceItemDaysMark, "field 'sinceItemDaysMark'", TextView.class);
    holder.sinceItemRoot = Utils.findRequiredView(source, R.id.sinceItemRoot, "field 'sinceItemRoot'");
  }

  @Override
  public void unbind() {
    SinceItemsListAdapter.SinceItemViewHolder holder = target;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each field set in the constructor is cleared here; a field left out would keep the old row's
    // view alive.
    holder.itemImage = null;
    holder.mDaysTextView = null;
    holder.mSinceItemDescription = null;
    holder.sinceItemBackgroundDelete = null;
    holder.sinceItemDaysGroup = null;
    holder.sinceItemDaysMark = null;
    holder.sinceItemRoot = null;
  }
}
