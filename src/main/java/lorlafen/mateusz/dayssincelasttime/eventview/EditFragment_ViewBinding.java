/*
 * Extends the AddFragment binding with EditFragment's history card. The parent binds the shared
 * views first, and unbind clears the card before handing off to the parent.
 */
package lorlafen.mateusz.dayssincelasttime.eventview;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import lorlafen.mateusz.dayscounter.lite.beta.R;

public final class EditFragment_ViewBinding extends AddFragment_ViewBinding {

  /**
   * Kept apart from the parent's target so this level detects a repeated unbind before the parent
   * does.
   */
  private EditFragment target;

  public EditFragment_ViewBinding(
      EditFragment fragment, View source) {
    super(fragment, source);

    this.target = fragment;

    fragment.historyCard = Utils.findRequiredViewAsType(source, R.id.add_dialog_history_card, "field 'historyCard'", CardView.class);

  }

  @Override
  public void unbind() {

    EditFragment fragment = target;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    fragment.historyCard = null;

    super.unbind();
  }
}
