package lorlafen.mateusz.dayssincelasttime.di;

import com.google.gson.Gson;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

import java.util.Collections;
import java.util.Map;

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
 * Wires the app's object graph by hand. One instance is made per App through builder(). The
 * constructor stores the app and then fills every provider field in initialize, so the nested
 * subcomponents can read those fields as soon as the component exists.
 */
public final class AppComponentImpl implements AppComponent {
    private j.a.a<MainActivitySubcomponent.MainActivitySubcomponentBuilder> mainActivityBuilder;

    private j.a.a<SettingsActivitySubcomponent.SettingsActivitySubcomponentBuilder> settingsActivityBuilder;

    private j.a.a<WidgetSettingsActivitySubcomponent.WidgetSettingsActivitySubcomponentBuilder> widgetSettingsActivityBuilder;

    private j.a.a<BackupActivitySubcomponent.BackupActivitySubcomponentBuilder> backupActivityBuilder;

    private j.a.a<ItemsListFragmentSubcomponent.ItemsListFragmentSubcomponentBuilder> itemsListFragmentBuilder;

    private j.a.a<AddFragmentSubcomponent.AddFragmentSubcomponentBuilder> addFragmentBuilder;

    private j.a.a<EditFragmentSubcomponent.EditFragmentSubcomponentBuilder> editFragmentBuilder;

    private j.a.a<SettingsFragmentSubcomponent.SettingsFragmentSubcomponentBuilder> settingsFragmentBuilder;

    private j.a.a<BackupFragmentSubcomponent.BackupFragmentSubcomponentBuilder> backupFragmentBuilder;

    private j.a.a<App> appProvider;

    private j.a.a<ImageRepository> imageRepositoryProvider;

    private j.a.a<ImageRepositoryApi> imageRepositoryApiProvider;

    private j.a.a<SinceItemsDatabaseManager> sinceItemsDatabaseManagerProvider;

    private j.a.a<EventDao> eventDaoProvider;

    private j.a.a<SinceItemsRepository> sinceItemsRepositoryProvider;

    private j.a.a<ImageLoaderFacade> imageLoaderFacadeProvider;

    private j.a.a<g.a.a.a.a> loggerFactoryProvider;

    private j.a.a<Gson> gsonProvider;

    private final App app;

    /**
     * A new nine-entry map and a new injector are built on every call, so each object injected
     * through here gets its own. The second map passed is always empty.
     */
    private DispatchingAndroidInjector<Object> dispatchingActivityInjector() {
        return dagger.android.c_2.a(activityInjectorMap(), Collections.emptyMap());
    }

    /**
     * This is the only way to make a component, because the constructor is private.
     */
    public static AppComponent.Builder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Builds the fields in dependency order. Each create or wrapping call reads the field it is
     * given at that moment, so a provider must be assigned before any line that passes it on.
     * Moving the imageRepositoryProvider line above the appProvider line would hand null to
     * ContextConsumerFactory. The nine builder providers take no inputs and return a new builder
     * on every get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final App app) {
        this.mainActivityBuilder = new j.a.a<MainActivitySubcomponent.MainActivitySubcomponentBuilder>() {
            @Override
            public MainActivitySubcomponent.MainActivitySubcomponentBuilder get() {
                return new MainActivitySubcomponentBuilder();
            }
        };
        this.settingsActivityBuilder = new j.a.a<SettingsActivitySubcomponent.SettingsActivitySubcomponentBuilder>() {
            @Override
            public SettingsActivitySubcomponent.SettingsActivitySubcomponentBuilder get() {
                return new SettingsActivitySubcomponentBuilder();
            }
        };
        this.widgetSettingsActivityBuilder = new j.a.a<WidgetSettingsActivitySubcomponent.WidgetSettingsActivitySubcomponentBuilder>() {
            @Override
            public WidgetSettingsActivitySubcomponent.WidgetSettingsActivitySubcomponentBuilder get() {
                return new WidgetSettingsActivitySubcomponentBuilder();
            }
        };
        this.backupActivityBuilder = new j.a.a<BackupActivitySubcomponent.BackupActivitySubcomponentBuilder>() {
            @Override
            public BackupActivitySubcomponent.BackupActivitySubcomponentBuilder get() {
                return new BackupActivitySubcomponentBuilder();
            }
        };
        this.itemsListFragmentBuilder = new j.a.a<ItemsListFragmentSubcomponent.ItemsListFragmentSubcomponentBuilder>() {
            @Override
            public ItemsListFragmentSubcomponent.ItemsListFragmentSubcomponentBuilder get() {
                return new ItemsListFragmentSubcomponentBuilder();
            }
        };
        this.addFragmentBuilder = new j.a.a<AddFragmentSubcomponent.AddFragmentSubcomponentBuilder>() {
            @Override
            public AddFragmentSubcomponent.AddFragmentSubcomponentBuilder get() {
                return new AddFragmentSubcomponentBuilder();
            }
        };
        this.editFragmentBuilder = new j.a.a<EditFragmentSubcomponent.EditFragmentSubcomponentBuilder>() {
            @Override
            public EditFragmentSubcomponent.EditFragmentSubcomponentBuilder get() {
                return new EditFragmentSubcomponentBuilder();
            }
        };
        this.settingsFragmentBuilder = new j.a.a<SettingsFragmentSubcomponent.SettingsFragmentSubcomponentBuilder>() {
            @Override
            public SettingsFragmentSubcomponent.SettingsFragmentSubcomponentBuilder get() {
                return new SettingsFragmentSubcomponentBuilder();
            }
        };
        this.backupFragmentBuilder = new j.a.a<BackupFragmentSubcomponent.BackupFragmentSubcomponentBuilder>() {
            @Override
            public BackupFragmentSubcomponent.BackupFragmentSubcomponentBuilder get() {
                return new BackupFragmentSubcomponentBuilder();
            }
        };
        // Every provider below hangs off this one, so it is assigned first.
        this.appProvider = f.b.d_2.a(app);
        this.imageRepositoryProvider = ContextConsumerFactory.create(appProvider);
        this.imageRepositoryApiProvider = f.b.b.b(imageRepositoryProvider);
        // The chain runs app, image repository, database manager, event dao, items repository.
        // Each step takes the provider from the step before it.
        this.sinceItemsDatabaseManagerProvider = SinceItemRepository_Factory.create(imageRepositoryApiProvider, HistoryDaoFactory.getInstance());
        this.eventDaoProvider = f.b.b.b(sinceItemsDatabaseManagerProvider);
        this.sinceItemsRepositoryProvider = f.b.b.b(RepositoryFactory.create(eventDaoProvider));
        // These three read no other field here, so their order among themselves does not matter.
        this.imageLoaderFacadeProvider = f.b.b.b(SettingsFactory.getInstance());
        this.loggerFactoryProvider = f.b.b.b(g.a.a.a.b.a());
        this.gsonProvider = f.b.b.b(GsonFactory.create());
    }

    /**
     * Fills the App's three fields. The injector is built fresh, and the other two values come
     * from get() at inject time.
     */
    private App injectApp(App instance) {
        AppFieldInjector.injectAndroidInjector(instance, dispatchingActivityInjector());
        AppFieldInjector.injectSettingsRepository(instance, sinceItemsRepositoryProvider.get());
        AppFieldInjector.injectSettingsStore(instance, imageLoaderFacadeProvider.get());
        return instance;
    }

    /**
     * Maps each activity and fragment class to its subcomponent builder. The 9 passed to b equals
     * the number of entries added. The list fragment's injectorMap repeats these nine entries, so
     * a change here needs the same change there.
     */
    private Map<Class<?>, j.a.a<AndroidInjector.Factory<?>>> activityInjectorMap() {
        f.b.e_2 mapBuilder = f.b.e_2.b(9);
        mapBuilder.c(MainActivity.class, mainActivityBuilder);
        mapBuilder.c(SettingsActivity.class, settingsActivityBuilder);
        mapBuilder.c(WidgetSettingsActivity.class, widgetSettingsActivityBuilder);
        mapBuilder.c(BackupActivity.class, backupActivityBuilder);
        mapBuilder.c(ItemsListFragment.class, itemsListFragmentBuilder);
        mapBuilder.c(AddFragment.class, addFragmentBuilder);
        mapBuilder.c(EditFragment.class, editFragmentBuilder);
        mapBuilder.c(SettingsFragment.class, settingsFragmentBuilder);
        mapBuilder.c(BackupFragment.class, backupFragmentBuilder);
        return mapBuilder.a();
    }

    /**
     * Makes a new SinceItemsDatabaseManager with a new HistoryRepository on every call. This is
     * apart from the one sinceItemsDatabaseManagerProvider supplies, so each BackupManager gets
     * its own manager.
     */
    private SinceItemsDatabaseManager createDatabase() {
        return new SinceItemsDatabaseManager(imageRepositoryApiProvider.get(), new HistoryRepository());
    }

    @Override
    public void inject(App app) {
        // Sets fields on the given instance. Calling again sets them again, with a newly built
        // injector.
        injectApp(app);
    }

    /**
     * Not part of field injection; callers ask for the logger directly.
     */
    public g.a.a.a.a getAppLogger() {
        return loggerFactoryProvider.get();
    }

    private AppComponentImpl(App app) {
        // The nested classes read this field when they build BackupManager and AppPreferences.
        // initialize itself uses the parameter.
        this.app = app;
        initialize(app);
    }

    /**
     * Returns a new subcomponent per activity. Every builder below has this shape, passing its
     * argument to f.b.f_2.a before constructing.
     */
    private final class MainActivitySubcomponentBuilder implements MainActivitySubcomponent.MainActivitySubcomponentBuilder {
        @Override
        public MainActivitySubcomponent create(MainActivity activity) {
            f.b.f_2.a(activity);
            return new MainActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Holds no state, and the activity passed to the constructor is not kept. Each inject builds a
     * new view model factory, view model, BackupManager and database manager.
     */
    private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
        private g.a.a.a.c.a<MainActivityViewModel> viewModelFactory() {
            return g.a.a.a.c.b.a(mainActivityViewModel());
        }

        private MainActivityViewModel mainActivityViewModel() {
            return new MainActivityViewModel(backupManager());
        }

        private BackupManager backupManager() {
            return new BackupManager(app, gsonProvider.get(), createDatabase());
        }

        private MainActivity injectMainActivity(MainActivity instance) {
            // The activity is handed the app-wide injector with the nine entries.
            dagger.android.e.c_2.a(instance, dispatchingActivityInjector());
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
            f.b.f_2.a(activity);
            return new SettingsActivitySubcomponentImpl(activity);
        }
    }

    private final class SettingsActivitySubcomponentImpl implements SettingsActivitySubcomponent {
        private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
            dagger.android.e.c_2.a(instance, dispatchingActivityInjector());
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
            f.b.f_2.a(activity);
            return new WidgetSettingsActivitySubcomponentImpl(activity);
        }
    }

    private final class WidgetSettingsActivitySubcomponentImpl implements WidgetSettingsActivitySubcomponent {
        private WidgetSettingsActivity injectWidgetSettingsActivity(WidgetSettingsActivity instance) {
            dagger.android.e.c_2.a(instance, dispatchingActivityInjector());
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
            f.b.f_2.a(activity);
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
            f.b.f_2.a(fragment);
            return new ItemsListFragmentSubcomponentImpl(fragment);
        }
    }

    /**
     * The only subcomponent with a child of its own, the quick sort dialog. It keeps the fragment
     * so the dialog's sort callback comes from this fragment.
     */
    private final class ItemsListFragmentSubcomponentImpl implements ItemsListFragmentSubcomponent {
        private j.a.a<QuickSortDialogSubcomponent.Builder> itemViewSubcomponentBuilderProvider;

        private j.a.a<ItemsListFragment> fragmentProvider;

        private j.a.a<kotlin.u.c.a<kotlin.p>> callbackProvider;

        private j.a.a<ItemsRemovingHelper> itemsRemovingHelperProvider;

        private j.a.a<ItemsListTutorialSteps> presenterFactoryProvider;

        private final ItemsListFragment fragment;

        /**
         * QuickSortViewModel gets the list fragment's SortOrderCallback, not one built from the
         * dialog.
         */
        private SortOrderCallback provideSortOrderCallback() {
            return ItemsListFragment_ProvideUseCaseFactory.proxyProvideUseCase(fragment);
        }

        private g.a.a.a.c.a<ItemsListViewModel> viewModelFactory() {
            return g.a.a.a.c.b.a(itemsListViewModel());
        }

        /**
         * Built from the ten-entry map. QuickSortDialog can be injected only through a list
         * fragment's child injector, since the app-wide map has no entry for it.
         */
        private DispatchingAndroidInjector<Object> childInjector() {
            return dagger.android.c_2.a(injectorMap(), Collections.emptyMap());
        }

        /**
         * fragmentProvider must be assigned before callbackProvider and presenterFactoryProvider.
         * callbackProvider must come before itemsRemovingHelperProvider, because each create reads
         * its argument when called.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final ItemsListFragment fragment) {
            this.itemViewSubcomponentBuilderProvider = new j.a.a<QuickSortDialogSubcomponent.Builder>() {
                @Override
                public QuickSortDialogSubcomponent.Builder get() {
                    return new ItemViewSubcomponentBuilder();
                }
            };
            this.fragmentProvider = f.b.d_2.a(fragment);
            this.callbackProvider = ItemsListFragment_ProvideCallbackFactory.create(fragmentProvider);
            // Takes the same app-wide provider field that itemsListViewModel is given.
            this.itemsRemovingHelperProvider = ItemsListPresenter_Factory.create(AppComponentImpl.this.sinceItemsDatabaseManagerProvider, callbackProvider);
            this.presenterFactoryProvider = ItemsListPresenterFactory.create(fragmentProvider);
        }

        private ItemsListFragment injectItemsListFragment(ItemsListFragment instance) {
            // The fragment receives the child injector rather than the app-wide one. Passing
            // dispatchingActivityInjector here would leave QuickSortDialog without an entry.
            dagger.android.e.g_2.a(instance, childInjector());
            g.a.a.a.e.d_2.a(instance, viewModelFactory());
            ItemsListFragment_MembersInjector.injectAdapter(instance, sinceItemsListAdapter());
            ItemsListFragment_MembersInjector.injectLaunchTutorialUseCase(instance, launchTutorialUseCase());
            // The provider itself is passed, not a value from get(), so the fragment decides when
            // to obtain one.
            ItemsListFragment_MembersInjector.injectMainActivityTargets(instance, presenterFactoryProvider);
            ItemsListFragment_MembersInjector.injectSharedPrefsManager(instance, appPreferences());
            return instance;
        }

        private ItemsListViewModel itemsListViewModel() {
            // Both providers are passed through f.b.b.a rather than read with get().
            return new ItemsListViewModel(f.b.b.a(sinceItemsDatabaseManagerProvider), f.b.b.a(itemsRemovingHelperProvider));
        }

        private LaunchTutorialUseCase launchTutorialUseCase() {
            return new LaunchTutorialUseCase(eventDaoProvider.get());
        }

        // The app-wide bindings plus the quick sort dialog opened from this fragment.
        private Map<Class<?>, j.a.a<AndroidInjector.Factory<?>>> injectorMap() {
            // The 10 passed equals the number of entries added below.
            f.b.e_2 mapBuilder = f.b.e_2.b(10);
            mapBuilder.c(MainActivity.class, mainActivityBuilder);
            mapBuilder.c(SettingsActivity.class, settingsActivityBuilder);
            mapBuilder.c(WidgetSettingsActivity.class, widgetSettingsActivityBuilder);
            mapBuilder.c(BackupActivity.class, backupActivityBuilder);
            mapBuilder.c(ItemsListFragment.class, itemsListFragmentBuilder);
            mapBuilder.c(AddFragment.class, addFragmentBuilder);
            mapBuilder.c(EditFragment.class, editFragmentBuilder);
            mapBuilder.c(SettingsFragment.class, settingsFragmentBuilder);
            mapBuilder.c(BackupFragment.class, backupFragmentBuilder);
            mapBuilder.c(QuickSortDialog.class, itemViewSubcomponentBuilderProvider);
            return mapBuilder.a();
        }

        /**
         * A new AppPreferences on every call, built from the app field. The other subcomponents
         * repeat this.
         */
        private AppPreferences appPreferences() {
            return new AppPreferences(app);
        }

        private SinceItemsListAdapter sinceItemsListAdapter() {
            // A new adapter on each injection, taking the current image repository and
            // imageLoaderFacade values.
            return new SinceItemsListAdapter(imageRepositoryApiProvider.get(), imageLoaderFacadeProvider.get());
        }

        @Override
        public void inject(ItemsListFragment fragment) {
            injectItemsListFragment(fragment);
        }

        private ItemsListFragmentSubcomponentImpl(ItemsListFragment fragment) {
            this.fragment = fragment;
            initialize(fragment);
        }

        /**
         * An inner class of the fragment subcomponent. Every dialog it builds shares this
         * fragment's providers and sort callback.
         */
        private final class ItemViewSubcomponentBuilder implements QuickSortDialogSubcomponent.Builder {
            @Override
            public QuickSortDialogSubcomponent create(QuickSortDialog dialog) {
                f.b.f_2.a(dialog);
                return new ItemViewSubcomponentImpl(dialog);
            }
        }

        private final class ItemViewSubcomponentImpl implements QuickSortDialogSubcomponent {
            /**
             * Kept only so stringArray can read from the dialog.
             */
            private final QuickSortDialog quickSortDialog;

            private g.a.a.a.c.a<QuickSortViewModel> viewModelFactory() {
                return g.a.a.a.c.b.a(quickSortViewModel());
            }

            private QuickSortDialog injectQuickSortDialog(QuickSortDialog instance) {
                // The dialog gets the enclosing fragment's child injector, not the app-wide one.
                dagger.android.e.e_2.a(instance, childInjector());
                g.a.a.a.e.b.a(instance, viewModelFactory());
                return instance;
            }

            private QuickSortViewModel quickSortViewModel() {
                return new QuickSortViewModel(stringArray(), provideSortOrderCallback());
            }

            private String[] stringArray() {
                // The labels come from the dialog, while the callback comes from the list
                // fragment.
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
            f.b.f_2.a(fragment);
            return new AddFragmentSubcomponentImpl(fragment);
        }
    }

    /**
     * Feeds the same AddFragmentMembersInjector calls as EditFragmentSubcomponentImpl. The two
     * differ only in how functionProvider and the presenter provider are derived.
     */
    private final class AddFragmentSubcomponentImpl implements AddFragmentSubcomponent {
        private j.a.a<AddFragment> fragmentProvider;

        private j.a.a<kotlin.u.c.a<Integer>> functionProvider;

        private j.a.a<AddFragmentTutorialSteps> presenterFactoryProvider;

        private g.a.a.a.c.a<EventViewModel> viewModelFactory() {
            return g.a.a.a.c.b.a(eventViewModel());
        }

        private EventViewModel eventViewModel() {
            // functionProvider.get() runs once for every view model built, so once per inject.
            return new EventViewModel(imageRepositoryApiProvider.get(), functionProvider.get());
        }

        private void initialize(final AddFragment fragment) {
            // Assigned first because the other two providers read it.
            this.fragmentProvider = f.b.d_2.a(fragment);
            this.functionProvider = f.b.b.b(AddFragmentFunctionFactory.create(fragmentProvider));
            this.presenterFactoryProvider = AddFragmentPresenterFactory.create(fragmentProvider);
        }

        private AddFragment injectAddFragment(AddFragment instance) {
            // Unlike the list fragment, this fragment gets the app-wide injector.
            dagger.android.e.g_2.a(instance, dispatchingActivityInjector());
            g.a.a.a.e.d_2.a(instance, viewModelFactory());
            AddFragmentMembersInjector.injectEventDao(instance, eventDaoProvider.get());
            AddFragmentMembersInjector.injectNavigator(instance, imageLoaderFacadeProvider.get());
            AddFragmentMembersInjector.injectPreferences(instance, appPreferences());
            AddFragmentMembersInjector.injectReminderScheduler(instance, launchTutorialUseCase());
            // The provider is passed, not a value from get().
            AddFragmentMembersInjector.injectPresenter(instance, presenterFactoryProvider);
            return instance;
        }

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

        private AddFragmentSubcomponentImpl(AddFragment fragment) {
            initialize(fragment);
        }
    }

    private final class EditFragmentSubcomponentBuilder implements EditFragmentSubcomponent.EditFragmentSubcomponentBuilder {
        @Override
        public EditFragmentSubcomponent create(EditFragment fragment) {
            f.b.f_2.a(fragment);
            return new EditFragmentSubcomponentImpl(fragment);
        }
    }

    /**
     * The presenter provider is built from addFragmentProvider, which is derived from the edit
     * fragment, so AddFragmentPresenterFactory serves both fragments.
     */
    private final class EditFragmentSubcomponentImpl implements EditFragmentSubcomponent {
        private j.a.a<EditFragment> editFragmentProvider;

        private j.a.a<kotlin.u.c.a<Integer>> functionProvider;

        private j.a.a<AddFragment> addFragmentProvider;

        private j.a.a<AddFragmentTutorialSteps> presenterFactoryProvider;

        private g.a.a.a.c.a<EventViewModel> viewModelFactory() {
            return g.a.a.a.c.b.a(eventViewModel());
        }

        private EventViewModel eventViewModel() {
            return new EventViewModel(imageRepositoryApiProvider.get(), functionProvider.get());
        }

        /**
         * editFragmentProvider must come before functionProvider and addFragmentProvider, and
         * addFragmentProvider before presenterFactoryProvider.
         */
        private void initialize(final EditFragment fragment) {
            this.editFragmentProvider = f.b.d_2.a(fragment);
            this.functionProvider = f.b.b.b(EditFragmentFunctionFactory.create(editFragmentProvider));
            this.addFragmentProvider = f.b.b.b(EditFragmentAsAddFragmentFactory.create(editFragmentProvider));
            this.presenterFactoryProvider = AddFragmentPresenterFactory.create(addFragmentProvider);
        }

        private EditFragment injectEditFragment(EditFragment instance) {
            dagger.android.e.g_2.a(instance, dispatchingActivityInjector());
            g.a.a.a.e.d_2.a(instance, viewModelFactory());
            AddFragmentMembersInjector.injectEventDao(instance, eventDaoProvider.get());
            AddFragmentMembersInjector.injectNavigator(instance, imageLoaderFacadeProvider.get());
            AddFragmentMembersInjector.injectPreferences(instance, appPreferences());
            AddFragmentMembersInjector.injectReminderScheduler(instance, launchTutorialUseCase());
            AddFragmentMembersInjector.injectPresenter(instance, presenterFactoryProvider);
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
            f.b.f_2.a(fragment);
            return new SettingsFragmentSubcomponentImpl(fragment);
        }
    }

    private final class SettingsFragmentSubcomponentImpl implements SettingsFragmentSubcomponent {
        /**
         * Receives only the injector and preferences, nothing from the image or database chain.
         */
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
            f.b.f_2.a(fragment);
            return new BackupFragmentSubcomponentImpl(fragment);
        }
    }

    /**
     * Each inject builds a new BackupManager with its own database manager from createDatabase.
     * This is separate from the one MainActivity's view model gets.
     */
    private final class BackupFragmentSubcomponentImpl implements BackupFragmentSubcomponent {
        private BackupManager backupManager() {
            return new BackupManager(app, gsonProvider.get(), createDatabase());
        }

        private BackupViewModel backupViewModel() {
            return new BackupViewModel(backupManager());
        }

        private g.a.a.a.c.a<BackupViewModel> viewModelFactory() {
            return g.a.a.a.c.b.a(backupViewModel());
        }

        private BackupFragment injectBackupFragment(BackupFragment instance) {
            dagger.android.e.g_2.a(instance, dispatchingActivityInjector());
            g.a.a.a.e.d_2.a(instance, viewModelFactory());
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
     * Static so it can exist before any component does. Each create returns a new, independent
     * component.
     */
    private static final class AppComponentBuilder implements AppComponent.Builder {
        @Override
        public AppComponent create(App app) {
            f.b.f_2.a(app);
            return new AppComponentImpl(app);
        }
    }
}
