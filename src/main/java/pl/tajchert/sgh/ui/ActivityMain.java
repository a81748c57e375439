/*
 * Main screen: a navigation drawer picks which content fragment fills R.id.fragment_second_place,
 * and the toolbar title and checked drawer item follow that fragment. A drawer choice only records
 * the new fragment in currentFragment and sets pendingFragmentSwap. The replace runs once the
 * drawer has closed, through the toggle's onDrawerClosed, and goes on the back stack.
 * restoreFragment, updateNavigationState and refreshNavigation keep the drawer and title in step
 * on creation and after Back. While started, the activity takes StringBox and FeedItem events from
 * EventBus and shows each as a snackbar on the fab; onCreate also fills Common and seeds Employee
 * data when that table is empty.
 */
package pl.tajchert.sgh.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

import de.greenrobot.event.EventBus;

import pl.tajchert.permission.PermissionHelper;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model.FeedItem;
import pl.tajchert.sgh.model.StringBox;
import pl.tajchert.sgh.model2.DataSeeder;
import pl.tajchert.sgh.model2.Employee;

public class ActivityMain extends AppCompatActivity {
    private static final String TAG = ActivityMain.class.getSimpleName();

    /**
     * Package-private rather than private because ActivityMain$$ViewBinder assigns these fields
     * directly; they are null before ButterKnife.bind in onCreate and after unbind.
     */
    @Bind(R.id.fab) FloatingActionButton fab;
    @Bind(R.id.drawer) DrawerLayout drawerLayout;
    @Bind(R.id.navigation_view) NavigationView navigationView;
    @Bind(R.id.toolbar) Toolbar toolbar;

    /**
     * Built in setupDrawer and also set as the drawer listener, so it both draws the toolbar
     * indicator and receives the open and close callbacks.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Fragment picked in the drawer but not yet shown; set back to null once onDrawerClosed
     * handles it. Choosing Settings leaves it as it was, so a close that follows swaps nothing
     * while it is null.
     */
    private Fragment currentFragment;
    private Handler handler = new Handler();
    /**
     * Last snackbar shown, kept so the next one can dismiss it first and so its own action can
     * dismiss it.
     */
    private Snackbar snackbar;

    /**
     * Set for every drawer choice and cleared only after onDrawerClosed handles a non-null
     * currentFragment.
     */
    private boolean pendingFragmentSwap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHelper.init(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        // Must follow setContentView: the binder finds the four views in the layout just inflated,
        // and the toolbar and drawer calls below need them non-null.
        ButterKnife.bind(this);
        // Kept in Common; onActivityResult below forwards each activity result to it.
        Common.callbackManager = CallbackManager.Factory.create();
        // Display.getSize fills pixels. A 1080x1920 screen gives Common.screenWidth 1080 and
        // Common.screenHeight 1920.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Common.screenWidth = size.x;
        Common.screenHeight = size.y;

        // Seeding is skipped when Common.realm is null; otherwise it runs only while the Employee
        // table holds no rows, and the task gets the application context rather than this
        // activity.
        if(Common.realm != null) {
            if(Common.realm.where(Employee.class).count() == 0) {
                //Seed Employees
                new DataSeeder.SeedTask(getApplicationContext()).execute();
            }
        }

        // The toolbar becomes the action bar first, so getSupportActionBar() is non-null on the
        // next lines.
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // restoreFragment runs before setupDrawer because it uses only navigationView, which is
        // already bound, and not the drawer toggle.
        restoreFragment();
        setupDrawer(savedInstanceState);

        // An intent with action "EmploSchedule" and an "emploName" extra opens the schedule for
        // that name. Its replace is committed after the one in restoreFragment, so the schedule
        // fragment ends up shown; without the extra the restored fragment stays.
        if(getIntent() != null && "EmploSchedule".equals(getIntent().getAction())) {
            if(getIntent().getStringExtra("emploName") != null) {
                showSchedule(getIntent().getStringExtra("emploName"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the Facebook callback manager created in onCreate; the null check
        // skips this when none exists.
        if (Common.callbackManager != null) {
            Common.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only from onStart to onStop, so snackbar events posted while the activity is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEvent(StringBox stringBox) {
        // A StringBox always gets an "OK" action and LENGTH_LONG. A FeedItem supplies its own label
        // and length.
        showSnackbar(stringBox.value, "OK", Snackbar.LENGTH_LONG);
    }

    public void onEvent(FeedItem item) {
        showSnackbar(item.text, item.label, item.duration);
    }

    /**
     * Dismisses any snackbar still shown, then shows the new one anchored on the fab, with an
     * action that dismisses it. With a null text or fab the old one is still dismissed and no new
     * one appears.
     */
    private void showSnackbar(String text, String actionText, int duration) {
        if(snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        if(fab != null && text != null){
            snackbar = Snackbar.make(fab, text, duration)
                    .setAction(actionText, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(snackbar != null && snackbar.isShown()) {
                                snackbar.dismiss();
                            }
                        }
                    });
            snackbar.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands permission results to PermissionHelper, which was set up with this activity in
        // onCreate.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Must run after ButterKnife.bind, since it dereferences drawerLayout, toolbar and
     * navigationView without null checks.
     */
    public void setupDrawer(final Bundle savedInstanceState) {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Acts only after a drawer choice, comparing the chosen fragment's class with the
                // fragment now in the container.
                if(pendingFragmentSwap && currentFragment != null) {
                    Fragment currentFragmentActual = getSupportFragmentManager().findFragmentById(R.id.fragment_second_place);
                    // Same class as shown, e.g. News chosen while News is visible: the choice is
                    // dropped and no duplicate back-stack entry is made.
                    if(currentFragment.getClass() == currentFragmentActual.getClass()) {
                        currentFragment = null;
                        pendingFragmentSwap = false;
                    } else {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        // The tag depends on the fragment type; FragmentSearch, and any other
                        // type, falls to the last branch and gets "SearchFrag".
                        if(currentFragment instanceof FragmentNews) {
                            fragmentTransaction.replace(R.id.fragment_second_place, currentFragment, "NewsFrag");
                        } else if(currentFragment instanceof FragmentFacebook) {
                            fragmentTransaction.replace(R.id.fragment_second_place, currentFragment, "FaceFrag");
                        } else if(currentFragment instanceof FragmentEvents) {
                            fragmentTransaction.replace(R.id.fragment_second_place, currentFragment, "EventFrag");
                        } else if(currentFragment instanceof FragmentSchedule) {
                            fragmentTransaction.replace(R.id.fragment_second_place, currentFragment, "ScheduleFrag");
                        } else {
                            fragmentTransaction.replace(R.id.fragment_second_place, currentFragment, "SearchFrag");
                        }
                        // Checks the drawer item and sets the title from the chosen fragment's
                        // type before the commit.
                        updateNavigationState(currentFragment);
                        // Each swap becomes a back-stack entry, so Back returns to the previous
                        // fragment and onBackPressed then resyncs the drawer and title.
                        fragmentTransaction.addToBackStack("LeftDrawer");
                        fragmentTransaction.commit();
                        currentFragment = null;
                        pendingFragmentSwap = false;
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Hides the soft keyboard as the drawer opens, before the toggle handles the open.
                hideKeyboard();
                super.onDrawerOpened(drawerView);
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        // syncState makes the indicator match whether the drawer is open right now.
        drawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Items the toggle itself consumes skip the switch. An item id not listed leaves
                // currentFragment as it was but still sets the pending flag.
                if (!drawerToggle.onOptionsItemSelected(menuItem)) {
                    switch (menuItem.getItemId()) {
                        case R.id.news:
                            currentFragment = new FragmentNews();
                            navigationView.setCheckedItem(R.id.news);
                            // Each choice logs an Answers "NavigationEvent" whose name attribute
                            // names the chosen item.
                            Answers.getInstance().logCustom(new CustomEvent("NavigationEvent")
                                    .putCustomAttribute("name", "news"));
                            break;
                        case R.id.search:
                            currentFragment = new FragmentSearch();
                            navigationView.setCheckedItem(R.id.search);
                            Answers.getInstance().logCustom(new CustomEvent("NavigationEvent")
                                    .putCustomAttribute("name", "search"));
                            break;
                        case R.id.schedule:
                            currentFragment = new FragmentSchedule();
                            navigationView.setCheckedItem(R.id.schedule);
                            Answers.getInstance().logCustom(new CustomEvent("NavigationEvent")
                                    .putCustomAttribute("name", "schedule"));
                            break;
                        case R.id.facebook:
                            currentFragment = new FragmentFacebook();
                            navigationView.setCheckedItem(R.id.facebook);
                            Answers.getInstance().logCustom(new CustomEvent("NavigationEvent")
                                    .putCustomAttribute("name", "facebook"));
                            break;
                        case R.id.events:
                            currentFragment = new FragmentEvents();
                            navigationView.setCheckedItem(R.id.events);
                            Answers.getInstance().logCustom(new CustomEvent("NavigationEvent")
                                    .putCustomAttribute("name", "events"));
                            break;
                        case R.id.settings:
                            Answers.getInstance().logCustom(new CustomEvent("NavigationEvent")
                                    .putCustomAttribute("name", "settings"));
                            // Settings opens its own activity instead of replacing the content
                            // fragment.
                            Intent intent = new Intent(ActivityMain.this, ActivitySettings.class);
                            startActivity(intent);
                            break;
                    }
                    // Closing the drawer fires onDrawerClosed, which does the pending swap, so the
                    // fragment change waits until the drawer is closed.
                    pendingFragmentSwap = true;
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawers();
                    }
                }
                // Returning false keeps NavigationView from marking the item itself; the checked
                // item comes only from the setCheckedItem calls.
                return false;
            }
        });
        // Without this the toggle would get no close callback, and a chosen fragment would never
        // be shown.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Maps a fragment's type to its drawer item and toolbar title. A null fragment or a null
     * navigationView changes nothing, and a type not listed falls back to News and the app name.
     */
    public void updateNavigationState(Fragment fragmentToCheck) {
        if(fragmentToCheck != null) {
            if (navigationView != null) {
                if(fragmentToCheck instanceof FragmentNews) {
                    navigationView.setCheckedItem(R.id.news);
                    if(getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.app_name));
                } else if(fragmentToCheck instanceof FragmentSearch) {
                    navigationView.setCheckedItem(R.id.search);
                    if(getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.search_title));
                } else if(fragmentToCheck instanceof FragmentFacebook) {
                    navigationView.setCheckedItem(R.id.facebook);
                    if(getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.social_news));
                } else if(fragmentToCheck instanceof FragmentEvents) {
                    navigationView.setCheckedItem(R.id.events);
                    if(getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.events));
                } else if(fragmentToCheck instanceof FragmentSchedule) {
                    navigationView.setCheckedItem(R.id.schedule);
                    if(getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.class_schedule));
                } else {
                    navigationView.setCheckedItem(R.id.news);
                    if(getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.app_name));
                }
            }
        }
    }

    /**
     * Rebuilds the content fragment when the activity is created. If the container already holds
     * one, e.g. after rotation, a fresh instance of the same type replaces it and the drawer and
     * title are updated; an empty container gets News. With a fragment present but navigationView
     * null, nothing is committed.
     */
    public void restoreFragment() {
        //Restore last visible Fragment
        Fragment fragmentToShow = getSupportFragmentManager().findFragmentById(R.id.fragment_second_place);
        if(fragmentToShow != null) {
            if (navigationView != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (fragmentToShow instanceof FragmentNews) {
                    navigationView.setCheckedItem(R.id.news);
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.app_name));
                    fragmentTransaction.replace(R.id.fragment_second_place, new FragmentNews(), "NewsFrag");
                    fragmentTransaction.commit();
                } else if (fragmentToShow instanceof FragmentSearch) {
                    navigationView.setCheckedItem(R.id.search);
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.search_title));
                    FragmentSearch fragmentSearch = new FragmentSearch();
                    // Only searchText is carried over to the new search fragment.
                    fragmentSearch.searchText = ((FragmentSearch) fragmentToShow).searchText;
                    fragmentTransaction.replace(R.id.fragment_second_place, fragmentSearch, "SearchFrag");
                    fragmentTransaction.commit();
                } else if (fragmentToShow instanceof FragmentFacebook) {
                    navigationView.setCheckedItem(R.id.facebook);
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.social_news));
                    fragmentTransaction.replace(R.id.fragment_second_place, new FragmentFacebook(), "SocialFrag");
                    fragmentTransaction.commit();
                } else if (fragmentToShow instanceof FragmentEvents) {
                    navigationView.setCheckedItem(R.id.events);
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.events));
                    fragmentTransaction.replace(R.id.fragment_second_place, new FragmentEvents(), "EventFrag");
                    fragmentTransaction.commit();
                } else if (fragmentToShow instanceof FragmentSchedule) {
                    navigationView.setCheckedItem(R.id.schedule);
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.class_schedule));
                    FragmentSchedule fragmentSchedule = new FragmentSchedule();
                    fragmentSchedule.searchTerm = ((FragmentSchedule) fragmentToShow).searchTerm;
                    // searchTerm and scheduleItems are carried over; the new fragment refers to
                    // the same scheduleItems object as the old one.
                    fragmentSchedule.scheduleItems = ((FragmentSchedule) fragmentToShow).scheduleItems;
                    fragmentTransaction.replace(R.id.fragment_second_place, fragmentSchedule, "ScheduleFrag");
                    fragmentTransaction.commit();
                } else {
                    navigationView.setCheckedItem(R.id.news);
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.app_name));
                    fragmentTransaction.replace(R.id.fragment_second_place, new FragmentNews(), "NewsFrag");
                    fragmentTransaction.commit();
                }
            }
        } else {
            // Nothing in the container, as on a first launch, so News is shown.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_second_place, new FragmentNews(), "NewsFrag");
            fragmentTransaction.commit();
        }
    }

    /**
     * Hides the soft keyboard from whichever view has focus. With no focused view nothing happens,
     * and any exception is caught and ignored.
     */
    private void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }catch (Exception e) {}
    }

    /**
     * Shows FragmentSchedule with searchTerm preset to the given name, set before the commit so
     * the fragment has it when created. Unlike drawer swaps, this replace is not added to the back
     * stack.
     */
    public void showSchedule(String emploName) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentSchedule fragmentSchedule = new FragmentSchedule();
        fragmentSchedule.searchTerm = emploName;

        navigationView.setCheckedItem(R.id.schedule);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(getString(R.string.class_schedule));
        fragmentTransaction.replace(R.id.fragment_second_place, fragmentSchedule, "ScheduleFrag");
        fragmentTransaction.commit();
        updateNavigationState(fragmentSchedule);
    }

    /**
     * Rereads the fragment in the container and syncs the drawer item and title to it; a null
     * fragment changes nothing.
     */
    public void refreshNavigation() {
        Fragment lastVisible = getSupportFragmentManager().findFragmentById(R.id.fragment_second_place);
        updateNavigationState(lastVisible);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is only closed; the back stack is left as it is.
        if(drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }
        // super.onBackPressed pops the back stack at once or, when it is empty, finishes the
        // activity; only after that are the keyboard hidden and the drawer and title synced to the
        // fragment now shown.
        super.onBackPressed();
        hideKeyboard();
        refreshNavigation();
    }
}
