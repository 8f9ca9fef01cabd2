/*
 * Shows the user's items in a staggered grid and turns taps, swipes and menu picks into view-model
 * commands. Actions arriving in handleAction feed the injected adapter, toggle a loading dialog
 * and show an undo snackbar, while the fragment posts ItemsListCommand values back for removal,
 * undo and confirmation. Swiping a card removes it from the adapter after a short delay and posts
 * RemoveItem; the snackbar then lets the user undo or, by swiping it away, confirm. The FAB,
 * loading-dialog and database subscriptions live only between onResume and onPause, and the last
 * sort order survives recreation through a saved State.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist

import android.app.ProgressDialog
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import butterknife.BindDrawable
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.snackbar.Snackbar
import timber.log.Timber
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import javax.inject.Provider
import app.rxutil.logElements
import app.rxutil.throttleDefaultUi
import app.viewmodel.ViewModelFactory
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.MainActivity
import lorlafen.mateusz.dayssincelasttime.adapters.SinceItemsListAdapter
import lorlafen.mateusz.dayssincelasttime.database.SinceItemsDatabaseManager
import lorlafen.mateusz.dayssincelasttime.eventview.AddFragment
import lorlafen.mateusz.dayssincelasttime.eventview.EditFragment
import lorlafen.mateusz.dayssincelasttime.fragments.BaseScreenFragment
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils
import lorlafen.mateusz.dayssincelasttime.utilities.asMainActivity
import lorlafen.mateusz.dayssincelasttime.utilities.provideSupportActionBar
import lorlafen.mateusz.dayssincelasttime.sort.QuickSortDialog
import lorlafen.mateusz.dayssincelasttime.tutorial.ItemsListTutorialSteps
import lorlafen.mateusz.dayssincelasttime.tutorial.LaunchTutorialUseCase

class ItemsListFragment : BaseScreenFragment<ItemsListCommand, ItemsAction, ItemsListViewModel>() {
    @BindDrawable(R.color.redA200)
    lateinit var colorDrawableBackground: Drawable
    @BindDrawable(R.drawable.ic_delete_white_24dp)
    lateinit var deleteIcon: Drawable

    @Inject lateinit var adapter: SinceItemsListAdapter
    @Inject lateinit var launchTutorialUseCase: LaunchTutorialUseCase
    @Inject lateinit var sharedPrefsManager: AppPreferences
    @Inject lateinit var mainActivityTargets: Provider<ItemsListTutorialSteps>

    @BindView(R.id.sinceItemsList)
    lateinit var recyclerView: RecyclerView

    /**
     * Holds the FAB, loading-dialog and database subscriptions; onPause clears it rather than
     * disposing it, so the next onResume can add to the same composite.
     */
    private val disposables = CompositeDisposable()
    private var progressDialog: ProgressDialog? = null
    private var snackbar: Snackbar? = null
    /**
     * Non-null only while the stream from progressDialogEventStream is subscribed; while it is
     * null, ShowProgress and HideProgress actions do nothing.
     */
    private var onLoadingProgressDialogVisibilityChanged: ((Boolean) -> Unit)? = null

    override fun getScreenAnalyticsName() = "items-list-view"
    /**
     * Scopes the ItemsListViewModel to this fragment, so it outlives view recreation as long as
     * the fragment does.
     */
    override fun getViewModel(factory: ViewModelFactory<ItemsListViewModel>) =
            ViewModelProvider(this, factory).get(ItemsListViewModel::class.java)

    /**
     * Kept so onStart and onStop can toggle the sort item; stays null until onCreateOptionsMenu
     * has run.
     */
    private var menu: Menu? = null
    /**
     * Carries the last chosen sort order; saved under "FRAGMENT_STATE" and read back in
     * onActivityCreated.
     */
    private var state: State = State(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.items_list_fragment, container, false)
        ButterKnife.bind(this, root)
        setHasOptionsMenu(true)

        // The block runs once, just before the inflated layout is first drawn, so the views the
        // tutorial points at already have their positions.
        OneShotPreDrawListener.add(root) {
            if (sharedPrefsManager.isFirstTimeTutorialMain()) {
                // onEnded clears the first-run flag so later views skip the tutorial, then runs
                // the version check that onActivityCreated held back.
                launchTutorialUseCase.launchTutorial(
                        activity = requireActivity(),
                        createTutorialViews = mainActivityTargets.get()::createSteps,
                        onEnded = {
                            sharedPrefsManager.setFirstTimeTutorialMain(false)
                            (activity as? MainActivity)?.checkAppVersion()
                        }
                )
            }
        }

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedInstanceState != null) {
            // The restored order goes into both the local state and the view model so they agree.
            savedInstanceState.getParcelable<State>("FRAGMENT_STATE")?.let {
                state = it
                viewModel.sortOrder = state.lastSortOrder
            }
        }
        // Must follow the restore above, because setupRecyclerView reapplies state.lastSortOrder
        // to the adapter.
        setupRecyclerView()

        // While the first tutorial is still pending, the version check is deferred to the
        // tutorial's onEnded, so it runs only once.
        if (!sharedPrefsManager.isFirstTimeTutorialMain()) {
            (activity as? MainActivity)?.checkAppVersion()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("FRAGMENT_STATE", state)
        super.onSaveInstanceState(outState)
    }

    override fun handleAction(action: ItemsAction) {
        // orEmpty turns a null list into an empty one, so the adapter never receives null.
        when (action) {
            is ItemsAction.AddAllItems -> adapter.addItems(action.items.orEmpty(), activity)
            is ItemsAction.ReplaceItems -> adapter.replaceItems(action.items.orEmpty(), activity)
            is ItemsAction.ShowProgress -> showLoadingProgressDialog()
            is ItemsAction.HideProgress -> hideLoadingProgressDialog()
            is ItemsAction.HideSnackbar -> snackbar?.dismiss()
            is ItemsAction.ShowRemovingSnackbar -> showItemRemovingSnackbar(action.itemsCount)
            is ItemsAction.ChangeSortOrder -> {
                adapter.sortItems(requireContext(), action.order)
                // Recording the order lets it be saved and reapplied after the fragment is
                // recreated.
                state = state.copy(lastSortOrder = action.order)
            }
        }
    }

    private fun showAddDialogIfNecessary() {
        activity?.run {
            // Add and edit editors share the "EventEditorFragment" tag, so while either is present
            // another FAB tap opens nothing.
            if (supportFragmentManager.findFragmentByTag("EventEditorFragment") == null) {
                val addDialog = AddFragment()
                AppUtils.replaceFragment(addDialog, supportFragmentManager, "EventEditorFragment", R.id.main_fragment_container)
            }
        }
    }

    private fun showEditDialogIfNecessary(item: Event?) {
        // A tap that yields no item only logs a warning.
        if (item == null) {
            Timber.w("Couldn't show edit dialog, item is null")
            return
        }
        val fragmentByTag = activity?.supportFragmentManager?.findFragmentByTag("EventEditorFragment")
        if (fragmentByTag == null) {
            // The editor is filled from the tapped item before it is placed in the container.
            val editDialog: EditFragment = EditFragment().apply {
                fillFromModel(item)
            }
            requireActivity().run {
                AppUtils.replaceFragment(editDialog, supportFragmentManager, "EventEditorFragment", R.id.main_fragment_container)
            }
        }
    }

    private fun showItemRemovingSnackbar(count: Int) {
        val message = AppUtils.getPluralPhrase(requireActivity().resources, R.plurals.item_deleted, count)
        // LENGTH_INDEFINITE keeps the bar up until something dismisses it: a swipe, the undo
        // action, a newer snackbar or onPause. Each call overwrites the stored reference.
        snackbar = Snackbar.make(recyclerView, message, Snackbar.LENGTH_INDEFINITE)
            .also { showingSnackbar ->
            showingSnackbar.setAction(R.string.undo) {
                // Undo here reverts every pending delete, not only the most recent swipe.
                viewModel.postCommand(ItemsListCommand.UndoAllPendingDeletes)
            }
            showingSnackbar.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    // The callback detaches itself, so it handles a single dismissal.
                    transientBottomBar?.removeCallback(this)
                    // Only a user swipe confirms; dismissal by the undo action, by a newer
                    // snackbar or by onPause posts nothing from this callback.
                    if (event == DISMISS_EVENT_SWIPE) {
                        viewModel.postCommand(ItemsListCommand.ConfirmPendingDeletes)
                    }
                }
            })
            showingSnackbar.setActionTextColor(ContextCompat.getColor(requireActivity(), R.color.snackbar_undo))
        }
        snackbar?.show()
    }

    private fun setupFabButton() {
        activity?.asMainActivity()?.let { mainActivity ->
            mainActivity.setFabIcon(R.drawable.ic_add_circle_outline_black_24dp)
            // A fresh subscription is made on every onResume and cleared in onPause, so a single
            // tap reaches showAddDialogIfNecessary once.
            disposables.add(mainActivity.clickHandler
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        showAddDialogIfNecessary()
                    })
        }
    }

    private fun setupActionBar() {
        activity?.provideSupportActionBar()?.let {
            it.setTitle(getString(R.string.app_name))
            it.setDisplayHomeAsUpEnabled(false)
        }
    }

    /**
     * Bridges the imperative show and hide calls into a stream: subscribing stores an emitter
     * callback in the field, and disposal through disposables.clear resets it to null.
     */
    private fun progressDialogEventStream(): Observable<Boolean> {
        return Observable.create { emitter ->
            onLoadingProgressDialogVisibilityChanged = { emitter.onNext(it) }
            emitter.setCancellable {
                onLoadingProgressDialogVisibilityChanged = null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setupActionBar()
        setupFabButton()
        // distinctUntilChanged drops repeats, e.g. true, true, false passes only true, false, so a
        // second dialog is not stacked on the first.
        disposables.addAll(
                progressDialogEventStream()
                        .distinctUntilChanged()
                        .throttleDefaultUi()
                        .observeOn(AndroidSchedulers.mainThread())
                        .logElements("items-list-progress-bar")
                        .subscribe({ show ->
                            if (show) {
                                progressDialog = ProgressDialog.show(
                                        activity, getString(R.string.loading),
                                        getString(R.string.loading_items),
                                        true, false
                                )
                                Timber.d("items-list-progress-bar SHOW")
                            } else {
                                // Dismissal happens only when a dialog was created and the
                                // activity is still alive; otherwise only a warning is logged.
                                if (progressDialog != null && AppUtils.isActivityAlive(activity)) {
                                    progressDialog!!.dismiss()
                                    Timber.d("items-list-progress-bar HIDE")
                                } else {
                                    Timber.w("Cannot hide progress dialog")
                                }
                            }
                        }, Timber::e),


                SinceItemsDatabaseManager.observeChanges()
                        .subscribe { result ->
                            when (result.jobId) {
                                // an item was added
                                1 -> {
                                    // Only the first item of the result is used, and the list
                                    // scrolls to the index the adapter reports for it.
                                    result.items?.firstOrNull()?.let { insertedItem ->
                                        adapter.addItem(insertedItem, requireContext()) { insertedIndex ->
                                            recyclerView.scrollToPosition(insertedIndex)
                                        }
                                    }
                                }
                                // an item was updated
                                3 -> {
                                    result.items?.firstOrNull()?.let { updatedItem ->
                                        adapter.updateItem(updatedItem, requireContext()) { updatedIndex ->
                                            recyclerView.scrollToPosition(updatedIndex)
                                        }
                                    }
                                }
                            }
                        }
        )
        adapter.updateReferenceDate()
    }

    override fun onPause() {
        // Leaving the screen cancels a pending delete, dismisses the undo snackbar and the loading
        // dialog, and drops every subscription. onResume subscribes again, so handlers are never
        // registered twice.
        viewModel.postCommand(ItemsListCommand.UndoPendingDelete)
        snackbar?.dismiss()
        progressDialog?.dismiss()
        disposables.clear()
        super.onPause()
    }

    override fun onDestroyView() {
        // recyclerView is bound in onCreateView, so the check covers a view that was never bound.
        // Detaching the listener and adapter drops the links from the fragment-held adapter to the
        // destroyed view.
        if (this::recyclerView.isInitialized) {
            adapter.setClickListener(null)
            recyclerView.adapter = null
        }
        super.onDestroyView()
    }

    private fun hideLoadingProgressDialog() {
        onLoadingProgressDialogVisibilityChanged?.invoke(false)
    }

    private fun showLoadingProgressDialog() {
        onLoadingProgressDialogVisibilityChanged?.invoke(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        this.menu = menu
        // The sort item is made visible when the menu is first built; onStop hides it and onStart
        // shows it again.
        menu.findItem(R.id.main_menu_sort).isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.main_menu_sort) {
            // The dialog is shown in childFragmentManager, and the method still returns the base
            // class result for every item.
            QuickSortDialog().show(childFragmentManager, "quick-sort-dialog")
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        menu?.findItem(R.id.main_menu_sort)?.isVisible = true
    }

    override fun onStop() {
        menu?.findItem(R.id.main_menu_sort)?.isVisible = false
        super.onStop()
    }

    private fun setupRecyclerView() {
        // Span count comes from resources; the click listener opens the editor for the tapped
        // item.
        val layoutManager: RecyclerView.LayoutManager = obtainLayoutManager()
        val listener = { item: Event? ->
            showEditDialogIfNecessary(item)
        }
        adapter.setClickListener(listener)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Attaches swipe-to-delete; the helper is a property built at construction, so it already
        // exists here.
        itemTouchHelper.attachToRecyclerView(recyclerView)

        state.lastSortOrder?.let { sortOrder ->
            adapter.sortItems(requireContext(), sortOrder)
        }
    }

    private fun obtainLayoutManager(): RecyclerView.LayoutManager {
        // A value of 2, for example, gives two vertical staggered columns.
        val spanCount: Int = resources.getInteger(R.integer.list_columns_number)
        return StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    }

    /**
     * Drag flags of 0 disable moving; both left and right swipes are accepted and handled alike.
     */
    private val itemTouchHelper: ItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            // mirror the swipe icon to face the swipe direction
            val direction: Float = if (dX > 0) -1F else 1F
            castViewHolder(viewHolder).run {
                // takeIf skips the assignment when the scale already matches, as it does on most
                // frames of one swipe.
                sinceItemBackgroundDelete.takeIf { it.scaleX != direction }
                        ?.scaleX = direction
                // Only the card root moves, uncovering the delete background beneath it; super is
                // not called, so the whole item view is not translated.
                sinceItemRoot.translationX = dX
            }
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The 300 ms delay lets the swipe finish before removal, which reads the holder's
            // adapter position when it runs.
            viewHolder.itemView.postDelayed(
                    { performRemove(viewHolder) }, 300L
            )
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // Resets the translation applied to sinceItemRoot in onChildDraw.
            getDefaultUIUtil().clearView(castViewHolder(viewHolder).sinceItemRoot)
        }

        private fun castViewHolder(holder: RecyclerView.ViewHolder): SinceItemsListAdapter.SinceItemViewHolder {
            // Throws ClassCastException if the adapter ever supplies another holder type.
            return (holder as SinceItemsListAdapter.SinceItemViewHolder)
        }
    })

    private fun performRemove(viewHolder: RecyclerView.ViewHolder) {
        removeItemAtPosition(viewHolder.adapterPosition)
    }

    private fun removeItemAtPosition(itemIndex: Int) {
        // The item is read before removal so the command carries the removed item, while the
        // adapter drops it from the list at once.
        val item = adapter.getItem(itemIndex)
        adapter.removeItem(itemIndex)
        viewModel.postCommand(ItemsListCommand.RemoveItem(item))
    }

    companion object {
        const val TAG = "ItemsListFragment"
    }
}
