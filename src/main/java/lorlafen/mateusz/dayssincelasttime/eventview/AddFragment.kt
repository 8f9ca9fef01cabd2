/*
 * Runs a form screen that creates an event from a title, notes, a date and a rescheduling day
 * count, with an optional background image. The bound fields and selectedDate hold the input, and
 * the activity's FAB click checks the form and writes an Event through the DAO. Each emission of
 * the DAO's observed stream then posts a SaveImage command for the first item it carries. Image
 * change and removal go through debounced relays and the image picker's result callback, and the
 * view model answers with ViewEffects that update the preview, dialogs and back stack. All
 * subscriptions are made in onResume and dropped in onPause through one CompositeDisposable.
 */
package lorlafen.mateusz.dayssincelasttime.eventview

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.view.doOnPreDraw
import androidx.lifecycle.ViewModelProvider

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.snackbar.Snackbar

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer

import java.io.File
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import javax.inject.Inject
import javax.inject.Provider

import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.database.events.EventDao
import lorlafen.mateusz.dayssincelasttime.fragments.RetainingBaseFragment
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils
import lorlafen.mateusz.dayssincelasttime.utilities.ImageLoaderFacade
import lorlafen.mateusz.dayssincelasttime.utilities.asMainActivity
import lorlafen.mateusz.dayssincelasttime.utilities.getAppLocale
import lorlafen.mateusz.dayssincelasttime.utilities.provideSupportActionBar
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsEvent
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper
import lorlafen.mateusz.dayssincelasttime.tutorial.AddFragmentTutorialSteps
import lorlafen.mateusz.dayssincelasttime.tutorial.LaunchTutorialUseCase

import app.mvvm.DebouncedClickRelay
import app.viewmodel.ViewModelFactory
import app.ui.view.setGone
import app.ui.view.setVisible

import org.joda.time.LocalDate

import timber.log.Timber

/**
 * Open so that subclasses can override actionBarTitle, saveItem, setChosenDateToToday and
 * onSinceItemsLoaded; the type arguments tie it to ImageAction commands and ViewEffect effects of
 * EventViewModel.
 */
open class AddFragment : RetainingBaseFragment<ImageAction, ViewEffect, EventViewModel>() {

    /**
     * Holds every subscription made in onResume, including the FAB handler, and is cleared rather
     * than disposed in onPause so it can be filled again on the next resume.
     */
    private val disposables = CompositeDisposable()
    /**
     * Both the change-image button and a tap on the preview feed this relay, so they share one
     * debounce; its subscriber in onResume launches the picker.
     */
    private val changeImageRelay = DebouncedClickRelay()
    private val removeImageRelay = DebouncedClickRelay()

    @BindView(R.id.add_dialog_root) lateinit var rootView: View
    @BindView(R.id.add_dialog_name) lateinit var title: EditText
    @BindView(R.id.add_dialog_details) lateinit var notes: EditText
    @BindView(R.id.add_dialog_chosen_date) lateinit var chosenDate: EditText
    @BindView(R.id.add_dialog_pick_date) lateinit var pickDate: ImageButton
    @BindView(R.id.add_dialog_image_picker_preview) lateinit var backgroundPreview: ImageView
    @BindView(R.id.add_dialog_rescheduling_days) lateinit var reschedulingDays: EditText
    @BindView(R.id.add_dialog_remove_image) lateinit var removeImageButton: View

    @Inject lateinit var sinceItemsDatabaseOperations: EventDao
    @Inject lateinit var imageLoaderFacade: ImageLoaderFacade
    @Inject lateinit var sharedPrefsManager: AppPreferences
    @Inject lateinit var launchTutorialUseCase: LaunchTutorialUseCase
    @Inject lateinit var editItemTargets: Provider<AddFragmentTutorialSteps>

    /**
     * Kept so that an open saving dialog can be cancelled before a new one is shown, and again
     * when HideBackground closes the screen.
     */
    private var progressDialog: ProgressDialog? = null

    // -1 means there is no stored item yet
    var selectedItemId: Int = -1
        protected set

    /**
     * The source of truth for the date: chosenDate only shows its formatted text, and
     * updateChosenDate always sets both together.
     */
    protected var selectedDate: Date? = null

    /**
     * Applied to the support action bar in onActivityCreated.
     */
    protected open val actionBarTitle: String
        get() = getString(R.string.add_event_title)

    /**
     * Formats with the app locale taken from the configuration, not the JVM default locale.
     */
    protected fun formatDate(date: Date?, configuration: Configuration): String {
        return AppUtils.formatDate(date, configuration.getAppLocale())
    }

    @OnClick(R.id.add_dialog_change_image)
    fun onChangeImageClicked() {
        changeImageRelay.click()
    }

    @OnClick(R.id.add_dialog_remove_image)
    fun onRemoveImageClicked() {
        removeImageRelay.click()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.add_dialog, container, false)

        // Runs before the first draw, so the tutorial can find its target views already laid out;
        // the first-time flag is cleared only through the lambda handed to launchTutorial.
        view.doOnPreDraw {
            if (sharedPrefsManager.isFirstTimeTutorialEdit()) {
                launchTutorialUseCase.launchTutorial(requireActivity(),
                    editItemTargets.get()::createSteps,
                    { sharedPrefsManager.setFirstTimeTutorialEdit(false) }
                )
            }
        }

        ButterKnife.bind(this, view)

        return view
    }

    override fun onDestroyView() {
        // Clears any image load into the preview before the view hierarchy goes away.
        imageLoaderFacade.clearImageView(backgroundPreview)
        super.onDestroyView()
    }

    override fun getViewModel(factory: ViewModelFactory<EventViewModel>): EventViewModel {
        return ViewModelProvider(this, factory).get(EventViewModel::class.java)
    }

    override fun handleAction(action: ViewEffect) {
        when (action) {
            is ViewEffect.ShowBackground -> {
                // Loads the image file named by the effect into the preview.
                imageLoaderFacade.loadImage(action.imageFile, backgroundPreview)
            }
            is ViewEffect.HideBackground -> {
                // Cancels the saving dialog and hides the keyboard first, then leaves the screen
                // by popping the activity's back stack.
                progressDialog?.cancel()
                AppUtils.hideKeyboard(activity)
                activity?.supportFragmentManager?.popBackStack()
            }
            ViewEffect.RemoveBackground -> {
                progressDialog?.cancel()
                // The dialog is indeterminate and not cancelable, so the user cannot dismiss it;
                // cancelling the earlier one first means at most one is held.
                progressDialog = ProgressDialog.show(
                    activity,
                    getString(R.string.saving),
                    getString(R.string.saving_data),
                    true,
                    false
                )
            }
            ViewEffect.PickImage -> {
                removeImageButton.setVisible()
            }
            ViewEffect.TakePhoto -> {
                removeImageButton.setGone()
            }
        }
    }

    /**
     * Called for every emission of observeAll while resumed; a null or empty item list posts
     * nothing, otherwise only the first item's id goes into SaveImage.
     */
    protected open fun onSinceItemsLoaded(databaseEvent: EventDao.DatabaseEvent) {
        databaseEvent.items?.firstOrNull()?.let { event ->
            viewModel.postCommand(ImageAction.SaveImage(event.id))
        }
    }

    /**
     * The rescheduling field goes through toIntOrNull, so "7" gives 7 while "" or "abc" gives
     * null; from the FAB handler this only runs after isFormValid has passed.
     */
    protected open fun saveItem() {
        val event = Event(
            selectedDate,
            title.text.toString(),
            notes.text.toString(),
            reschedulingDays.text.toString().toIntOrNull()
        )

        sinceItemsDatabaseOperations.addItem(event)
    }

    /**
     * Default date for a fresh form, used when there is no saved state.
     */
    protected open fun setChosenDateToToday() {
        updateChosenDate(Date())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On recreation the date is rebuilt from the epoch millis stored by onSaveInstanceState;
        // otherwise it starts as today.
        if (savedInstanceState != null) {

            updateChosenDate(with(savedInstanceState) {
                Date(getLong(KEY_SELECTED_DATE))
            })
        } else setChosenDateToToday()

        chosenDate.setOnClickListener { showDatePicker() }
        pickDate.setOnClickListener { showDatePicker() }
        // A tap on the preview behaves like the change-image button.
        backgroundPreview.setOnClickListener { changeImageRelay.click() }

        activity?.provideSupportActionBar()?.let {
            it.title = actionBarTitle
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun showPhotoError() {
        Snackbar.make(
            rootView,
            getString(R.string.couldnt_add_photo),
            Snackbar.LENGTH_LONG
        ).show()
    }

    /**
     * Handles only the image picker's request code. RESULT_OK with a file posts EditImage;
     * RESULT_OK without a file, or any code other than RESULT_CANCELED, shows the Snackbar; a
     * plain cancel does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (ImagePicker.REQUEST_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                val file: File? = ImagePicker.getFile(data)
                if (file != null) {
                    // Turns the -1 sentinel into null for the view model.
                    val id = if (selectedItemId == -1) null else selectedItemId
                    viewModel.postCommand(ImageAction.EditImage(file.absolutePath, id))
                } else {
                    showPhotoError()
                }
            } else if (Activity.RESULT_CANCELED != resultCode) {
                showPhotoError()
            }
        }
    }

    private fun updateChosenDate(date: Date) {
        selectedDate = date
        chosenDate.setText(formatDate(date, resources.configuration))
    }

    /**
     * Notes and rescheduling days are optional. Only an empty title or a null date blocks saving,
     * and a title of spaces passes because isNotEmpty does not trim.
     */
    private fun isFormValid(): Boolean {
        return title.text.toString().isNotEmpty() && selectedDate != null
    }

    /**
     * Shown when isFormValid fails; if the fragment has no activity, only a log line is written.
     */
    private fun showEmptyTitleWarning() {
        activity?.let { activity ->
            val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
            builder.setTitle(R.string.add_dialog_warning_title)
                    .setMessage(R.string.add_dialog_warning_message)
                    .setPositiveButton(R.string.ok_button, null)
            builder.create().show()
        } ?: Timber.w("Activity is NULL, 'Description is empty...' dialog was not shown")
    }

    @OnClick(R.id.add_dialog_repeating_now)
    fun onRepeatNowClicked() {
        // Counts from today: with 3 in the field, the date becomes today plus 3 days. Non-numeric
        // or negative input leaves the date alone, but the analytics event is still reported.
        reschedulingDays.text.toString().toIntOrNull()?.let { delayDays ->
            if (delayDays >= 0) {
                LocalDate.now().plusDays(delayDays)?.let { updateChosenDate(it.toDate()) }
            }
        }

        AnalyticsHelper.reportEvent(AnalyticsEvent.RESCHEDULE_NOW)
    }

    @OnClick(R.id.add_dialog_repeating_skip)
    fun onRepeatPostponeClicked() {
        // Counts from the currently selected date instead of today: a selected 10th with 7 in the
        // field gives the 17th, and 0 keeps the same day.
        reschedulingDays.text.toString().toIntOrNull()?.let { delayDays ->
            if (delayDays >= 0) {
                LocalDate.fromDateFields(selectedDate).plusDays(delayDays)?.let { updateChosenDate(it.toDate()) }
            }
        }

        AnalyticsHelper.reportEvent(AnalyticsEvent.RESCHEDULE_FOR)
    }

    private fun showDatePicker() {
        activity?.let { activity ->
            if (activity.supportFragmentManager.findFragmentByTag(DATE_PICKER_TAG) == null) {
                val datePicker = CalendarDatePickerDialogFragment()
                datePicker.setOnDateSetListener { _, year, month, day ->
                    try {
                        // The picker's month is zero-based, as applySelectedDate's Calendar.MONTH
                        // shows, so January arrives as 0 and is passed as 1. A ParseException is
                        // logged and the date stays unchanged.
                        val date = AppUtils.parseDate(year, month + 1, day)
                        updateChosenDate(date)
                    } catch (exception: ParseException) {
                        Timber.d(exception, "Parse exception")
                    }
                }
                applySelectedDate(datePicker)
                datePicker.show(requireActivity().supportFragmentManager, DATE_PICKER_TAG)
            }
        } ?: Timber.w("Activity is NULL, DatePicker was not shown")
    }

    /**
     * Preselects the current date with Calendar's zero-based month, which matches the +1 in the
     * date-set listener.
     */
    private fun applySelectedDate(datePicker: CalendarDatePickerDialogFragment) {
        if (selectedDate != null) {
            val cal = GregorianCalendar(Locale.getDefault())
            cal.time = selectedDate!!
            datePicker.setPreselectedDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribes to the DAO stream and to both image relays; a change click opens the picker
        // cropped to 16:9 with compress(1024), and a remove click posts RemoveImage with the id,
        // or null while it is still -1.
        disposables.addAll(
            sinceItemsDatabaseOperations.observeAll().subscribe(
                Consumer { this.onSinceItemsLoaded(it) },
                EventsErrorLogger
            ),
            changeImageRelay.clicks.subscribe(
                Consumer {
                    ImagePicker.with(this)
                        .crop(16f, 9f)
                        .compress(1024)
                        .start()
                },
                ChangeImageErrorLogger
            ),
            removeImageRelay.clicks.subscribe(
                Consumer {
                    val id = if (selectedItemId == -1) null else selectedItemId
                    viewModel.postCommand(ImageAction.RemoveImage(id))
                },
                RemoveImageErrorLogger
            )
        )

        // The FAB subscription goes into the same composite, so it is dropped in onPause and made
        // again on every resume.
        setupFabButton()
    }

    /**
     * Only logs. An error ends the relay subscription, so later clicks are ignored until onResume
     * subscribes again.
     */
    object ChangeImageErrorLogger : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            Timber.e(throwable)
        }
    }

    object RemoveImageErrorLogger : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            Timber.e(throwable)
        }
    }

    /**
     * Only logs. An error ends the observeAll subscription, so onSinceItemsLoaded gets no more
     * events until the next resume.
     */
    private object EventsErrorLogger : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            Timber.e(throwable)
        }
    }

    override fun onPause() {
        // clear() disposes every subscription but keeps the composite usable, whereas dispose()
        // would make later add calls dispose at once.
        disposables.clear()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the date as epoch millis, which onActivityCreated reads back.
        outState.putLong(KEY_SELECTED_DATE, selectedDate!!.time)
        super.onSaveInstanceState(outState)
    }

    private fun setupFabButton() {
        activity?.let { activity ->
            activity.asMainActivity()?.let {
                it.setFabIcon(R.drawable.ic_save_black_24dp)
                // Switched to the main thread because the handler reads views and may show a
                // dialog.
                disposables.add(it.clickHandler
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { _ ->

                            if (isFormValid()) {
                                saveItem()

                                // Reports the raw rescheduling text, which may be empty, as the
                                // analytics parameter.
                                Bundle().apply {
                                    putString(
                                        AnalyticsEvent.RESCHEDULE_VALUE.parameterName,
                                        reschedulingDays.text.toString()
                                    )

                                    AnalyticsHelper.reportEvent(AnalyticsEvent.RESCHEDULE_VALUE, this)
                                }
                            } else {
                                showEmptyTitleWarning()
                            }
                        })
            }
        }
    }

    /**
     * Fixed screen name used for analytics.
     */
    override fun getScreenAnalyticsName(): String {
        return "add-view"
    }

    companion object {
        private const val DATE_PICKER_TAG = "DatePicker"

        /**
         * Bundle key under which the selected date's millis are saved and restored.
         */
        private const val KEY_SELECTED_DATE = "keyModelDate"
    }
}
