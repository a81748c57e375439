/*
 * Shows one employee, found in the local Realm store by the "name" extra, and lets the user rate
 * the employee and add links through Parse. onCreate binds views and fills the static text via
 * showEmployee. It then starts fetchEmployeeRecord, which queries Parse in the background and, on
 * success, stores employeeRecord and calls showRatings. The rate and add-link dialogs both depend
 * on that shared employeeRecord: until it arrives, the rate dialog skips its lookup and neither
 * dialog saves anything. After a save, the rating path re-fetches the record, while the link path
 * only redraws the ratings.
 */
package pl.tajchert.sgh.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import io.ralvavik.DataEvent;
import io.ralvavik.ErrorEvent;
import io.ralvavik.Ralvavik;
import io.ralvavik.IcelitycsDataType;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.data.EmployeeRecord;
import pl.tajchert.sgh.model2.Employee;

/**
 * Shows all details about the selected Employee, together with the ratings and links stored on Parse.com.
 */
public class ActivityEmployeeDetails extends AppCompatActivity {
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbar;
    @Bind(R.id.fabWeb) FloatingActionButton fabWeb;
    @Bind(R.id.fabClasses) FloatingActionButton fabClasses;
    @Bind(R.id.floatingActionMenu) FloatingActionsMenu floatingActionsMenu;
    /**
     * Cover view made visible while the floating menu is expanded; touching it collapses the menu.
     */
    @Bind(R.id.blindingview) View blindingView;

    /**
     * Covers the rating area while the Parse record loads; fetchEmployeeRecord shows it, and only
     * showRatings hides it.
     */
    @Bind(R.id.loadingIndicator) FrameLayout loadingFrameRating;
    @Bind(R.id.progressBar) ProgressBar progressBar;

    /**
     * Each value TextView has a matching ...Title label, and showEmployee hides the two together
     * when the value is missing.
     */
    @Bind(R.id.typeTitle) TextView typeTitle;
    @Bind(R.id.nameSurnameTitle) TextView nameSurnameTitle;
    @Bind(R.id.nameSurname) TextView nameSurname;
    @Bind(R.id.type) TextView type;
    @Bind(R.id.workTitleTitle) TextView workTitleTitle;
    @Bind(R.id.workTitle) TextView workTitle;
    @Bind(R.id.codeTitle) TextView codeTitle;
    @Bind(R.id.code) TextView code;

    @Bind(R.id.emailTitle) TextView emailTitle;
    @Bind(R.id.email) TextView email;
    @Bind(R.id.phoneTitle) TextView phoneTitle;
    @Bind(R.id.phone) TextView phone;
    @Bind(R.id.roomTitle) TextView roomTitle;
    @Bind(R.id.room) TextView room;

    @Bind(R.id.functionTitle) TextView functionTitle;
    @Bind(R.id.function) TextView function;
    @Bind(R.id.nickTitle) TextView nickTitle;
    @Bind(R.id.nick) TextView nick;
    @Bind(R.id.positionTitle) TextView positionTitle;
    @Bind(R.id.position) TextView position;

    @Bind(R.id.cardProfessional) CardView cardProfessional;
    @Bind(R.id.cardContact) CardView cardContact;
    @Bind(R.id.cardPersonal) CardView cardPersonal;

    @Bind(R.id.linksLayout) LinearLayout linksLayout;
    /**
     * These bars show the Parse averages set in showRatings; the rate dialog has its own separate
     * bars for the user's own scores.
     */
    @Bind(R.id.ratingBarMainDifficulty) RatingBar ratingBarMainDifficulty;
    @Bind(R.id.ratingBarMainInterest) RatingBar ratingBarMainInterest;
    @Bind(R.id.ratingBarMainProstudent) RatingBar ratingBarMainProstudent;

    /**
     * ratingNumber shows the count of ratings in parentheses and ratingMain the mean of the three
     * averages; both are set only in showRatings.
     */
    @Bind(R.id.ratingNumber) TextView ratingNumber;
    @Bind(R.id.ratingMain) TextView ratingMain;

    /**
     * Parse-side copy of the employee, null until fetchEmployeeRecord's callback succeeds. Both
     * dialogs check it when Save is pressed, so a record that arrives after a dialog opened is
     * still used for the save. The rate dialog also checks it on open to decide whether to look up
     * a previous rating.
     */
    private EmployeeRecord employeeRecord;
    /**
     * Holds whichever EmployeeRating object the rate dialog last loaded or built. A save updates
     * it, and builds a new object only when there is none yet.
     */
    ParseObject rating;
    /**
     * Local Realm object for this screen. It stays null when the extra is missing or matches no
     * title, and then onCreate leaves the details empty and fetches nothing.
     */
    private Employee employee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_details);
        // Must follow setContentView, because the binder looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        if(getIntent() != null && getIntent().getStringExtra("name") != null) {
            // Realm matches the extra against the title field, and findFirst takes the first row
            // if several employees share a title.
            employee = Common.realm.where(Employee.class).equalTo("title", getIntent().getStringExtra("name")).findFirst();
        }
        // All setup that needs an employee sits inside this check; without one, the toolbar is not
        // installed as the action bar either.
        if(employee != null) {
            showEmployee(employee);
            setSupportActionBar(toolbar);
            setTitle(getString(R.string.app_name));
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            //Fetch data from Parse.com
            fetchEmployeeRecord(employee);
        }
        // Analytics is optional: Common.tracker may be null, and the screen view is sent only when
        // it exists.
        if(Common.tracker != null) {
            Common.tracker.setScreenName("EmployeeDetail");
            Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        //Touching the cover collapses the floating menu
        blindingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(floatingActionsMenu != null) {
                    floatingActionsMenu.collapse();
                }
                // Returning false leaves the touch unconsumed, so it still reaches other handling
                // after the menu collapses.
                return false;
            }
        });
        // Keeps blindingView's visibility in step with the menu: shown with a growing circle on
        // expand, hidden after a shrinking one on collapse.
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                if(blindingView != null) {
                    Animator reveal = null;
                    // Before Lollipop, reveal stays null and the cover simply appears with no
                    // animation.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        // Per the reveal API, the centre is x = Common.screenWidth and y =
                        // Common.screenHeight, and the radius grows from 0 to the larger of the two.
                        reveal = ViewAnimationUtils.createCircularReveal(blindingView, Common.screenWidth, Common.screenHeight, 0, Math.max(Common.screenHeight, Common.screenWidth));
                        reveal.setInterpolator(new AccelerateDecelerateInterpolator());
                    }
                    // Made visible before start() so the growing circle has a visible view to
                    // reveal.
                    blindingView.setVisibility(View.VISIBLE);
                    if(reveal != null) {
                        reveal.start();
                    }
                }
            }

            @Override
            public void onMenuCollapsed() {
                if(blindingView != null) {
                    Animator reveal = null;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        // Reverse of the expand animation: the radius shrinks from the larger
                        // screen dimension to 0 around the same centre.
                        reveal = ViewAnimationUtils.createCircularReveal(blindingView, Common.screenWidth, Common.screenHeight,  Math.max(Common.screenHeight, Common.screenWidth), 0);
                        reveal.setInterpolator(new AccelerateDecelerateInterpolator());
                    }
                    if(reveal != null) {
                        // GONE is set only when the shrink finishes; setting it first would hide
                        // the cover before the animation could be seen.
                        reveal.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                blindingView.setVisibility(View.GONE);
                            }
                        });
                        reveal.start();
                    } else {
                        // No animation is available on older versions, so the cover is hidden at
                        // once.
                        blindingView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    //Layout button onClick
    @OnClick(R.id.buttonAddLink)
    public void pressButtonAdd() {
        showAddLinkDialog();
    }

    //Rating card and floating button both open the rating dialog
    @OnClick(R.id.cardRating)
    public void pressButtonRate() {
        showRateDialog();
    }
    @OnClick(R.id.fabRate)
    public void pressFabRate() {
        // collapse() is called here only while the menu reports itself expanded, and before the
        // dialog opens.
        if(floatingActionsMenu != null && floatingActionsMenu.isExpanded()) {
            floatingActionsMenu.collapse();
        }
        showRateDialog();
    }

    /**
     * Show all view managements, layout customizations for selected Employee
     * @param employee - selected Employee
     */
    public void showEmployee(Employee employee) {
        //Title
        if(employee.getTitle() != null && employee.getTitle().length() > 0) {
            // A null or empty title leaves the collapsing toolbar's title unchanged.
            collapsingToolbar.setTitle(employee.getTitle());
        }

        // The name block is hidden only when all three parts are null; parts that are present but
        // empty still take the else branch and show an empty name.
        if(employee.getName() == null && employee.getSecondName() == null && employee.getSurname() == null) {
            nameSurname.setVisibility(View.GONE);
            nameSurnameTitle.setVisibility(View.GONE);
        } else {
            // Each non-empty part is appended with a trailing space. Name "A" and surname "B" with
            // no second name give "A B ", trailing space included, and that string is both
            // displayed and sent as emploName.
            String nameAndSurname = "";
            if(employee.getName() != null && employee.getName().length() > 0) {
                nameAndSurname += (employee.getName() + " ");
            }
            if(employee.getSecondName() != null && employee.getSecondName().length() > 0) {
                nameAndSurname += (employee.getSecondName() + " ");
            }
            if(employee.getSurname() != null && employee.getSurname().length() > 0) {
                nameAndSurname += (employee.getSurname() + " ");
            }
            // The anonymous listener below can only capture a final local, hence this copy.
            final String finalName = nameAndSurname;
            //Floating action
            fabClasses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatingActionsMenu.collapse();
                    if(Common.tracker != null) {
                        Common.tracker.setScreenName("EmployeeClasses");
                        Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }
                    Answers.getInstance().logCustom(new CustomEvent("EmployeeClassesSearch").putCustomAttribute("employee",finalName));
                    // Hands the name to ActivityMain with the action "EmploSchedule" and the extra
                    // emploName.
                    Intent myIntent = new Intent(ActivityEmployeeDetails.this, ActivityMain.class);
                    myIntent.setAction("EmploSchedule");
                    myIntent.putExtra("emploName", finalName);
                    v.getContext().startActivity(myIntent);
                }
            });
            nameSurname.setText(nameAndSurname);
        }
        //Set all other text views and toggle module visibility
        if(employee.getCode() != null && employee.getCode().length() > 0) {
            code.setText(employee.getCode());
        } else {
            code.setVisibility(View.GONE);
            codeTitle.setVisibility(View.GONE);
        }
        if(employee.getWorkTitle() != null && employee.getWorkTitle().length() > 0) {
            workTitle.setText(employee.getWorkTitle());
        } else {
            workTitle.setVisibility(View.GONE);
            workTitleTitle.setVisibility(View.GONE);
        }
        if(employee.getType() != null && employee.getType().length() > 0) {
            type.setText(employee.getType());
        } else {
            type.setVisibility(View.GONE);
            typeTitle.setVisibility(View.GONE);
        }
        //Nick is the part of the URL after "="
        if(employee.getUrl() != null && employee.getUrl().length() > 0) {
            String url = employee.getUrl();
            // split("=") keeps only the second piece: "x?id=abc" gives "abc", and "a=b=c" gives
            // "b". With no "=" the array has one element, and the nick view stays visible with
            // whatever text the layout gives it.
            String[] urlParts = url.split("=");
            if(urlParts.length>1){
                nick.setText(urlParts[1]);
            }
        } else {
            nick.setVisibility(View.GONE);
            nickTitle.setVisibility(View.GONE);
        }
        if(employee.getEmails() != null && employee.getEmails().length() > 0) {
            String emails = employee.getEmails();
            // Each space becomes a line break, so two addresses separated by one space show on two
            // lines.
            if(emails.contains(" ")){
                emails = emails.replace(" ", "\n");
            }
            email.setText(emails);
        } else {
            email.setVisibility(View.GONE);
            emailTitle.setVisibility(View.GONE);
        }
        if(employee.getPhones() != null && employee.getPhones().length() > 0) {
            phone.setText(employee.getPhones());
        } else {
            phone.setVisibility(View.GONE);
            phoneTitle.setVisibility(View.GONE);
        }
        if(employee.getRoom() != null && employee.getRoom().length() > 0) {
            room.setText(employee.getRoom());
        } else {
            room.setVisibility(View.GONE);
            roomTitle.setVisibility(View.GONE);
        }
        if(employee.getFunction() != null && employee.getFunction().length() > 0) {
            function.setText(employee.getFunction());
        } else {
            function.setVisibility(View.GONE);
            functionTitle.setVisibility(View.GONE);
        }
        if(employee.getPosition() != null && employee.getPosition().length() > 0) {
            position.setText(employee.getPosition());
        } else {
            position.setVisibility(View.GONE);
            positionTitle.setVisibility(View.GONE);
        }
        //link
        if(employee.getUrl() != null && employee.getUrl().length() > 0) {
            // The same URL feeds the nick above and this button; an empty URL hides the web
            // button, so it never opens an empty address.
            final String url = employee.getUrl();
            fabWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(floatingActionsMenu != null) {
                        floatingActionsMenu.collapse();
                    }
                    // Opens the stored URL as it is with ACTION_VIEW, and the system picks the app
                    // to handle it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    v.getContext().startActivity(intent);
                }
            });

        } else {
            fabWeb.setVisibility(View.GONE);
        }
    }

    /**
     * Shows rating dialog, first checks whether this user already rated the selected employee and if so fills in
     * the previous rating.
     */
    private void showRateDialog() {
        // A new Dialog is built on every call, so each opening starts with fresh bars and fields
        // until the lookup below fills them.
        final Dialog dialog = new Dialog(ActivityEmployeeDetails.this);
        dialog.setContentView(R.layout.dialog_employee_rate);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.rate_title));

        final RatingBar ratingInterest = (RatingBar) dialog.findViewById(R.id.ratingBarInterest);
        final RatingBar ratingDifficulty = (RatingBar) dialog.findViewById(R.id.ratingBarDifficulty);
        final RatingBar ratingProstudent = (RatingBar) dialog.findViewById(R.id.ratingBarProstudent);

        final EditText remarks = (EditText) dialog.findViewById(R.id.remarks);
        final FrameLayout loadingLayout = (FrameLayout) dialog.findViewById(R.id.loadingIndicator);
        Button saveBtn = (Button) dialog.findViewById(R.id.buttonSave);
        Button cancelBtn = (Button) dialog.findViewById(R.id.buttonCancell);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //check if user already rated this Employee
        if(ParseInstallation.getCurrentInstallation().getInstallationId() != null && employeeRecord != null && employeeRecord.url != null) {
            ParseQuery<ParseObject> rateQuery = ParseQuery.getQuery("EmployeeRating");
            rateQuery.whereEqualTo("authorId", ParseInstallation.getCurrentInstallation().getInstallationId());
            rateQuery.whereEqualTo("employee", employeeRecord.objectId);
            // Runs in the background, and done arrives after dialog.show() below has already run,
            // so the bars fill in while the dialog is on screen.
            rateQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    // The loading cover is removed for every outcome, error or not.
                    if(loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    // Parse reports a query with no matching row as an exception, so a first-time
                    // rater takes this logging branch and the bars stay empty.
                    if(e != null) {
                        Ralvavik.getInstance().logError(new ErrorEvent(e).setMethodName("showRateDialog").setScreenName("EmployeeDetails").setResponseCode(e.getCode()).setResourceName("EmployeeRating"));
                    } else if(object != null) {
                        try {
                            Ralvavik.getInstance().logEvent(new DataEvent(object).setMethodName("showRateDialog").setScreenName("EmployeeDetails").setResourceName("EmployeeRating"));
                            // Because rating is a field rather than a local, the found row
                            // outlives this dialog and is reused by later openings.
                            rating = object;
                            if(ratingDifficulty != null) {
                                // getDouble reads the stored number, and the cast fits
                                // RatingBar.setRating, which takes a float.
                                ratingDifficulty.setRating((float)rating.getDouble("difficulty"));
                            }
                            if(ratingInterest != null) {
                                ratingInterest.setRating((float)rating.getDouble("interesting"));
                            }
                            if(ratingProstudent != null) {
                                ratingProstudent.setRating((float)rating.getDouble("prostudent"));
                            }
                            if(remarks != null && rating.has("remarks")) {
                                remarks.setText(rating.getString("remarks"));
                            }
                        } catch (Exception ee) {

                        }
                    }
                }
            });
        } else {
            // Without a lookup, nothing else would hide the cover, so it is hidden here at once.
            loadingLayout.setVisibility(View.GONE);
        }
        //save the rating as a new Parse object
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any dialog view is missing, the checks fall through to the dismiss at the end
                // without saving.
                if(remarks != null) {
                    if(ratingDifficulty != null && ratingInterest != null && ratingProstudent != null) {
                        // Returning here leaves the dialog open with nothing saved, since
                        // employeeRecord only arrives with fetchEmployeeRecord's callback.
                        if(employeeRecord == null) {
                            return;
                        }
                        String remarksString = remarks.getText().toString();
                        final float ratingDiffValue = ratingDifficulty.getRating();
                        final float ratingInterestValue = ratingInterest.getRating();
                        final float ratingProstuValue = ratingProstudent.getRating();
                        // An untouched RatingBar reads 0, so all three scores must be set. For
                        // example, 3, 4 and 0 shows the toast and returns, keeping the dialog open
                        // for correction.
                        if(ratingDiffValue != 0.0f && ratingInterestValue != 0.0f && ratingProstuValue != 0.0f) {
                            // A prefilled rating is updated, so this author keeps one row per
                            // employee. A new object is created only for the first rating.
                            if(rating == null) {
                                rating = new ParseObject("EmployeeRating");
                            }
                            // Every field is rewritten on each save, so an updated row carries the
                            // current scores, author and record ids.
                            rating.put("employeeUrl", employeeRecord.url);
                            rating.put("employee", employeeRecord.objectId);
                            rating.put("difficulty", ratingDiffValue);
                            rating.put("interesting", ratingInterestValue);
                            rating.put("prostudent", ratingProstuValue);
                            rating.put("authorId", ParseInstallation.getCurrentInstallation().getInstallationId());
                            // Emptying the remarks box removes the stored remarks instead of
                            // saving an empty string.
                            if(remarksString.length() > 0) {
                                rating.put("remarks", remarksString);
                            } else {
                                rating.remove("remarks");
                            }
                            // The callback needs a final reference, and rating itself can be
                            // reassigned by a later dialog before this save completes.
                            final ParseObject ratingObject = rating;
                            rating.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if(e == null) {
                                        Ralvavik.getInstance().logEvent(new DataEvent(ratingObject).setType(IcelitycsDataType.WRITE).setMethodName("showRateDialog").setScreenName("EmployeeDetails").setResourceName("EmployeeRating"));
                                        // Re-reading the Employee row redraws the rating summary
                                        // with whatever averages Parse now holds.
                                        fetchEmployeeRecord(employee);
                                    } else {
                                        Ralvavik.getInstance().logError(new ErrorEvent(e).setType(IcelitycsDataType.WRITE).setMethodName("showRateDialog").setScreenName("EmployeeDetails").setResponseCode(e.getCode()).setResourceName("EmployeeRating"));
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(ActivityEmployeeDetails.this, getString(R.string.dialog_rate_error_empty), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                // Reached after a save was started or when views are missing; a started save
                // carries on in the background after the dialog closes.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens dialog to add useful links for this Employee
     */
    private void showAddLinkDialog() {
        // Like the rate dialog, a fresh dialog is built on each call, but this one gets no title.
        final Dialog dialog = new Dialog(ActivityEmployeeDetails.this);
        dialog.setContentView(R.layout.dialog_employee_add_link);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final EditText edittextLink = (EditText) dialog.findViewById(R.id.edittextLink);
        final EditText edittextLinkTitle = (EditText) dialog.findViewById(R.id.edittextLinkTitle);

        Button saveBtn = (Button) dialog.findViewById(R.id.buttonSave);
        Button cancelBtn = (Button) dialog.findViewById(R.id.buttonCancell);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //Save to parse.com
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edittextLink != null && edittextLinkTitle != null) {
                    String newLink = edittextLink.getText().toString();
                    String linkTitle = edittextLinkTitle.getText().toString();
                    // An empty link or title sets an error on that field and returns with the
                    // dialog still open; both must be filled to go on.
                    if(newLink.length() > 0) {
                        if(linkTitle.length() > 0) {
                            // Without a record or objectId, no link is saved, but the dialog still
                            // closes below.
                            if (employeeRecord != null) {
                                if (employeeRecord.objectId != null && employeeRecord.objectId.length() > 0) {
                                    if (!newLink.contains("www.") && !newLink.contains("http")) {
                                        newLink = "www." + newLink;
                                    }
                                    if (!newLink.contains("http")) {
                                        newLink = "http://" + newLink;
                                    }
                                    final ParseObject employeeLink = new ParseObject("EmployeeLink");
                                    employeeLink.put("url", newLink);
                                    employeeLink.put("title", linkTitle);
                                    employeeLink.put("employee", employeeRecord.objectId);
                                    // authorId ties the link to this app installation, the same id
                                    // the rating query and save use.
                                    employeeLink.put("authorId", ParseInstallation.getCurrentInstallation().getInstallationId());
                                    employeeLink.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if(e == null) {
                                                Ralvavik.getInstance().logEvent(new DataEvent(employeeLink).setType(IcelitycsDataType.WRITE).setMethodName("showAddLinkDialog").setScreenName("EmployeeDetails").setResourceName("EmployeeLink"));
                                                // On success, only the rating views are redrawn from
                                                // the existing record; no new query is made.
                                                showRatings(employeeRecord);
                                            } else {
                                                Ralvavik.getInstance().logError(new ErrorEvent(e).setType(IcelitycsDataType.WRITE).setMethodName("showAddLinkDialog").setScreenName("EmployeeDetails").setResponseCode(e.getCode()).setResourceName("EmployeeLink"));
                                            }
                                        }
                                    });
                                }
                            }
                            // The dialog closes as soon as the save is started, before its result
                            // is known.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } else {
                            edittextLinkTitle.setError(getString(R.string.dialog_link_error_empty));
                            return;
                        }
                    } else {
                        edittextLink.setError(getString(R.string.dialog_link_error_empty));
                        return;
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Fetches the record of the selected Employee from Parse.com and shows its ratings
     * @param employee - Employee whose URL is looked up
     */
    private void fetchEmployeeRecord(Employee employee) {
        // The cover and an indeterminate spinner are shown first, and only showRatings hides the
        // cover, so an empty URL, a query error or a missing row leaves it visible.
        if(loadingFrameRating != null) {
            loadingFrameRating.setVisibility(View.VISIBLE);
        }
        if(progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }
        if(employee.getUrl() != null && employee.getUrl().length() > 0) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Employee");
            // The Parse Employee row is matched by the employee's URL rather than by the title
            // used for the Realm lookup.
            query.whereEqualTo("url", employee.getUrl());
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if(e != null) {
                        Ralvavik.getInstance().logError(new ErrorEvent(e).setMethodName("getParseObject").setScreenName("EmployeeDetails").setResponseCode(e.getCode()).setResourceName("Employee"));
                    } else {
                        if(object != null) {
                            Ralvavik.getInstance().logEvent(new DataEvent(object).setMethodName("getParseObject").setScreenName("EmployeeDetails").setResourceName("Employee"));
                            // A new EmployeeRecord replaces the old one on each successful fetch,
                            // so the dialogs read the newest copy.
                            employeeRecord = new EmployeeRecord();
                            employeeRecord.objectId = object.getObjectId();
                            employeeRecord.code = object.getString("code");
                            employeeRecord.degree = object.getString("degree");
                            employeeRecord.function = object.getString("function");
                            employeeRecord.emails = object.getString("emails");
                            employeeRecord.name = object.getString("name");
                            employeeRecord.phones = object.getString("phones");
                            // getInt and getDouble give 0 for an absent key, so an employee with
                            // no ratings stored shows zeros.
                            employeeRecord.ratingNumber = object.getInt("ratingNumber");
                            employeeRecord.url = object.getString("url");
                            employeeRecord.type = object.getString("type");
                            employeeRecord.surname = object.getString("surname");
                            employeeRecord.secondName = object.getString("secondName");
                            employeeRecord.room = object.getString("room");
                            employeeRecord.position = object.getString("position");
                            employeeRecord.interestingAvg = (float) object.getDouble("interestingAvg");
                            employeeRecord.difficultyAvg = (float) object.getDouble("difficultyAvg");
                            employeeRecord.prostudentAvg = (float) object.getDouble("prostudentAvg");
                            showRatings(employeeRecord);
                        }
                    }
                }
            });
        }
    }

    /**
     * Calculates overall rating and sets the rating views with proper values, hiding the loading indicator.
     * @param emploRecord - EmployeeRecord object gathered from Parse.com
     */
    public void showRatings(EmployeeRecord emploRecord) {
        // Hiding the cover here ends the loading state that fetchEmployeeRecord started.
        if(loadingFrameRating != null) {
            loadingFrameRating.setVisibility(View.GONE);
        }
        // Mean of the three averages to two decimals: 3.0, 4.0 and 5.0 give 12.0 / 3 = 4.0, shown
        // as "4.00" or "4,00" depending on the default locale's decimal separator.
        String overallRating = String.format("%.2f", ((emploRecord.difficultyAvg + emploRecord.interestingAvg + emploRecord.prostudentAvg) / 3.0f));
        if(ratingMain != null) {
            // Only the comma form of zero is matched, which is what %.2f yields for 0 in locales
            // that use a comma; in those locales an all-zero record shows "?".
            if("0,00".equals(overallRating)) {
                ratingMain.setText("?");
            } else {
                ratingMain.setText(overallRating);
            }
        }
        if(ratingNumber != null) {
            // The count is wrapped in parentheses: 12 becomes "(12)".
            ratingNumber.setText("(" + Integer.toString(emploRecord.ratingNumber) + ")");
        }
        if(ratingBarMainInterest != null) {
            ratingBarMainInterest.setRating(emploRecord.interestingAvg);
        }
        if(ratingBarMainProstudent != null) {
            ratingBarMainProstudent.setRating(emploRecord.prostudentAvg);
        }
        if(ratingBarMainDifficulty != null) {
            ratingBarMainDifficulty.setRating(emploRecord.difficultyAvg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Whenever the activity resumes, any soft keyboard left open for its focused view is
        // hidden.
        hideKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The home button leads to onBackPressed. handled stays false in that case.
        switch(item.getItemId()) {
            case android.R.id.home:
                // User pressed the home button.
                onBackPressed();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    public void hideKeyboard() {
        // getCurrentFocus is null when nothing in the window has focus, and then there is no
        // window token to close the keyboard with.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
