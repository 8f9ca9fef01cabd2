/*
 * Lists every analytics event the app logs, pairing the event name with an optional parameter
 * name. Each entry's eventName is the string passed to the analytics library. Entries that pass a
 * second argument also carry a parameterName; all the others leave it null.
 */
package lorlafen.mateusz.dayssincelasttime.tracking

/**
 * parameterName defaults to null. Only the widget, sort, theme and reschedule entries set it.
 */
public enum class AnalyticsEvent(public val eventName: String, public val parameterName: String? = null) {
    EVENT_ADDED("event_add"),
    EVENT_EDITED("event_edit"),
    EVENT_DELETED("event_delete"),
    NOTIFICATION_SHOW("notification_show"),
    NOTIFICATION_SET_ENABLED("notification_enabled"),
    NOTIFICATION_SET_DISABLED("notification_disabled"),
    NOTIFICATION_SET_1_DAY("notification_set_1_day"),
    NOTIFICATION_SET_3_DAYS("notification_set_3_days"),
    NOTIFICATION_SET_7_DAYS("notification_set_7_days"),
    NOTIFICATION_SET_TIME("notification_set_time"),
    HISTORY_ADD("history_add"),
    HISTORY_DELETE("history_delete"),
    /**
     * The three widget entries share the parameter name "widget_name", so one key can hold the
     * widget identity across enable, disable and update events.
     */
    WIDGET_ENABLED("widget_enabled", "widget_name"),
    WIDGET_DISABLED("widget_disabled", "widget_name"),
    WIDGET_UPDATE("widget_update", "widget_name"),
    SETTING_CHOOSE_SORT("setting_choose_sort_order", "sort_order"),
    SETTING_CHOOSE_THEME("setting_choose_theme", "theme"),
    SETTING_SHOW_EULA("setting_show_eula"),
    SETTING_SHOW_LICENCE("setting_show_licence"),
    SETTING_SHOW_CHANGELOG("setting_show_changelog"),
    SETTING_SHOW_TUTORIAL("setting_show_tutorial"),
    ANALYTICS_ENABLED("analytics_enabled"),
    ANALYTICS_DISABLED("analytics_disabled"),
    CRASHLYTICS_ENABLED("crashlytics_enabled"),
    CRASHLYTICS_DISABLED("crashlytics_disabled"),
    /**
     * This entry shares the "sort_order" parameter name with SETTING_CHOOSE_SORT but logs under a
     * different event name, so the two sort paths can be told apart.
     */
    QUICK_SORT_CHOOSE_SORT("quick_sort", "sort_order"),
    ADD_IMAGE("add_background_image"),
    TUTORIAL_OPEN("tutorial_open"),
    TUTORIAL_CLOSE("tutorial_close"),
    DRAG_ADD_SAVE_BUTTON("drag_add_save_button"),
    RESCHEDULE_NOW("reschedule_now"),
    RESCHEDULE_FOR("reschedule_for"),
    /**
     * Here the parameter name is the same string as the event name.
     */
    RESCHEDULE_VALUE("reschedule_value", "reschedule_value"),
    BACKUP_EXPORT("backup_export"),
    BACKUP_IMPORT_MENU("backup_import_menu"),
    BACKUP_IMPORT_OPEN("backup_import_open");
}
