/*
 * Binds a view and two drawables onto an ItemsListFragment. The constructor finds the required
 * RecyclerView in the given root view and loads the delete icon and background from that view's
 * context. unbind() nulls the stored target on its first call, so a second call throws.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlafen.mateusz.dayscounter.lite.beta.R;

public final class ItemsListFragment_ViewBinding implements Unbinder {
  private ItemsListFragment target;

  public ItemsListFragment_ViewBinding(ItemsListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if sinceItemsList is missing from source or is not a
    // RecyclerView. The quoted text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.sinceItemsList, "field 'recyclerView'", RecyclerView.class);
    Context context = source.getContext();
    target.deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete_white_24dp);
    // A color resource is loaded as a Drawable, which gives a solid red fill.
    target.colorDrawableBackground = ContextCompat.getDrawable(context, R.color.redA200);
  }

  @Override
  public void unbind() {
    ItemsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
