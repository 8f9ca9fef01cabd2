/*
 * Widget configuration screen that previews the light and dark widget styles and lets the user
 * pick one. The chosen theme is stored for this widget id, every list, to-list and from-list
 * widget is told to redraw, an OK result carrying the id is returned, and the screen closes. The
 * result is preset to cancelled, so leaving any other way cancels the placement. In system night
 * mode the dark theme is applied right away, without waiting for a tap.
 */
package lorlafen.mateusz.dayssincelasttime

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences
import lorlafen.mateusz.dayssincelasttime.utilities.Theme
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils
import lorlafen.mateusz.dayssincelasttime.widgets.FromListWidget
import lorlafen.mateusz.dayssincelasttime.widgets.ListWidget
import lorlafen.mateusz.dayssincelasttime.widgets.ToListWidget

class WidgetSettingsActivity : BaseSettingsActivity(), View.OnClickListener {
    @BindView(R.id.widgetSettingsLightTheme)
    lateinit var light: LinearLayout

    @BindView(R.id.widgetSettingsDarkTheme)
    lateinit var dark: LinearLayout

    /**
     * Starts at 0, the value of INVALID_APPWIDGET_ID, so it stays invalid unless the intent
     * supplies a real id.
     */
    private var widgetId: Int = 0

    private fun applyDarkTheme() {
        this.applySelectedTheme(Theme.DARK.value)
        this.updateWidgets()
    }

    private fun applyLightTheme() {
        this.applySelectedTheme(Theme.LIGHT.value)
        this.updateWidgets()
    }

    private fun applySelectedTheme(selectedTheme: Int) {
        AppPreferences(this).setWidgetTheme(widgetId, selectedTheme)
    }

    private fun readWidgetId() {
        val extras = intent?.extras
        if (extras != null) {
            this.widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // finish() only schedules closing; the rest of onCreate still runs after this returns.
        if (this.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // without a widget id there is nothing to configure, so finish instantly
            this.finish()
        }
    }

    private fun setRowText(text: String, @IdRes id: Int) {
        // Both previews use the same child ids, so one id sets the matching text in each.
        light.findViewById<TextView>(id).text = text
        dark.findViewById<TextView>(id).text = text
    }

    private fun fillPreview() {
        // Fills both previews with a fixed day count of 45 and a sample description string.
        this.setRowText(45.toString(), R.id.sinceItemDays)
        this.setRowText(getString(R.string.widget_row_text_test), R.id.sinceItemDescription)
    }

    private fun applySystemTheme() {
        // in system night mode the dark widget theme is applied right away
        if (this.applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            this.applyDarkTheme()
        }
    }

    private fun setBackground(layout: LinearLayout, @DrawableRes res: Int) {
        layout.background = ContextCompat.getDrawable(this, res)
    }

    private fun applyBackgrounds() {
        setBackground(this.light, R.drawable.widget_background)
        setBackground(this.dark, R.drawable.widget_background_dark)
    }

    private fun setClickListeners() {
        this.light.setOnClickListener(this)
        this.dark.setOnClickListener(this)
    }

    private fun returnResult() {
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId)
        this.setResult(RESULT_OK, resultValue)
    }

    private fun updateWidgets() {
        val appWidgetManager = AppWidgetManager.getInstance(this)

        // Update broadcasts go to every widget of all three provider types, not only this
        // widgetId.
        val listWidgetIds = AppUtils.getListWidgetIds(this, appWidgetManager)
        this.sendUpdateBroadcast(listWidgetIds, ListWidget::class.java)

        val toListWidgetIds = AppUtils.getToListWidgetIds(this, appWidgetManager)
        this.sendUpdateBroadcast(toListWidgetIds, ToListWidget::class.java)

        val fromListWidgetIds = AppUtils.getFromListWidgetIds(this, appWidgetManager)
        this.sendUpdateBroadcast(fromListWidgetIds, FromListWidget::class.java)

        // The OK result is sent only after the theme is stored, and finishing here means any theme
        // choice closes the screen.
        returnResult()
        this.finish()
    }

    private fun sendUpdateBroadcast(ids: IntArray, providerClass: Class<*>) {
        // An explicit intent with ACTION_APPWIDGET_UPDATE and the id array asks the given provider
        // to update exactly those ids; an empty array still sends the broadcast.
        val intent = Intent(this, providerClass)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        this.sendBroadcast(intent)
    }

    override fun onClick(v: View?) {
        //Listener for light and dark theme button click
        when (v?.id) {
            R.id.widgetSettingsLightTheme -> this.applyLightTheme()
            R.id.widgetSettingsDarkTheme -> this.applyDarkTheme()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setContentView must come before ButterKnife.bind so the @BindView layouts exist.
        // RESULT_CANCELED is set before any choice, so Back or an early finish cancels the widget.
        this.setContentView(R.layout.activity_widget_settings)
        ButterKnife.bind(this)
        this.readWidgetId()
        this.setResult(AppCompatActivity.RESULT_CANCELED)

        this.applyBackgrounds()
        this.fillPreview()
        this.setClickListeners()
        // Runs last so that in night mode it stores the dark theme and closes before the user can
        // interact.
        this.applySystemTheme()
    }
}
