/*
 * Binds AddFragment's view fields and click handlers to views in a layout through ButterKnife, and
 * undoes that binding on unbind. The constructor looks up each required view by id under source
 * and assigns it to the fragment. It also attaches debounced listeners that call the fragment's
 * handler methods, keeping each clickable view in its own field. unbind nulls the fragment's view
 * fields, detaches those listeners and may run only once per binding.
 */
package lorlafen.mateusz.dayssincelasttime.eventview;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlafen.mateusz.dayscounter.lite.beta.R;

public class AddFragment_ViewBinding implements Unbinder {

  /**
   * Cleared by unbind; a null here means the binding was already released.
   */
  private AddFragment target;
  /**
   * These four views carry click listeners and are kept so unbind can detach them.
   */
  private View removeImageView;
  private View changeImageView;
  private View repeatNowView;
  private View repeatPostponeView;

  public AddFragment_ViewBinding(
      final AddFragment fragment, View source) {

    target = fragment;

    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type; the quoted text names the target in that error.
    fragment.chosenDate = Utils.findRequiredViewAsType(source, R.id.add_dialog_chosen_date,
        "field 'chosenDate'", EditText.class);


    fragment.title = Utils.findRequiredViewAsType(source, R.id.add_dialog_name,
        "field 'title'", EditText.class);


    fragment.notes = Utils.findRequiredViewAsType(source, R.id.add_dialog_details,
        "field 'notes'", EditText.class);


    fragment.pickDate = Utils.findRequiredViewAsType(source, R.id.add_dialog_pick_date,
        "field 'pickDate'", ImageButton.class);


    fragment.backgroundPreview = Utils.findRequiredViewAsType(source, R.id.add_dialog_image_picker_preview,
        "field 'backgroundPreview'", ImageView.class);


    fragment.rootView = Utils.findRequiredView(source, R.id.add_dialog_root,
        "field 'rootView'");


    // This one view both fills a fragment field and receives a listener, so the description names
    // the field and the method.
    View removeImage = Utils.findRequiredView(source, R.id.add_dialog_remove_image,
        "field 'removeImageButton' and method 'onRemoveImageClicked'");
    fragment.removeImageButton = removeImage;
    removeImageView = removeImage;
    // The debouncing listener drops a click that arrives before the previous one has been
    // re-enabled, so a quick double tap reaches the handler once.
    removeImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clicked) {
        fragment.onRemoveImageClicked();
      }
    });


    fragment.reschedulingDays = Utils.findRequiredViewAsType(source, R.id.add_dialog_rescheduling_days,
        "field 'reschedulingDays'", EditText.class);


    // Only the listener is needed here; the fragment keeps no field for this view.
    changeImageView = Utils.findRequiredView(source, R.id.add_dialog_change_image,
        "method 'onChangeImageClicked'");
    changeImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clicked) {
        fragment.onChangeImageClicked();
      }
    });


    repeatNowView = Utils.findRequiredView(source, R.id.add_dialog_repeating_now,
        "method 'onRepeatNowClicked'");
    repeatNowView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clicked) {
        fragment.onRepeatNowClicked();
      }
    });


    repeatPostponeView = Utils.findRequiredView(source, R.id.add_dialog_repeating_skip,
        "method 'onRepeatPostponeClicked'");
    repeatPostponeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clicked) {
        fragment.onRepeatPostponeClicked();
      }
    });


  }

  @Override
  public void unbind() {

    AddFragment fragment = target;
    // A second unbind throws, because target was set to null by the first.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    fragment.chosenDate = null;


    fragment.title = null;


    fragment.notes = null;


    fragment.pickDate = null;


    fragment.backgroundPreview = null;


    fragment.rootView = null;


    fragment.removeImageButton = null;


    fragment.reschedulingDays = null;


    // Removing each listener drops the views' reference to the fragment captured inside the
    // anonymous listener.
    removeImageView.setOnClickListener(null);
    removeImageView = null;


    changeImageView.setOnClickListener(null);
    changeImageView = null;


    repeatNowView.setOnClickListener(null);
    repeatNowView = null;


    repeatPostponeView.setOnClickListener(null);
    repeatPostponeView = null;

  }
}
