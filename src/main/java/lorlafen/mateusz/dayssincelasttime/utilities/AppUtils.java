/*
 * Static helpers for sorting event lists, counting days between dates, and building "since"/"to"
 * phrases. They also load the saved sort order and handle small UI chores: night mode, widget
 * refresh, hiding the keyboard, fragment swaps, and opening the licenses or changelog screens. A
 * sort order flows from preferences through loadSortOrder and parseSortOrder into sortEvents. Day
 * counts come from daysBetween, which compares the starts of local days, and the sign of a count
 * selects the to, since or today phrase. No method keeps state between calls.
 */
package lorlafen.mateusz.dayssincelasttime.utilities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lorlafen.mateusz.dayscounter.lite.beta.R;
import lorlafen.mateusz.dayssincelasttime.App;
import lorlafen.mateusz.dayssincelasttime.dialogs.ChangeLogDialog;
import lorlafen.mateusz.dayssincelasttime.history.Event;
import lorlafen.mateusz.dayssincelasttime.widgets.FromListWidget;
import lorlafen.mateusz.dayssincelasttime.widgets.ListWidget;
import lorlafen.mateusz.dayssincelasttime.widgets.ToListWidget;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public final class AppUtils {

    /**
     * Sorts the list in place. currentTimeMillis fixes "today" for the day-count orders, so every
     * comparison within one sort measures against the same moment.
     */
    public static void sortEvents(List<Event> events, SortOrder order, long currentTimeMillis) {

        Comparator<Event> comparator;

        switch (order) {
            case START_DATE_ASC:
                // Oldest start date first; equal dates fall back to ascending title.
                comparator = (o1, o2) -> {
                    int compareByDate = o1.getStartDate().compareTo(o2.getStartDate());
                    if (compareByDate == 0) {
                        return o1.getTitle().compareTo(o2.getTitle());
                    } else {
                        return compareByDate;
                    }
                };
                break;
            case ALPH_ASC:
                comparator = (o1, o2) -> o1.getTitle().compareTo(o2.getTitle());
                break;
            case ALPH_DESC:
                comparator = (o1, o2) -> o2.getTitle().compareTo(o1.getTitle());
                break;
            case START_DATE_DESC:
                // Newest start date first, but ties still break by ascending title, not
                // descending.
                comparator = (o1, o2) -> {
                    int compareByDate = o2.getStartDate().compareTo(o1.getStartDate());
                    if (compareByDate == 0) {
                        return o1.getTitle().compareTo(o2.getTitle());
                    } else {
                        return compareByDate;
                    }
                };
                break;
            case DAYS_ASC:
                // Orders by absolute distance from today, so an event 2 days ahead sorts before
                // one 5 days past. Every comparison recomputes both day counts.
                comparator = (o1, o2) -> {
                    Date today = new Date(currentTimeMillis);
                    int daysBetween1 = Math.abs(daysBetween(o1.getStartDate(), today));
                    int daysBetween2 = Math.abs(daysBetween(o2.getStartDate(), today));
                    int compareByDaysBetween = Integer.compare(daysBetween1, daysBetween2);
                    if (compareByDaysBetween == 0) {
                        return o1.getTitle().compareTo(o2.getTitle());
                    } else {
                        return compareByDaysBetween;
                    }
                };
                break;
            case DAYS_DESC:
                comparator = (o1, o2) -> {
                    Date today = new Date(currentTimeMillis);
                    int daysBetween1 = Math.abs(daysBetween(o1.getStartDate(), today));
                    int daysBetween2 = Math.abs(daysBetween(o2.getStartDate(), today));
                    // The arguments are swapped to sort by descending distance, while the title
                    // tie-break stays ascending.
                    int compareByDaysBetween = Integer.compare(daysBetween2, daysBetween1);
                    if (compareByDaysBetween == 0) {
                        return o1.getTitle().compareTo(o2.getTitle());
                    } else {
                        return compareByDaysBetween;
                    }
                };
                break;
            case DEFAULT:
            default:
                // DEFAULT, and any value not listed above, sorts by ascending id.
                comparator = (o1, o2) -> Integer.compare(o1.getId(), o2.getId());
                break;
        }

        Collections.sort(events, comparator);
    }

    /**
     * Tells each of the three widget kinds that its list data changed, so their list views reload.
     */
    public static void refreshWidgets() {
        Context context = App.Companion.getAppContext();
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        int[] listWidgets = getListWidgetIds(context, widgetManager);
        int[] toListWidgets = getToListWidgetIds(context, widgetManager);
        int[] fromListWidgets = getFromListWidgetIds(context, widgetManager);

        widgetManager.notifyAppWidgetViewDataChanged(listWidgets, R.id.allWidgetListView);
        widgetManager.notifyAppWidgetViewDataChanged(toListWidgets, R.id.allWidgetListView);
        widgetManager.notifyAppWidgetViewDataChanged(fromListWidgets, R.id.allWidgetListView);
    }

    public enum SortOrder {
        DEFAULT, ALPH_ASC, ALPH_DESC, START_DATE_ASC, START_DATE_DESC, DAYS_ASC, DAYS_DESC
    }

    /**
     * Counts whole 24-hour periods in UTC, not calendar days. From 23:00 to 01:00 the next day
     * gives 0. The result is negative when end is before start.
     */
    public static int daysBetweenMillis(long start, long end) {
        DateTimeZone dateTimeZone = DateTimeZone.UTC;
        DateTime localStart = new DateTime(start, dateTimeZone);
        DateTime localEnd = new DateTime(end, dateTimeZone);

        return Days.daysBetween(localStart, localEnd).getDays();
    }

    /**
     * Moves both dates to the start of their day in the default time zone before counting. From
     * 23:00 on one day to 01:00 on the next therefore gives 1. The result is negative when endDate
     * falls on an earlier day.
     */
    public static int daysBetween(Date startDate, Date endDate) {
        DateTime start = new DateTime(startDate);
        DateTime end = new DateTime(endDate);

        return Days.daysBetween(start.withTimeAtStartOfDay(), end.withTimeAtStartOfDay()).getDays();
    }

    /**
     * "1" forces light mode and "2" forces dark mode; any other string follows the system setting.
     */
    public static void applyNightMode(String value) {
        switch (value) {
            case "1":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "2":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
    }

    /**
     * month is 1-based because it goes straight into the MM field: month 3 and day 5 become the
     * digits 0305, read as the fifth of March. The result is local midnight of that day.
     */
    public static Date parseDate(int year, int month, int day) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        String dateString = String.format(Locale.ENGLISH,"%02d%02d%02d", year, month, day);
        return format.parse(dateString);
    }

    /**
     * Medium-length date written in the given locale rather than the app's.
     */
    public static String formatDate(Date date, Locale dateLocale) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, dateLocale)
                .format(date);
    }

    /**
     * The sign of currentDaysBetween chooses the phrase. Negative means the event lies ahead and
     * uses the "to" plural; positive means it has passed and uses the "since" plural. Zero puts
     * the title before the today phrase. Only absCurrentDaysBetween selects and fills the plural,
     * so callers must pass the unsigned count there.
     */
    public static String buildDistancePhrase(Resources resources, int currentDaysBetween,
                                             int absCurrentDaysBetween, Event event) {
        Configuration config = resources.getConfiguration();
        if (currentDaysBetween < 0) {
            String to = getPluralPhrase(resources, R.plurals.to_phrase, absCurrentDaysBetween);
            return String.format(LocaleUtils.getAppLocale(config), "%s %s", to, event.getTitle());
        } else if (currentDaysBetween > 0) {
            String since = getPluralPhrase(resources, R.plurals.since_phrase,
                    absCurrentDaysBetween);
            return String.format(LocaleUtils.getAppLocale(config), "%s %s", since, event.getTitle());
        } else {
            //today
            return String.format(LocaleUtils.getAppLocale(config), "%s %s", event.getTitle(),
                    resources.getString(R.string.today_phrase));
        }
    }

    public static int[] getListWidgetIds(Context context, AppWidgetManager widgetManager) {
        return widgetManager.getAppWidgetIds(
                new ComponentName(context, ListWidget.class));
    }

    public static int[] getFromListWidgetIds(Context context, AppWidgetManager widgetManager) {
        return widgetManager.getAppWidgetIds(
                new ComponentName(context, FromListWidget.class));
    }

    /**
     * value both selects the plural form and fills the placeholder, so 1 and 5 can pick different
     * wordings.
     */
    public static String getPluralPhrase(Resources resources, int phraseRes, int value) {
        return resources.getQuantityString(phraseRes, value, value);
    }

    /**
     * Reads the stored sort key, using the default key from resources when none is saved, and maps
     * it through parseSortOrder.
     */
    public static SortOrder loadSortOrder(Context context) {
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        Resources resources = context.getResources();
        String defaultSort = defaultPref.getString(resources.getString(R.string.key_pref_default_sort),
                resources.getString(R.string.pref_default_sort_item_default));
        return parseSortOrder(defaultSort, resources);
    }

    /**
     * The key's position in pref_sorting_values decides the order. Indexes 1 through 6 map to
     * ALPH_ASC through DAYS_DESC in enum order, and index 0 or any unmatched key gives DEFAULT. An
     * unmatched key reaches DEFAULT only if the array holds at least seven entries.
     */
    public static SortOrder parseSortOrder(String sortOrderKey, Resources resources) {
        String[] sortArray = resources.getStringArray(R.array.pref_sorting_values);

        SortOrder sortOrder;

        if (sortOrderKey.equals(sortArray[1])) {
            sortOrder = SortOrder.ALPH_ASC;
        } else if (sortOrderKey.equals(sortArray[2])) {
            sortOrder = SortOrder.ALPH_DESC;
        } else if (sortOrderKey.equals(sortArray[3])) {
            sortOrder = SortOrder.START_DATE_ASC;
        } else if (sortOrderKey.equals(sortArray[4])) {
            sortOrder = SortOrder.START_DATE_DESC;
        } else if (sortOrderKey.equals(sortArray[5])) {
            sortOrder = SortOrder.DAYS_ASC;
        } else if (sortOrderKey.equals(sortArray[6])) {
            sortOrder = SortOrder.DAYS_DESC;
        } else {
            sortOrder = SortOrder.DEFAULT;
        }
        return sortOrder;
    }

    /**
     * Returns null for a zero count, so callers must handle that case themselves.
     */
    public static String getShortPhrase(Resources resources, int daysBetween) {
        if (daysBetween < 0) {
            return resources.getString(R.string.to_phrase_short);
        } else if (daysBetween > 0) {
            return resources.getString(R.string.since_phrase_short);
        } else {
            return null;
        }
    }

    public static int[] getToListWidgetIds(Context context, AppWidgetManager widgetManager) {
        return widgetManager.getAppWidgetIds(
                new ComponentName(context, ToListWidget.class));
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Returns silently when the input method service is unavailable.
        if (imm == null) return;
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * False for a null, finishing or destroyed activity, so callbacks arriving late can check this
     * before touching its UI.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Replaces whatever fills containerId and records the change on the back stack under tag, so
     * Back restores the previous fragment.
     */
    public static void replaceFragment(Fragment fragment, FragmentManager fragmentManager, String tag,
                                       int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(containerId, fragment, tag);
        transaction.setReorderingAllowed(true);
        transaction.addToBackStack(tag);
        // commit schedules the swap rather than running it at once, and it throws
        // IllegalStateException if the manager's state is already saved.
        transaction.commit();
    }

    public static void openLicenses(Activity activity) {
        String title = activity.getString(R.string.preference_libraries_and_licenses_title);
        // The title is set statically before the activity starts, so the licenses screen picks it
        // up on launch.
        OssLicensesMenuActivity.setActivityTitle(title);
        activity.startActivity(new Intent(activity, OssLicensesMenuActivity.class));
    }

    public static void showChangelog(FragmentManager supportFragmentManager) {
        // Skips the dialog once state is saved, because showing it then throws
        // IllegalStateException.
        if (!supportFragmentManager.isStateSaved()) {
            new ChangeLogDialog().show(supportFragmentManager,
                    "changeLogDialog");
        }
    }
}
