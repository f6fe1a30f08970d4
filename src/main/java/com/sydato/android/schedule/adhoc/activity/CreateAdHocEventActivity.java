/*
 * Runs a form screen that creates a new ad hoc schedule item or edits a stored one. The form
 * widgets and the guide, guest, where and conference views hold the input, and eventStartDate,
 * eventEndDate and reminderMinutesBefore hold the chosen times and reminder. onCreate fills
 * defaults, overrides them from saved state or a stored item, and keeps adHocScheduleItem as the
 * baseline for later comparison. Done checks the times and link, builds a fresh item from the
 * form, inserts or updates it, replaces its guests, returns the start date as the result, triggers
 * a sync and finishes. Home compares a form-built item against the baseline to decide whether to
 * ask before discarding.
 */
package com.sydato.android.schedule.adhoc.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog;
import com.sydato.android.model.Location;
import com.sydato.android.schedule.adhoc.AdHocEventMetrics;
import com.sydato.android.schedule.adhoc.AdHocSessionUpdatedEvent;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleItemCompareUtil;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleItemToastUtil;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleItemUtil;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.android.schedule.adhoc.util.EventStartDateUtil;
import com.sydato.android.schedule.adhoc.view.AdHocConferenceView;
import com.sydato.android.schedule.adhoc.view.AdHocGuestView;
import com.sydato.android.schedule.adhoc.view.AdHocGuideView;
import com.sydato.android.schedule.adhoc.view.AdHocWhereView;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.models.User;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtils;
import com.sydato.ui.component.CompatDatePickerDialog;
import com.sydato.ui.component.CompatTimePickerDialog;
import com.sydato.ui.component.ComponentEditText;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.KeyboardUtil;

import java.util.Date;

import dagger.hilt.android.AndroidEntryPoint;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@AndroidEntryPoint
public class CreateAdHocEventActivity extends Hilt_CreateAdHocEventActivity {
    /**
     * Prints the full weekday and month names with an unpadded day and the year in the default
     * locale. One shared formatter serves all three date labels, which is fine because Joda
     * formatters are immutable.
     */
    static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("EEEE, MMMM d, y");

    /**
     * Initial reminder offset, and also the fallback when restored state holds no REMINDER entry.
     */
    static final int DEFAULT_REMINDER_TIME_MINUTES = 15;

    /**
     * EVENT_ID and INITIAL_GUEST_KEY are read from the launching intent's extras. DESCRIPTION,
     * REMINDER, TIME_START and TIME_END key the saved instance state.
     */
    static final String EVENT_ID = "event_id";
    static final String GUIDE_ID = "guide_id";
    static final String TIME_START = "time_start";
    static final String TIME_END = "time_end";
    static final String DESCRIPTION = "description";
    static final String REMINDER = "reminder";
    static final String LOCATION = "location";
    static final String INITIAL_GUEST_KEY = "initialguestkey";
    /**
     * Result extra key; its value is the start date from LocalDate.toString, an ISO yyyy-MM-dd
     * string.
     */
    public static final String KEY_CREATED_DATE = "createdDate";

    private Toolbar toolbar;
    private ComponentEditText title;
    private TextWatcher titleTextWatcher;
    private TextView description;

    private SwitchCompat allDay;
    private View startContainer;
    private View endContainer;
    private View allDayStartContainer;

    private TextView startDate;
    private TextView startTime;
    private TextView endDate;
    private TextView endTime;
    private TextView allDayStartDate;
    private TextView reminder;

    private View startEndTimeDivider;

    /**
     * Zone-less Joda values that the pickers change piece by piece. In all-day mode eventEndDate
     * is kept but not used when saving, because the end time is set equal to the start.
     */
    private LocalDateTime eventStartDate;
    private LocalDateTime eventEndDate;

    /**
     * -1 marks a new event with no stored id, and -1 for intialGuestId means no initial guest was
     * passed.
     */
    private long eventId = -1;
    private long intialGuestId = -1;

    /**
     * Stays null until onCreateOptionsMenu runs, so refreshCreateMenuItemOpacity checks for null
     * before using it.
     */
    private MenuItem createEventMenuItem;

    private View visibilityNoticeText;

    private AdHocGuideView adHocGuideView;
    private AdHocGuestView adHocGuestView;
    private AdHocWhereView adHocWhereView;
    private AdHocConferenceView adHocConferenceView;

    /**
     * Holds minutes before the start; setReminder only overwrites it with values of zero or more.
     */
    private int reminderMinutesBefore = DEFAULT_REMINDER_TIME_MINUTES;
    private AdHocEventMetrics adHocEventMetrics;
    private SetReminderDialog reminderDialog;

    /**
     * Baseline item. When editing it is the stored item; otherwise it is built from the form at
     * creation time. It is assigned only in onCreate and later supplies the client, builder and
     * meeting ids and the reference for change detection.
     */
    private @Nullable AdHocScheduleItem adHocScheduleItem;
    private View scrollView;

    /**
     * Must run after setContentView, because every lookup reads the inflated layout; it also wires
     * the click and switch listeners.
     */
    private void bindView() {
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.adHocEventTitle);
        description = findViewById(R.id.adHocEventDescription);
        allDay = findViewById(R.id.allDayEventSwitch);
        startContainer = findViewById(R.id.startContainer);
        endContainer = findViewById(R.id.endContainer);
        startDate = findViewById(R.id.startDate);
        startTime = findViewById(R.id.startTime);
        endDate = findViewById(R.id.endDate);
        endTime = findViewById(R.id.endTime);
        allDayStartContainer = findViewById(R.id.allDayStartContainer);
        allDayStartDate = findViewById(R.id.allDayStartDate);
        reminder = findViewById(R.id.adHocEventReminder);
        startEndTimeDivider = findViewById(R.id.startEndTimeDivider);
        visibilityNoticeText = findViewById(R.id.visibilityNoticeText);
        adHocGuideView = findViewById(R.id.adHocGuideView);
        adHocGuestView = findViewById(R.id.adHocGuestsView);
        adHocWhereView = findViewById(R.id.adHocWhereView);
        adHocConferenceView = findViewById(R.id.adHocConferenceView);
        scrollView = findViewById(R.id.scrollView);

        // This is registered before onCreate calls allDay.setChecked. Loading a stored all-day
        // item therefore flips the switch from unchecked, fires this listener and swaps the
        // containers without a separate call.
        allDay.setOnCheckedChangeListener((buttonView, isChecked) -> allDaySwitched(isChecked));
        startDate.setOnClickListener(v -> setStartDate());
        endDate.setOnClickListener(v -> setEndDate());
        startTime.setOnClickListener(v -> setStartTime());
        endTime.setOnClickListener(v -> setEndTime());
        // The all-day date row opens the same start-date picker, so both rows edit eventStartDate.
        allDayStartDate.setOnClickListener(v -> setAllDayStartDate());
        findViewById(R.id.adHocEventReminderContainer).setOnClickListener(v -> setReminder());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_adhoc_event);
        bindView();

        // getLong falls back to -1 for each missing key, so an intent without EVENT_ID opens in
        // create mode.
        if (getIntent() != null && getIntent().getExtras() != null) {
            eventId = getIntent().getExtras().getLong(EVENT_ID, -1);
            intialGuestId = getIntent().getExtras().getLong(INITIAL_GUEST_KEY, -1);
        }

        adHocEventMetrics = new AdHocEventMetrics();

        if (toolbar != null) {
            // The title is chosen from eventId alone, before any lookup of a stored item.
            if (eventId == -1) {
                toolbar.setTitle(R.string.ADHOC_NEW_EVENT);
            } else {
                // for editing an existing event
                toolbar.setTitle(R.string.ADHOC_EDIT_EVENT);
            }
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            // Replaces the up arrow with a cancel icon; tapping it still arrives as
            // android.R.id.home in onOptionsItemSelected.
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_cancel_24, R.color.navbar_icon_primary);
        }

        // Only afterTextChanged acts: every edit re-checks the title so the done item turns on or
        // off as the title fills or empties.
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshCreateMenuItemOpacity();
            }
        });

        new EventStartDateUtil();
        // The default start comes from the guide and the default end is one hour later, for
        // example a 10:00 start gives 11:00. Both branches below may replace these values.
        eventStartDate = EventStartDateUtil.Companion.getSessionStartDateBasedOnEventStartDate(this, guide);
        eventEndDate = eventStartDate.plusHours(1);

        Location location = null;

        // After recreation the saved description, reminder and times replace the defaults, and the
        // baseline is reloaded from storage when editing, or rebuilt from the form otherwise.
        if (savedInstanceState != null) {
            description.setText(savedInstanceState.getString(DESCRIPTION, ""));
            reminderMinutesBefore = savedInstanceState.getInt(REMINDER, DEFAULT_REMINDER_TIME_MINUTES);
            // Joda LocalDateTime is Serializable, so the values saved in onSaveInstanceState come
            // back here unchanged.
            eventStartDate = (LocalDateTime) savedInstanceState.getSerializable(TIME_START);
            eventEndDate = (LocalDateTime) savedInstanceState.getSerializable(TIME_END);

            AdHocScheduleItem storedAdHocScheduleItem = null;
            // A stored item is looked up only when both guideId and eventId are set, so a new
            // event always falls through to setAdHocScheduleItem.
            if (guideId != -1 && eventId != -1) {
                storedAdHocScheduleItem = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(getApplicationContext(), guideId, eventId);
            }
            if (storedAdHocScheduleItem != null) {
                this.adHocScheduleItem = storedAdHocScheduleItem;
            } else {
                // Builds the baseline from the form as it stands after the description and
                // reminder restore above.
                setAdHocScheduleItem();
            }
        } else {
            // load the existing event, if any
            AdHocScheduleItem loadedAdHocScheduleItem = null;
            if(guideId != -1 && eventId != -1) {
                loadedAdHocScheduleItem = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(getApplicationContext(), guideId, eventId);
            }
            if (loadedAdHocScheduleItem != null) {
                // Copies each stored field into the form and the date fields so the form starts
                // out equal to the baseline.
                title.setText(loadedAdHocScheduleItem.getTitle());
                description.setText(loadedAdHocScheduleItem.getDescription());
                allDay.setChecked(loadedAdHocScheduleItem.getAllDay());
                // fromDateFields reads the Date's fields in the default time zone, matching the
                // toDate conversions used when saving.
                eventStartDate = LocalDateTime.fromDateFields(loadedAdHocScheduleItem.getStartTime());
                eventEndDate = LocalDateTime.fromDateFields(loadedAdHocScheduleItem.getEndTime());
                reminderMinutesBefore = loadedAdHocScheduleItem.getReminderMinutesBefore();

                // The visibility notice is hidden only for an existing item loaded here.
                visibilityNoticeText.setVisibility(View.GONE);

                // location is derived only in this branch; the other paths pass null to
                // adHocWhereView.initiate.
                location = AdHocScheduleItemUtil.constructLocationFromAdHocScheduleItem(loadedAdHocScheduleItem);

                this.adHocScheduleItem = loadedAdHocScheduleItem;
            } else {
                // Even with no stored item, a baseline is built so hasUnsavedChanges and the
                // create path have something to compare against.
                setAdHocScheduleItem();
            }
        }

        // The label is set once here from whichever source set reminderMinutesBefore; afterwards
        // only setReminder updates it.
        reminder.setText(ScheduleUtil.getAlarmText(reminderMinutesBefore, getApplicationContext()));

        // Must follow every possible override of the two dates above, or the labels would show the
        // defaults.
        refreshDates();

        adHocGuideView.bindGuide(guide);
        // Guests and the conference link start from the baseline item, which is either the stored
        // item or the form-built one.
        adHocGuestView.initiate(guideId, adHocScheduleItem);

        adHocConferenceView.initiate(adHocScheduleItem);
        adHocWhereView.initiate(location, guideId);

        setBackgroundColor();
    }

    private void setBackgroundColor() {
        // Derives the scroll area's background from app_bgd, shifted by 0.05 through ColorUtil, so
        // it differs slightly from the app background.
        int newColor = ColorUtil.lightenOrDarkenColorByAmount(getResources().getColor(R.color.app_bgd), .05f, true);
        scrollView.setBackgroundColor(newColor);
    }

    /**
     * Carries only the guide extras from GuideParams and no EVENT_ID, so the activity opens in
     * create mode.
     */
    public static Intent makeIntent(Context context, int guideId) {
        final Intent intent = new Intent(context, CreateAdHocEventActivity.class);

        final GuideParams guideParams = new GuideParams(guideId);
        guideParams.setAsExtras(intent);

        return intent;
    }

    public static Intent makeIntent(Context context, int guideId, long sessionId) {
        final Intent intent = makeIntent(context, guideId);
        // sessionId goes under INITIAL_GUEST_KEY, which onCreate reads into intialGuestId and
        // getInitialGuest exposes; it does not select an event to edit.
        intent.putExtra(INITIAL_GUEST_KEY, sessionId);
        return intent;
    }

    /**
     * Opens the activity for the event with the given id.
     */
    public static void start(Context context, int guideId, long sessionId) {
        //setup default intent values
        final Intent intent = makeIntent(context, guideId);
        //arguments
        final Bundle bundle = new Bundle();
        // putExtras merges this bundle into the intent, so the guide extras from makeIntent stay
        // and EVENT_ID switches the screen to edit mode.
        bundle.putLong(EVENT_ID, sessionId);
        //pack arguments into intent and start the activity
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public long getInitialGuest() {
        // Returns -1 when the intent carried no INITIAL_GUEST_KEY.
        return intialGuestId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses R.id.done so onOptionsItemSelected can route the tap to the save path.
        createEventMenuItem = menu.add(Menu.NONE, R.id.done, 0, R.string.DONE).
                setIcon(DrawableUtil.tint(this, R.drawable.ic_actionbar_check, R.color.navbar_icon_primary));
        createEventMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The title may already be filled from a stored item when the menu is built, so the state
        // is set at once instead of waiting for a text change.
        refreshCreateMenuItemOpacity();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Enabled with a fully opaque icon when the title is valid; otherwise disabled with the icon
     * at 40 percent, scaled to the 0 to 255 alpha range.
     */
    private void refreshCreateMenuItemOpacity() {
        if (createEventMenuItem != null) {
            createEventMenuItem.setEnabled(isValidTitle());
            createEventMenuItem.getIcon().setAlpha(ColorUtil.percentTo255Scale(isValidTitle() ? 100 : 40));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Asks for confirmation only when the form differs from the baseline; leaving
                // finishes without setting a result.
                if (hasUnsavedChanges()) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.SESSION_DISCARD_CHANGES_TITLE)
                            .setMessage(R.string.SESSION_DISCARD_CHANGES_MESSAGE)
                            .setPositiveButton(R.string.YES_COMMA_LEAVE, new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.CANCEL, new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    finish();
                }
                return true;
            case R.id.done: {
                // Timed events need the end strictly after the start, so a 10:00 start with a
                // 10:00 end is rejected. All-day events skip this check because their end is saved
                // equal to the start.
                if (!allDay.isChecked() && (eventEndDate.isBefore(eventStartDate) || eventEndDate.isEqual(eventStartDate))) {
                    Snackbar.make(findViewById(android.R.id.content), R.string.PICK_TIME_AFTER_START_TIME,
                            Snackbar.LENGTH_LONG).show();
                    return false;
                }
                // A rejected link stops the save before anything is written.
                if (!adHocConferenceView.isLinkValid()) {
                    Snackbar.make(findViewById(android.R.id.content), R.string.ADHOC_SESSION_INVALID_URL,
                            Snackbar.LENGTH_LONG).show();
                    return false;
                }
                //disabling the menu item
                createEventMenuItem.setEnabled(false);
                //creating or updating the session
                createOrUpdateAdHocScheduleItem();

                //returning the session start date to the caller
                Intent data = new Intent();
                // The caller receives only the calendar date of the start, with no time part.
                data.putExtra(KEY_CREATED_DATE, eventStartDate.toLocalDate().toString());//yyyy-mm-dd
                setResult(Activity.RESULT_OK, data);

                // Runs after the local insert or update so the sync can pick up the new row.
                syncAdHocSchedule();
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reminder dialog is dismissed on pause so it does not stay attached to an activity
        // that may be destroyed.
        if (reminderDialog != null) {
            reminderDialog.dismiss();
        }

        // Called on each pause on the custom title field.
        title.stopMenuItemAddTextWatcherThread();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the description, reminder and both times are saved here; the title and the all-day
        // switch are not written by this method.
        outState.putString(DESCRIPTION, description.getText().toString());
        outState.putInt(REMINDER, reminderMinutesBefore);
        outState.putSerializable(TIME_START, eventStartDate);
        outState.putSerializable(TIME_END, eventEndDate);
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshCreateMenuItemOpacity();
    }

    /**
     * @return true if user filled up title of event
     */
    private boolean isValidTitle() {
        // trim makes a title of only spaces count as empty.
        return !TextUtils.isEmpty(title.getText().toString().trim());
    }

    DatePickerDialog.OnDateSetListener onDateSetListenerStart = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based and Joda months one-based, so a picked 0 becomes
            // January, month 1. The day is set last, which leaves the picked day in place.
            eventStartDate = eventStartDate.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);
            refreshDates();
        }
    };
    DatePickerDialog.OnDateSetListener onDateSetListenerEnd = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The end date is not compared with the start here; that check waits until done is
            // tapped.
            eventEndDate = eventEndDate.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);
            refreshDates();
        }
    };

    CompatTimePickerDialog.OnTimeSetListener onTimeSetListenerStart = new CompatTimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(int hourOfDay, int minute) {
            // Only the hour and minute change; the date and any seconds stay as they were.
            eventStartDate = eventStartDate.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
            refreshDates();
        }
    };
    CompatTimePickerDialog.OnTimeSetListener onTimeSetListenerEnd = new CompatTimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(int hourOfDay, int minute) {
            eventEndDate = eventEndDate.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
            refreshDates();
        }
    };

    void setStartDate() {
        // Each picker opens at the current value of the field it edits.
        new CompatDatePickerDialog(this, onDateSetListenerStart, eventStartDate).show();
    }

    void setEndDate() {
        new CompatDatePickerDialog(this, onDateSetListenerEnd, eventEndDate).show();
    }

    void setStartTime() {
        new CompatTimePickerDialog(CreateAdHocEventActivity.this, onTimeSetListenerStart, eventStartDate, false).show();
    }

    void setEndTime() {
        new CompatTimePickerDialog(CreateAdHocEventActivity.this, onTimeSetListenerEnd, eventEndDate, false).show();
    }

    void setAllDayStartDate() {
        // All-day mode shows a single date, so it shares the start picker and writes
        // eventStartDate.
        setStartDate();
    }

    /**
     * In all-day mode only the single date row shows; otherwise the start and end rows and their
     * divider show.
     */
    void allDaySwitched(boolean allDay) {
        allDayStartContainer.setVisibility(allDay ? View.VISIBLE : View.GONE);
        startContainer.setVisibility(allDay ? View.GONE : View.VISIBLE);
        endContainer.setVisibility(allDay ? View.GONE : View.VISIBLE);
        startEndTimeDivider.setVisibility(allDay ? View.GONE : View.VISIBLE);
    }

    private void refreshDates() {
        // Both the timed start label and the all-day start label show eventStartDate, so they stay
        // in step whichever mode is active.
        this.startDate.setText(DATE_FORMAT.print(eventStartDate));
        this.allDayStartDate.setText(DATE_FORMAT.print(eventStartDate));
        this.startTime.setText(DateUtil.getLocalizedTimeString(this, eventStartDate.toDate()));
        this.endDate.setText(DATE_FORMAT.print(eventEndDate));
        this.endTime.setText(DateUtil.getLocalizedTimeString(this, eventEndDate.toDate()));
    }

    void setReminder() {
        // The keyboard is hidden first so it does not cover the dialog.
        KeyboardUtil.hideKeyboard(this);

        // The reference is kept so onPause can dismiss the dialog. A negative value from the
        // listener leaves both the field and the label unchanged.
        reminderDialog = new SetReminderDialog(this, eventStartDate.toDate(), new SetReminderDialog.Listener() {
            @Override
            public void onReminderSet(int newReminderMinutesBefore) {
                if (newReminderMinutesBefore >= 0) {
                    reminderMinutesBefore = newReminderMinutesBefore;
                    reminder.setText(ScheduleUtil.getAlarmText(newReminderMinutesBefore, getApplicationContext()));
                }
            }
        });

        reminderDialog.show();
    }

    /**
     * Builds an item from the current form and compares it, along with the current guests, against
     * the baseline. With no baseline the answer is always false.
     */
    private boolean hasUnsavedChanges() {
        final AdHocScheduleItem adHocScheduleItem = getUpdatedAdHocScheduleItem();

        if (this.adHocScheduleItem == null) {
            return false;
        }

        return AdHocScheduleItemCompareUtil.INSTANCE.haveAdHocScheduleItemsChanged(this.adHocScheduleItem, adHocScheduleItem, adHocGuestView.getGuests());
    }

    private void setAdHocScheduleItem() {
        // The baseline takes eventId, which is -1 when there is no stored event.
        adHocScheduleItem = new AdHocScheduleItem();
        adHocScheduleItem.setId(eventId);
        setAdHocScheduleItemCommonProperties(adHocScheduleItem);
    }

    private void setAdHocScheduleItemCommonProperties(AdHocScheduleItem adHocScheduleItem) {
        // The user id is set only when a user is signed in; otherwise it stays unset on the item.
        User user = GlobalsUtil.CURRENT_USER;
        if (user != null) {
            // logged off users don't have userIds
            adHocScheduleItem.setUserId(user.getId());
        }

        // The guide id and product identifier come from GlobalsUtil, not from this activity's
        // intent.
        adHocScheduleItem.setGuideId((int) GlobalsUtil.GUIDE_ID);
        adHocScheduleItem.setProductIdentifier(GlobalsUtil.GUIDE.getProductIdentifier());
        adHocScheduleItem.setTitle(title.getText().toString());
        adHocScheduleItem.setDescription(description.getText().toString());
        adHocScheduleItem.setAllDay(allDay.isChecked());
        adHocScheduleItem.setStartTime(eventStartDate.toDate());
        // For an all-day item the end equals the start, so any separately picked end date is
        // dropped.
        adHocScheduleItem.setEndTime(allDay.isChecked() ? eventStartDate.toDate() : eventEndDate.toDate());
        adHocScheduleItem.setReminderMinutesBefore(reminderMinutesBefore);
        adHocScheduleItem.setExternalLink(adHocConferenceView.getConferenceLink());
        adHocScheduleItem.setHidden(false);

        Location currentLocation = adHocWhereView.getCurrentLocation();
        // Location fields are written only when the where view returns a location.
        if (currentLocation != null) {
            AdHocScheduleItemUtil.setAdHocScheduleLocation(adHocScheduleItem, currentLocation);
        }

        setAdHocScheduleItemBuilderProperties(adHocScheduleItem);
    }

    /**
     * Copies the builder and meeting ids from the baseline so rebuilt items keep them. While the
     * baseline itself is being built, the field already points at that item, so the values are
     * copied onto themselves.
     */
    private void setAdHocScheduleItemBuilderProperties(AdHocScheduleItem adHocScheduleItem) {
        if (this.adHocScheduleItem != null) {
            adHocScheduleItem.setBuilderId(this.adHocScheduleItem.getBuilderId());
            adHocScheduleItem.setMeetingId(this.adHocScheduleItem.getMeetingId());
        }
    }

    /**
     * Builds a schedule item from the current form input.
     *
     * @return AdHocScheduleItem
     */
    private AdHocScheduleItem getUpdatedAdHocScheduleItem() {
        AdHocScheduleItem adHocScheduleItem = new AdHocScheduleItem();
        adHocScheduleItem.setId(eventId);
        setAdHocScheduleItemCommonProperties(adHocScheduleItem);
        return adHocScheduleItem;
    }

    private void createOrUpdateAdHocScheduleItem() {
        // The id is set only in edit mode, so a new item keeps the item's own default id.
        AdHocScheduleItem adHocScheduleItem = new AdHocScheduleItem();

        if (eventId != -1) {
            adHocScheduleItem.setId(eventId);
        }

        setAdHocScheduleItemCommonProperties(adHocScheduleItem);

        // post a toast if necessary
        AdHocScheduleItemToastUtil.INSTANCE.postToast(this, this.adHocScheduleItem, adHocScheduleItem, adHocGuestView.getGuests());

        // Whether this is an update is decided from the baseline, not from eventId. An update
        // reuses the baseline's client id and posts a sticky event carrying the baseline's id
        // after the update is stored.
        if (!AdHocScheduleItemCompareUtil.INSTANCE.isCreatingNewScheduleItem(this.adHocScheduleItem)) {
            // modifying an existing session. copy over the client id
            adHocScheduleItem.setClientId(this.adHocScheduleItem.getClientId());

            adHocEventMetrics.trackAdHocEvent(GlobalsUtil.GUIDE_ID, "AdHocEventUpdated", eventStartDate.toDate());
            AdHocScheduleItemUtil.setEditedAndReceived(getApplicationContext(), adHocScheduleItem);
            ScheduleUtil.updateAdHocScheduleItem(getApplicationContext(), adHocScheduleItem, false);

            new AdHocSessionUpdatedEvent(this.adHocScheduleItem.getId()).postSticky();
        } else {
            // creating a new session.
            adHocScheduleItem.setClientId(ApiUtils.getUUID(getApplicationContext()) + new Date().getTime()); // generate clientId

            adHocEventMetrics.trackAdHocEvent(GlobalsUtil.GUIDE_ID, "AdHocEventCreated", null);
            AdHocScheduleItemUtil.setEditedAndReceived(getApplicationContext(), adHocScheduleItem);
            ScheduleUtil.insertAdHocScheduleItem(getApplicationContext(), adHocScheduleItem);
        }

        // Runs after either branch and replaces the item's guest list with the guests now shown in
        // the guest view.
        AdHocScheduleItemUtil.setNewGuestsAndClearOldGuests(this, adHocScheduleItem.getId(), adHocGuestView.getGuests());
    }

    private void syncAdHocSchedule() {
        // Starts the two-way schedule sync using the application context.
        AdHocScheduleUtil.syncUpDown(getApplicationContext());
    }
}
