/*
 * Builds and connects the app's objects: one root component created from the App, plus one inner
 * subcomponent class per activity, fragment and dialog, each found through a builder that a
 * DispatchingAndroidInjector looks up by the target's class. The constructor runs initialize,
 * which sets up the shared providers in dependency order. The image repository, event DAO, items
 * repository, image loader facade and Gson are wrapped in DoubleCheck and shared by every
 * subcomponent, while view models, preferences, adapters and backup managers are built anew on
 * each inject. Subcomponents read the root's providers and app field directly. The items list
 * subcomponent keeps its own child injector map so a quick sort dialog opened there gets a
 * callback from that list fragment.
 */
package lorlafen.mateusz.dayssincelasttime.di;

import com.google.gson.Gson;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import app.logging.LoggerFactory;
import app.viewmodel.ViewModelFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lorlafen.mateusz.dayssincelasttime.App;
import lorlafen.mateusz.dayssincelasttime.AppFieldInjector;
import lorlafen.mateusz.dayssincelasttime.BackupActivity;
import lorlafen.mateusz.dayssincelasttime.MainActivity;
import lorlafen.mateusz.dayssincelasttime.MainActivityFieldInjector;
import lorlafen.mateusz.dayssincelasttime.MainActivityViewModel;
import lorlafen.mateusz.dayssincelasttime.SettingsActivity;
import lorlafen.mateusz.dayssincelasttime.WidgetSettingsActivity;
import lorlafen.mateusz.dayssincelasttime.adapters.SinceItemsListAdapter;
import lorlafen.mateusz.dayssincelasttime.backup.BackupFragment;
import lorlafen.mateusz.dayssincelasttime.backup.BackupManager;
import lorlafen.mateusz.dayssincelasttime.backup.BackupViewModel;
import lorlafen.mateusz.dayssincelasttime.database.HistoryDaoFactory;
import lorlafen.mateusz.dayssincelasttime.database.HistoryRepository;
import lorlafen.mateusz.dayssincelasttime.database.SinceItemRepository_Factory;
import lorlafen.mateusz.dayssincelasttime.database.SinceItemsDatabaseManager;
import lorlafen.mateusz.dayssincelasttime.database.events.EventDao;
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListFragment;
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListFragment_MembersInjector;
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListFragment_ProvideCallbackFactory;
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListFragment_ProvideUseCaseFactory;
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListPresenter_Factory;
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListViewModel;
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsRemovingHelper;
import lorlafen.mateusz.dayssincelasttime.eventslist.QuickSortDialogSubcomponent;
import lorlafen.mateusz.dayssincelasttime.eventview.AddFragment;
import lorlafen.mateusz.dayssincelasttime.eventview.AddFragmentMembersInjector;
import lorlafen.mateusz.dayssincelasttime.eventview.EditFragment;
import lorlafen.mateusz.dayssincelasttime.eventview.EventViewModel;
import lorlafen.mateusz.dayssincelasttime.eventview.ids.AddFragmentFunctionFactory;
import lorlafen.mateusz.dayssincelasttime.eventview.ids.EditFragmentAsAddFragmentFactory;
import lorlafen.mateusz.dayssincelasttime.eventview.ids.EditFragmentFunctionFactory;
import lorlafen.mateusz.dayssincelasttime.fragments.SettingsFragment;
import lorlafen.mateusz.dayssincelasttime.fragments.SettingsFragmentMembersInjector;
import lorlafen.mateusz.dayssincelasttime.imagestorage.ContextConsumerFactory;
import lorlafen.mateusz.dayssincelasttime.imagestorage.ImageRepository;
import lorlafen.mateusz.dayssincelasttime.image.ImageRepositoryApi;
import lorlafen.mateusz.dayssincelasttime.sort.QuickSortDialog;
import lorlafen.mateusz.dayssincelasttime.sort.QuickSortViewModel;
import lorlafen.mateusz.dayssincelasttime.sort.SortOrderCallback;
import lorlafen.mateusz.dayssincelasttime.sort.StringArrayFactory;
import lorlafen.mateusz.dayssincelasttime.tutorial.AddFragmentPresenterFactory;
import lorlafen.mateusz.dayssincelasttime.tutorial.AddFragmentTutorialSteps;
import lorlafen.mateusz.dayssincelasttime.tutorial.ItemsListPresenterFactory;
import lorlafen.mateusz.dayssincelasttime.tutorial.ItemsListTutorialSteps;
import lorlafen.mateusz.dayssincelasttime.tutorial.LaunchTutorialUseCase;
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences;
import lorlafen.mateusz.dayssincelasttime.utilities.ImageLoaderFacade;
import lorlafen.mateusz.dayssincelasttime.utilities.RepositoryFactory;
import lorlafen.mateusz.dayssincelasttime.utilities.SettingsFactory;
import lorlafen.mateusz.dayssincelasttime.utilities.SinceItemsRepository;

/**
 * Instances come only from AppComponentBuilder.create, because the constructor is private.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Each of the nine builder providers below is assigned once in initialize and registered under
     * its target class both in activityInjectorMap and in the list fragment's injectorMap.
     */
    private Provider<MainActivitySubcomponent.MainActivitySubcomponentBuilder> mainActivityBuilder;

    private Provider<SettingsActivitySubcomponent.SettingsActivitySubcomponentBuilder> settingsActivityBuilder;

    private Provider<WidgetSettingsActivitySubcomponent.WidgetSettingsActivitySubcomponentBuilder> widgetSettingsActivityBuilder;

    private Provider<BackupActivitySubcomponent.BackupActivitySubcomponentBuilder> backupActivityBuilder;

    private Provider<ItemsListFragmentSubcomponent.ItemsListFragmentSubcomponentBuilder> itemsListFragmentBuilder;

    private Provider<AddFragmentSubcomponent.AddFragmentSubcomponentBuilder> addFragmentBuilder;

    private Provider<EditFragmentSubcomponent.EditFragmentSubcomponentBuilder> editFragmentBuilder;

    private Provider<SettingsFragmentSubcomponent.SettingsFragmentSubcomponentBuilder> settingsFragmentBuilder;

    private Provider<BackupFragmentSubcomponent.BackupFragmentSubcomponentBuilder> backupFragmentBuilder;

    /**
     * Wraps the App given to the constructor and feeds ContextConsumerFactory, which starts the
     * image and database provider chain.
     */
    private Provider<App> appProvider;

    /**
     * Not cached; every reader in this class goes through imageRepositoryApiProvider, whose
     * DoubleCheck keeps the first repository it returns.
     */
    private Provider<ImageRepository> imageRepositoryProvider;

    private Provider<ImageRepositoryApi> imageRepositoryApiProvider;

    /**
     * Not wrapped in DoubleCheck, unlike eventDaoProvider built on top of it; the list fragment's
     * view model and removing helper read this provider directly, not the object cached behind
     * eventDaoProvider.
     */
    private Provider<SinceItemsDatabaseManager> sinceItemsDatabaseManagerProvider;

    /**
     * Caches the first SinceItemsDatabaseManager from the provider above, typed as EventDao; the
     * tutorial use cases and the add and edit fragments all share that one object.
     */
    private Provider<EventDao> eventDaoProvider;

    private Provider<SinceItemsRepository> sinceItemsRepositoryProvider;

    private Provider<ImageLoaderFacade> imageLoaderFacadeProvider;

    /**
     * Holds the single LoggerFactory created in initialize, so getAppLogger returns the same
     * object on every call.
     */
    private Provider<LoggerFactory> loggerFactoryProvider;

    private Provider<Gson> gsonProvider;

    /**
     * Read by the inner subcomponents to build BackupManager and AppPreferences.
     */
    private final App app;

    /**
     * Builds a new map and a new DispatchingAndroidInjector on each call, so every injected
     * activity or fragment gets its own injector object; the empty second map means no
     * string-keyed injector factories are registered.
     */
    private DispatchingAndroidInjector<Object> dispatchingActivityInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(activityInjectorMap(), Collections.emptyMap());
    }

    /**
     * Callers pass the App to create on the returned builder, which rejects null before any
     * component is built.
     */
    public static AppComponent.Builder builder() {
        return new AppComponentBuilder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final App app) {
        // Each get returns a new builder with no caching; the other eight builder providers below
        // follow the same pattern.
        this.mainActivityBuilder = new Provider<MainActivitySubcomponent.MainActivitySubcomponentBuilder>() {
            @Override
            public MainActivitySubcomponent.MainActivitySubcomponentBuilder get() {
                return new MainActivitySubcomponentBuilder();
            }
        };
        this.settingsActivityBuilder = new Provider<SettingsActivitySubcomponent.SettingsActivitySubcomponentBuilder>() {
            @Override
            public SettingsActivitySubcomponent.SettingsActivitySubcomponentBuilder get() {
                return new SettingsActivitySubcomponentBuilder();
            }
        };
        this.widgetSettingsActivityBuilder = new Provider<WidgetSettingsActivitySubcomponent.WidgetSettingsActivitySubcomponentBuilder>() {
            @Override
            public WidgetSettingsActivitySubcomponent.WidgetSettingsActivitySubcomponentBuilder get() {
                return new WidgetSettingsActivitySubcomponentBuilder();
            }
        };
        this.backupActivityBuilder = new Provider<BackupActivitySubcomponent.BackupActivitySubcomponentBuilder>() {
            @Override
            public BackupActivitySubcomponent.BackupActivitySubcomponentBuilder get() {
                return new BackupActivitySubcomponentBuilder();
            }
        };
        this.itemsListFragmentBuilder = new Provider<ItemsListFragmentSubcomponent.ItemsListFragmentSubcomponentBuilder>() {
            @Override
            public ItemsListFragmentSubcomponent.ItemsListFragmentSubcomponentBuilder get() {
                return new ItemsListFragmentSubcomponentBuilder();
            }
        };
        this.addFragmentBuilder = new Provider<AddFragmentSubcomponent.AddFragmentSubcomponentBuilder>() {
            @Override
            public AddFragmentSubcomponent.AddFragmentSubcomponentBuilder get() {
                return new AddFragmentSubcomponentBuilder();
            }
        };
        this.editFragmentBuilder = new Provider<EditFragmentSubcomponent.EditFragmentSubcomponentBuilder>() {
            @Override
            public EditFragmentSubcomponent.EditFragmentSubcomponentBuilder get() {
                return new EditFragmentSubcomponentBuilder();
            }
        };
        this.settingsFragmentBuilder = new Provider<SettingsFragmentSubcomponent.SettingsFragmentSubcomponentBuilder>() {
            @Override
            public SettingsFragmentSubcomponent.SettingsFragmentSubcomponentBuilder get() {
                return new SettingsFragmentSubcomponentBuilder();
            }
        };
        this.backupFragmentBuilder = new Provider<BackupFragmentSubcomponent.BackupFragmentSubcomponentBuilder>() {
            @Override
            public BackupFragmentSubcomponent.BackupFragmentSubcomponentBuilder get() {
                return new BackupFragmentSubcomponentBuilder();
            }
        };
        this.appProvider = InstanceFactory.create(app);
        this.imageRepositoryProvider = ContextConsumerFactory.create((Provider) appProvider);
        // After the first get, DoubleCheck returns the same ImageRepository to every caller in the
        // component.
        this.imageRepositoryApiProvider = DoubleCheck.provider((Provider) imageRepositoryProvider);
        // Combines the cached image repository with the shared HistoryDaoFactory instance.
        this.sinceItemsDatabaseManagerProvider = SinceItemRepository_Factory.create(imageRepositoryApiProvider, HistoryDaoFactory.getInstance());
        this.eventDaoProvider = DoubleCheck.provider((Provider) sinceItemsDatabaseManagerProvider);
        // The items repository is built once, from the cached event DAO.
        this.sinceItemsRepositoryProvider = DoubleCheck.provider(RepositoryFactory.create(eventDaoProvider));
        // Cached, so the App, the list adapter and the add and edit fragments all receive one
        // facade.
        this.imageLoaderFacadeProvider = DoubleCheck.provider(SettingsFactory.create());
        this.loggerFactoryProvider = InstanceFactory.create(new LoggerFactory());
        // One Gson per component, shared by every BackupManager built in this class.
        this.gsonProvider = DoubleCheck.provider(GsonFactory.create());
    }

    /**
     * Sets three fields on the App; calling inject again gives the same repository and facade,
     * since both providers cache, but a new dispatching injector.
     */
    private App injectApp(App instance) {
        AppFieldInjector.injectAndroidInjector(instance, dispatchingActivityInjector());
        AppFieldInjector.injectSinceItemsRepository(instance, sinceItemsRepositoryProvider.get());
        AppFieldInjector.injectImageLoaderFacade(instance, imageLoaderFacadeProvider.get());
        return instance;
    }

    /**
     * Maps each activity and fragment class to its subcomponent builder. The 9 passed to newMapBuilder equals
     * the number of entries added. The list fragment's injectorMap repeats these nine entries, so
     * a change here needs the same change there.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activityInjectorMap() {
        MapBuilder mapBuilder = MapBuilder.newMapBuilder(9);
        mapBuilder.put(MainActivity.class, mainActivityBuilder);
        mapBuilder.put(SettingsActivity.class, settingsActivityBuilder);
        mapBuilder.put(WidgetSettingsActivity.class, widgetSettingsActivityBuilder);
        mapBuilder.put(BackupActivity.class, backupActivityBuilder);
        mapBuilder.put(ItemsListFragment.class, itemsListFragmentBuilder);
        mapBuilder.put(AddFragment.class, addFragmentBuilder);
        mapBuilder.put(EditFragment.class, editFragmentBuilder);
        mapBuilder.put(SettingsFragment.class, settingsFragmentBuilder);
        mapBuilder.put(BackupFragment.class, backupFragmentBuilder);
        return mapBuilder.build();
    }

    /**
     * Constructs a new SinceItemsDatabaseManager with a new HistoryRepository on every call,
     * outside the cached eventDaoProvider, so each BackupManager gets its own manager and shares
     * only the cached image repository.
     */
    private SinceItemsDatabaseManager createDatabase() {
        return new SinceItemsDatabaseManager(imageRepositoryApiProvider.get(), new HistoryRepository());
    }

    @Override
    public void inject(App app) {
        injectApp(app);
    }

    public LoggerFactory getAppLogger() {
        return loggerFactoryProvider.get();
    }

    /**
     * Stores app first; initialize then wraps the same object in appProvider.
     */
    private AppComponentImpl(App app) {
        this.app = app;
        initialize(app);
    }

    /**
     * Returns a new subcomponent per activity. Every builder below has this shape, passing its
     * argument to Preconditions.checkNotNull before constructing.
     */
    private final class MainActivitySubcomponentBuilder implements MainActivitySubcomponent.MainActivitySubcomponentBuilder {
        @Override
        public MainActivitySubcomponent create(MainActivity activity) {
            // A null activity makes checkNotNull throw NullPointerException, so no subcomponent is
            // built without a target.
            Preconditions.checkNotNull(activity);
            return new MainActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Rebuilds its whole chain on every inject: a new ViewModelFactory around a new
     * MainActivityViewModel, which owns a new BackupManager and, through createDatabase, a new
     * database manager. Only Gson and the image repository come from the root's caches.
     */
    private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
        private ViewModelFactory<MainActivityViewModel> viewModelFactory() {
            return new ViewModelFactory<>(mainActivityViewModel());
        }

        private MainActivityViewModel mainActivityViewModel() {
            return new MainActivityViewModel(backupManager());
        }

        private BackupManager backupManager() {
            return new BackupManager(app, gsonProvider.get(), createDatabase());
        }

        private MainActivity injectMainActivity(MainActivity instance) {
            // The activity receives the root dispatching injector, so fragment classes registered
            // in activityInjectorMap can be injected through it.
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingActivityInjector());
            MainActivityFieldInjector.injectViewModelFactory(instance, viewModelFactory());
            return instance;
        }

        @Override
        public void inject(MainActivity activity) {
            injectMainActivity(activity);
        }

        private MainActivitySubcomponentImpl(MainActivity activity) {
        }
    }

    private final class SettingsActivitySubcomponentBuilder implements SettingsActivitySubcomponent.SettingsActivitySubcomponentBuilder {
        @Override
        public SettingsActivitySubcomponent create(SettingsActivity activity) {
            Preconditions.checkNotNull(activity);
            return new SettingsActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Sets only the Android injector; the settings activity gets no view model or other members
     * here.
     */
    private final class SettingsActivitySubcomponentImpl implements SettingsActivitySubcomponent {
        private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingActivityInjector());
            return instance;
        }

        @Override
        public void inject(SettingsActivity activity) {
            injectSettingsActivity(activity);
        }

        private SettingsActivitySubcomponentImpl(SettingsActivity activity) {
        }
    }

    private final class WidgetSettingsActivitySubcomponentBuilder implements WidgetSettingsActivitySubcomponent.WidgetSettingsActivitySubcomponentBuilder {
        @Override
        public WidgetSettingsActivitySubcomponent create(WidgetSettingsActivity activity) {
            Preconditions.checkNotNull(activity);
            return new WidgetSettingsActivitySubcomponentImpl(activity);
        }
    }

    private final class WidgetSettingsActivitySubcomponentImpl implements WidgetSettingsActivitySubcomponent {
        private WidgetSettingsActivity injectWidgetSettingsActivity(WidgetSettingsActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingActivityInjector());
            return instance;
        }

        @Override
        public void inject(WidgetSettingsActivity activity) {
            injectWidgetSettingsActivity(activity);
        }

        private WidgetSettingsActivitySubcomponentImpl(WidgetSettingsActivity activity) {
        }
    }

    private final class BackupActivitySubcomponentBuilder implements BackupActivitySubcomponent.BackupActivitySubcomponentBuilder {
        @Override
        public BackupActivitySubcomponent create(BackupActivity activity) {
            Preconditions.checkNotNull(activity);
            return new BackupActivitySubcomponentImpl(activity);
        }
    }

    private final class BackupActivitySubcomponentImpl implements BackupActivitySubcomponent {
        @Override
        public void inject(BackupActivity activity) {
        }

        private BackupActivitySubcomponentImpl(BackupActivity activity) {
        }
    }

    private final class ItemsListFragmentSubcomponentBuilder implements ItemsListFragmentSubcomponent.ItemsListFragmentSubcomponentBuilder {
        @Override
        public ItemsListFragmentSubcomponent create(ItemsListFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new ItemsListFragmentSubcomponentImpl(fragment);
        }
    }

    /**
     * Keeps the list fragment for its lifetime and owns the providers built from it. It also acts
     * as parent for the QuickSortDialog subcomponent, whose builder is registered only in this
     * class's injectorMap.
     */
    private final class ItemsListFragmentSubcomponentImpl implements ItemsListFragmentSubcomponent {
        /**
         * Returns a new ItemViewSubcomponentBuilder on each get and is registered under
         * QuickSortDialog in injectorMap.
         */
        private Provider<QuickSortDialogSubcomponent.Builder> itemViewSubcomponentBuilderProvider;

        private Provider<ItemsListFragment> fragmentProvider;

        /**
         * Obtained from the fragment through ItemsListFragment_ProvideCallbackFactory and handed
         * on to the removing helper.
         */
        private Provider<Function0<Unit>> callbackProvider;

        private Provider<ItemsRemovingHelper> itemsRemovingHelperProvider;

        private Provider<ItemsListTutorialSteps> tutorialStepsProvider;

        /**
         * Captured at construction; provideSortOrderCallback reads this field, not the argument of
         * inject, so the dialog's callback always comes from the fragment this subcomponent was
         * built for.
         */
        private final ItemsListFragment fragment;

        /**
         * Called once per QuickSortViewModel built, so each dialog injection asks the list
         * fragment for a callback again.
         */
        private SortOrderCallback provideSortOrderCallback() {
            return ItemsListFragment_ProvideUseCaseFactory.provideUseCase(fragment);
        }

        private ViewModelFactory<ItemsListViewModel> viewModelFactory() {
            return new ViewModelFactory<>(itemsListViewModel());
        }

        /**
         * Used both for the list fragment and for every QuickSortDialog injected through this
         * subcomponent, so both resolve against the same ten-entry map; a new injector is built on
         * each call.
         */
        private DispatchingAndroidInjector<Object> childInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(injectorMap(), Collections.emptyMap());
        }

        /**
         * fragmentProvider must be assigned before callbackProvider and tutorialStepsProvider.
         * callbackProvider must come before itemsRemovingHelperProvider, because each create reads
         * its argument when called.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final ItemsListFragment fragment) {
            this.itemViewSubcomponentBuilderProvider = new Provider<QuickSortDialogSubcomponent.Builder>() {
                @Override
                public QuickSortDialogSubcomponent.Builder get() {
                    return new ItemViewSubcomponentBuilder();
                }
            };
            this.fragmentProvider = InstanceFactory.create(fragment);
            this.callbackProvider = ItemsListFragment_ProvideCallbackFactory.create(fragmentProvider);
            this.itemsRemovingHelperProvider = ItemsListPresenter_Factory.create(AppComponentImpl.this.sinceItemsDatabaseManagerProvider, callbackProvider);
            this.tutorialStepsProvider = ItemsListPresenterFactory.create(fragmentProvider);
        }

        /**
         * The view model factory goes through setFactory instead of a members injector.
         * tutorialStepsProvider is passed as a Provider rather than a value, so the fragment
         * decides when the steps are built.
         */
        private ItemsListFragment injectItemsListFragment(ItemsListFragment instance) {
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, childInjector());
            instance.setFactory(viewModelFactory());
            ItemsListFragment_MembersInjector.injectAdapter(instance, sinceItemsListAdapter());
            ItemsListFragment_MembersInjector.injectLaunchTutorialUseCase(instance, launchTutorialUseCase());
            ItemsListFragment_MembersInjector.injectMainActivityTargets(instance, tutorialStepsProvider);
            ItemsListFragment_MembersInjector.injectSharedPrefsManager(instance, appPreferences());
            return instance;
        }

        private ItemsListViewModel itemsListViewModel() {
            // Both providers are passed through DoubleCheck.lazy rather than read with get().
            return new ItemsListViewModel(DoubleCheck.lazy(sinceItemsDatabaseManagerProvider), DoubleCheck.lazy(itemsRemovingHelperProvider));
        }

        /**
         * A new use case per inject, built on the cached event DAO.
         */
        private LaunchTutorialUseCase launchTutorialUseCase() {
            return new LaunchTutorialUseCase(eventDaoProvider.get());
        }

        // The app-wide bindings plus the quick sort dialog opened from this fragment.
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
            // Capacity 10 equals the nine shared entries plus the dialog entry.
            MapBuilder mapBuilder = MapBuilder.newMapBuilder(10);
            mapBuilder.put(MainActivity.class, mainActivityBuilder);
            mapBuilder.put(SettingsActivity.class, settingsActivityBuilder);
            mapBuilder.put(WidgetSettingsActivity.class, widgetSettingsActivityBuilder);
            mapBuilder.put(BackupActivity.class, backupActivityBuilder);
            mapBuilder.put(ItemsListFragment.class, itemsListFragmentBuilder);
            mapBuilder.put(AddFragment.class, addFragmentBuilder);
            mapBuilder.put(EditFragment.class, editFragmentBuilder);
            mapBuilder.put(SettingsFragment.class, settingsFragmentBuilder);
            mapBuilder.put(BackupFragment.class, backupFragmentBuilder);
            // This is the only entry missing from activityInjectorMap, so a QuickSortDialog can be
            // injected only through this map.
            mapBuilder.put(QuickSortDialog.class, itemViewSubcomponentBuilderProvider);
            return mapBuilder.build();
        }

        /**
         * A new AppPreferences on each call, built on the root's app field.
         */
        private AppPreferences appPreferences() {
            return new AppPreferences(app);
        }

        /**
         * A new adapter per inject, holding the cached image repository and facade.
         */
        private SinceItemsListAdapter sinceItemsListAdapter() {
            return new SinceItemsListAdapter(imageRepositoryApiProvider.get(), imageLoaderFacadeProvider.get());
        }

        @Override
        public void inject(ItemsListFragment fragment) {
            injectItemsListFragment(fragment);
        }

        /**
         * The fragment field is set before initialize, which receives the same object as its
         * argument.
         */
        private ItemsListFragmentSubcomponentImpl(ItemsListFragment fragment) {
            this.fragment = fragment;
            initialize(fragment);
        }

        private final class ItemViewSubcomponentBuilder implements QuickSortDialogSubcomponent.Builder {
            @Override
            public QuickSortDialogSubcomponent create(QuickSortDialog dialog) {
                Preconditions.checkNotNull(dialog);
                return new ItemViewSubcomponentImpl(dialog);
            }
        }

        /**
         * As an inner class of the list subcomponent, it reaches both the enclosing fragment's
         * sort callback and the root's providers; the builder creates a new one for each
         * QuickSortDialog.
         */
        private final class ItemViewSubcomponentImpl implements QuickSortDialogSubcomponent {
            private final QuickSortDialog quickSortDialog;

            private ViewModelFactory<QuickSortViewModel> viewModelFactory() {
                return new ViewModelFactory<>(quickSortViewModel());
            }

            private QuickSortDialog injectQuickSortDialog(QuickSortDialog instance) {
                // Uses the enclosing childInjector, not the root injector, so the dialog resolves
                // against the same ten classes as the list fragment.
                DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, childInjector());
                // setFactory receives a new factory wrapping a fresh QuickSortViewModel on each
                // inject.
                instance.setFactory(viewModelFactory());
                return instance;
            }

            /**
             * Combines strings read from the dialog with a SortOrderCallback supplied by the
             * enclosing list fragment, so the view model holds a callback that leads back to that
             * fragment.
             */
            private QuickSortViewModel quickSortViewModel() {
                return new QuickSortViewModel(stringArray(), provideSortOrderCallback());
            }

            /**
             * Read from the dialog captured at construction, each time a view model is built.
             */
            private String[] stringArray() {
                return StringArrayFactory.proxyProvideStringArray(quickSortDialog);
            }

            @Override
            public void inject(QuickSortDialog dialog) {
                injectQuickSortDialog(dialog);
            }

            private ItemViewSubcomponentImpl(QuickSortDialog quickSortDialog) {
                this.quickSortDialog = quickSortDialog;
            }
        }
    }

    private final class AddFragmentSubcomponentBuilder implements AddFragmentSubcomponent.AddFragmentSubcomponentBuilder {
        @Override
        public AddFragmentSubcomponent create(AddFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new AddFragmentSubcomponentImpl(fragment);
        }
    }

    /**
     * Feeds the same AddFragmentMembersInjector calls as EditFragmentSubcomponentImpl. The two
     * differ only in how eventIdProvider and the tutorial steps provider are derived.
     */
    private final class AddFragmentSubcomponentImpl implements AddFragmentSubcomponent {
        /**
         * Wraps the fragment given to create; both the event id function and the tutorial steps
         * are derived from it.
         */
        private Provider<AddFragment> fragmentProvider;

        private Provider<Function0<Integer>> eventIdProvider;

        private Provider<AddFragmentTutorialSteps> tutorialStepsProvider;

        private ViewModelFactory<EventViewModel> viewModelFactory() {
            return new ViewModelFactory<>(eventViewModel());
        }

        private EventViewModel eventViewModel() {
            // eventIdProvider.get() runs once for every view model built, so once per inject.
            return new EventViewModel(imageRepositoryApiProvider.get(), eventIdProvider.get());
        }

        /**
         * fragmentProvider must be set first, since both later creates capture it. With
         * DoubleCheck, AddFragmentFunctionFactory runs at most once per subcomponent and every
         * EventViewModel built here receives the same Function0. tutorialStepsProvider is not
         * wrapped in DoubleCheck here.
         */
        private void initialize(final AddFragment fragment) {
            this.fragmentProvider = InstanceFactory.create(fragment);
            this.eventIdProvider = DoubleCheck.provider(AddFragmentFunctionFactory.create(fragmentProvider));
            this.tutorialStepsProvider = AddFragmentPresenterFactory.create(fragmentProvider);
        }

        private AddFragment injectAddFragment(AddFragment instance) {
            // Passes the root dispatching injector, not a child injector, so only classes in
            // activityInjectorMap resolve beneath this fragment.
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingActivityInjector());
            instance.setFactory(viewModelFactory());
            AddFragmentMembersInjector.injectEventDao(instance, eventDaoProvider.get());
            AddFragmentMembersInjector.injectImageLoaderFacade(instance, imageLoaderFacadeProvider.get());
            AddFragmentMembersInjector.injectPreferences(instance, appPreferences());
            AddFragmentMembersInjector.injectLaunchTutorialUseCase(instance, launchTutorialUseCase());
            AddFragmentMembersInjector.injectEditItemTargets(instance, tutorialStepsProvider);
            return instance;
        }

        /**
         * Same construction as the list fragment's copy: a new use case per inject on the cached
         * event DAO.
         */
        private LaunchTutorialUseCase launchTutorialUseCase() {
            return new LaunchTutorialUseCase(eventDaoProvider.get());
        }

        private AppPreferences appPreferences() {
            return new AppPreferences(app);
        }

        @Override
        public void inject(AddFragment fragment) {
            injectAddFragment(fragment);
        }

        /**
         * The fragment is not kept in a field; it lives on only inside fragmentProvider.
         */
        private AddFragmentSubcomponentImpl(AddFragment fragment) {
            initialize(fragment);
        }
    }

    private final class EditFragmentSubcomponentBuilder implements EditFragmentSubcomponent.EditFragmentSubcomponentBuilder {
        @Override
        public EditFragmentSubcomponent create(EditFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new EditFragmentSubcomponentImpl(fragment);
        }
    }

    /**
     * Gives the edit screen the same members as AddFragmentSubcomponentImpl, but takes its event
     * id function from the edit fragment.
     */
    private final class EditFragmentSubcomponentImpl implements EditFragmentSubcomponent {
        private Provider<EditFragment> editFragmentProvider;

        private Provider<Function0<Integer>> eventIdProvider;

        /**
         * An AddFragment derived from the edit fragment by EditFragmentAsAddFragmentFactory and
         * cached, so the tutorial steps provider always receives the same object.
         */
        private Provider<AddFragment> addFragmentProvider;

        private Provider<AddFragmentTutorialSteps> tutorialStepsProvider;

        private ViewModelFactory<EventViewModel> viewModelFactory() {
            return new ViewModelFactory<>(eventViewModel());
        }

        /**
         * As in the add subcomponent, the cached eventIdProvider gives every view model from this
         * subcomponent the same Function0.
         */
        private EventViewModel eventViewModel() {
            return new EventViewModel(imageRepositoryApiProvider.get(), eventIdProvider.get());
        }

        /**
         * editFragmentProvider must come before eventIdProvider and addFragmentProvider, and
         * addFragmentProvider before tutorialStepsProvider.
         */
        private void initialize(final EditFragment fragment) {
            this.editFragmentProvider = InstanceFactory.create(fragment);
            this.eventIdProvider = DoubleCheck.provider(EditFragmentFunctionFactory.create(editFragmentProvider));
            this.addFragmentProvider = DoubleCheck.provider(EditFragmentAsAddFragmentFactory.create(editFragmentProvider));
            this.tutorialStepsProvider = AddFragmentPresenterFactory.create(addFragmentProvider);
        }

        /**
         * Sets members in the same order and through the same AddFragmentMembersInjector methods
         * as injectAddFragment.
         */
        private EditFragment injectEditFragment(EditFragment instance) {
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingActivityInjector());
            instance.setFactory(viewModelFactory());
            AddFragmentMembersInjector.injectEventDao(instance, eventDaoProvider.get());
            AddFragmentMembersInjector.injectImageLoaderFacade(instance, imageLoaderFacadeProvider.get());
            AddFragmentMembersInjector.injectPreferences(instance, appPreferences());
            AddFragmentMembersInjector.injectLaunchTutorialUseCase(instance, launchTutorialUseCase());
            AddFragmentMembersInjector.injectEditItemTargets(instance, tutorialStepsProvider);
            return instance;
        }

        private LaunchTutorialUseCase launchTutorialUseCase() {
            return new LaunchTutorialUseCase(eventDaoProvider.get());
        }

        private AppPreferences appPreferences() {
            return new AppPreferences(app);
        }

        @Override
        public void inject(EditFragment fragment) {
            injectEditFragment(fragment);
        }

        private EditFragmentSubcomponentImpl(EditFragment fragment) {
            initialize(fragment);
        }
    }

    private final class SettingsFragmentSubcomponentBuilder implements SettingsFragmentSubcomponent.SettingsFragmentSubcomponentBuilder {
        @Override
        public SettingsFragmentSubcomponent create(SettingsFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new SettingsFragmentSubcomponentImpl(fragment);
        }
    }

    /**
     * Sets the root dispatching injector through SettingsFragmentMembersInjector rather than
     * DaggerFragment_MembersInjector, plus a new AppPreferences per inject; no view model is
     * involved.
     */
    private final class SettingsFragmentSubcomponentImpl implements SettingsFragmentSubcomponent {
        private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
            SettingsFragmentMembersInjector.injectDispatchingAndroidInjector(instance, dispatchingActivityInjector());
            SettingsFragmentMembersInjector.injectPreferences(instance, appPreferences());
            return instance;
        }

        private AppPreferences appPreferences() {
            return new AppPreferences(app);
        }

        @Override
        public void inject(SettingsFragment fragment) {
            injectSettingsFragment(fragment);
        }

        private SettingsFragmentSubcomponentImpl(SettingsFragment fragment) {
        }
    }

    private final class BackupFragmentSubcomponentBuilder implements BackupFragmentSubcomponent.BackupFragmentSubcomponentBuilder {
        @Override
        public BackupFragmentSubcomponent create(BackupFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new BackupFragmentSubcomponentImpl(fragment);
        }
    }

    /**
     * Each inject builds a new view model factory, view model, BackupManager and database manager,
     * the same chain that MainActivitySubcomponentImpl builds. The two BackupManager objects are
     * separate and share only the cached Gson and image repository.
     */
    private final class BackupFragmentSubcomponentImpl implements BackupFragmentSubcomponent {
        private BackupManager backupManager() {
            return new BackupManager(app, gsonProvider.get(), createDatabase());
        }

        private BackupViewModel backupViewModel() {
            return new BackupViewModel(backupManager());
        }

        private ViewModelFactory<BackupViewModel> viewModelFactory() {
            return new ViewModelFactory<>(backupViewModel());
        }

        private BackupFragment injectBackupFragment(BackupFragment instance) {
            DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingActivityInjector());
            instance.setFactory(viewModelFactory());
            return instance;
        }

        @Override
        public void inject(BackupFragment fragment) {
            injectBackupFragment(fragment);
        }

        private BackupFragmentSubcomponentImpl(BackupFragment fragment) {
        }
    }

    /**
     * Static because it runs before any AppComponentImpl exists; a null app fails in checkNotNull
     * before the constructor runs, so initialize never wraps null.
     */
    private static final class AppComponentBuilder implements AppComponent.Builder {
        @Override
        public AppComponent create(App app) {
            Preconditions.checkNotNull(app);
            return new AppComponentImpl(app);
        }
    }
}
