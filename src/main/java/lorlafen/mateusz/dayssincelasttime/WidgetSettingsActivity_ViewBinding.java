/*
 * Looks up the two LinearLayouts for the light and dark widget themes in the given view and writes
 * them into the activity. findRequiredViewAsType throws if an id is missing or its view is not a
 * LinearLayout. unbind() nulls both fields, and a second call throws.
 */
package lorlafen.mateusz.dayssincelasttime;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlafen.mateusz.dayscounter.lite.beta.R;

/**
 * Sets the light and dark preview fields from the activity's views.
 */
public class WidgetSettingsActivity_ViewBinding implements Unbinder {
  private WidgetSettingsActivity target;

  public WidgetSettingsActivity_ViewBinding(WidgetSettingsActivity activity, View source) {
    target = activity;

    activity.light = Utils.findRequiredViewAsType(source, R.id.widgetSettingsLightTheme, "field 'light'", LinearLayout.class);
    activity.dark = Utils.findRequiredViewAsType(source, R.id.widgetSettingsDarkTheme, "field 'dark'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WidgetSettingsActivity activity = target;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    activity.light = null;
    activity.dark = null;
  }
}
