/*
 * Form for editing a guide's schedule session inside its host activity, with a delete action.
 * onFinishInflate finds the child views, reads the guide and an optional session from the intent
 * extras and fills the fields; without a session the model is a blank Session with default times.
 * The description is edited in a separate activity, and its result comes back through an observer
 * registered on the host activity. save validates the form, rebuilds a Session from the widgets,
 * diffs it against the loaded one, and either finishes the activity or sends only the diff. This
 * view is the Retrofit callback for both update and delete.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.activity.AdminEditSessionDescriptionActivity;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationsApi;
import com.sydato.android.admin.sessions.util.ScheduleApi;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.android.admin.ui.SessionLocationView;
import com.sydato.android.util.DiffUtil;
import com.sydato.android.view.OnCheckedChangedVisibilityListener;
import com.sydato.models.TranslatableField;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.DateUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditSessionView extends FrameLayout implements Callback<ResponseBody> {

  private SessionLocationView location;
  private EditText sessionName;
  private TextView description;
  private View descriptionContainer;
  private View cancelSession;
  private TextView timezoneText;
  private DateTimeView startDateTimeView;
  private DateTimeView endDateTimeView;
  private View startEndDateTimeContainer;

  private FrameLayout allDayDateContainer;
  private DateView allDayDateView;

  private SwitchCompat allDaySession;
  /**
   * True when the intent extras lack SESSION_KEY; it hides the delete button and decides whether
   * the description warning can appear.
   */
  private boolean isNewSession;

  /**
   * Taken from the intent; supplies the time zone and guide id, and onFinishInflate dereferences
   * it for the time zone label.
   */
  private Guide guide;
  /**
   * Baseline for diffs and the source of the id for update and delete; a fresh Session when no
   * session was passed.
   */
  private Session session;
  /**
   * Keeps the formatting warning to at most one display per view; later taps open the editor
   * directly.
   */
  private boolean hasShownFormattingWarning = false;
  /**
   * Set once an edited description comes back, so updateSessionModel converts the TextView text to
   * HTML instead of copying the original HTML.
   */
  private boolean descriptionChanged = false;
  /**
   * True only after the location lookup returned a body, which lets updateSessionModel tell "not
   * loaded yet" apart from "cleared".
   */
  private boolean locationLoaded = false;

  private Callback<Location> locationCallback = new Callback<Location>() {
    @Override
    public void onResponse(Call<Location> call, Response<Location> response) {
      // An empty body leaves locationLoaded false, so saving keeps the original location ids.
      if (response.body() != null) {
        location.setSelectedLocation(response.body());
        locationLoaded = true;
      }
      else {
        Log.d("EditCreateSessionView", response.message());
      }
    }

    @Override
    public void onFailure(Call<Location> call, Throwable t) {
      // The failure is only printed; locationLoaded stays false.
      t.printStackTrace();
    }
  };

  private ActivityDelegate.Observer descriptionObserver = new ActivityDelegate.Observer() {
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      if (resultCode == Activity.RESULT_OK) {
        if (description != null) {
          setDescriptionText(data.getStringExtra("description"));
          descriptionChanged = true;
        }
        ((ObservableActivity) FragmentComponentManager.findActivity(getContext()))
          .activityObservable.unregister(descriptionObserver);
        return true;
      }
      else {
        // Non-OK results leave the observer registered, so a later OK result is still picked up.
        return false;
      }
    }
  };

  /**
   * Service proxies built when the view is constructed: scheduleApi for update and delete,
   * locationsApi to resolve a location id.
   */
  private final ScheduleApi scheduleApi = RetrofitProvider.newBuilderApi(ScheduleApi.class);
  private final LocationsApi locationsApi = RetrofitProvider.newBuilderApi(LocationsApi.class);

  public EditSessionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
  }

  private void extractIntentExtras() {
    // FragmentComponentManager.findActivity unwraps the view's context to reach the host activity.
    if (((Activity) FragmentComponentManager.findActivity(getContext())).getIntent() == null) {
      return;
    }

    Bundle bundle = ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent().getExtras();
    if (bundle != null) {
      try {
        GuideParams params = new GuideParams(bundle);
        guide = params.getGuide();
        // The presence of the key, not its value, decides edit versus new; a key holding null
        // still calls setSession(null) with isNewSession false.
        isNewSession = !bundle.containsKey(AdminEditSessionActivity.SESSION_KEY);
        Session session = isNewSession ? null : bundle.<Session>getParcelable(AdminEditSessionActivity.SESSION_KEY);
        setSession(session);
      }
      catch (RuntimeException e) {
        // Runtime errors while reading extras are printed and swallowed, which can leave guide and
        // session unset.
        e.printStackTrace();
      }
    }
  }

  private void setDescriptionText(String newText) {
    description.setText(newText);
    description.setTextColor(
      AppThemeUtil.getColor(getContext(), R.color.app_bgd_text_main)
    );
  }

  private void setSession(@Nullable Session session) {
    if (session != null) {
      this.session = session;
      String value = session.getName().getWithDefaultLocale();
      sessionName.setText(value);
      // Puts the cursor after the existing name.
      sessionName.setSelection(value.length());

      allDaySession.setChecked(session.isAllDay());

      if (guide != null) {
         // Stored times are converted into the guide's zone for display. For example, a start
         // stored as 10:00 UTC shows as 12:00 for a zone two hours ahead of UTC.
         DateTimeZone dateTimeZone = this.guide.getSummary().dateTimeZone;

        startDateTimeView.setTimeZone(dateTimeZone);
        startDateTimeView.setDateTime(DateTime.parse(
          session.getStartTime()
        ).toDateTime(dateTimeZone));

        endDateTimeView.setTimeZone(dateTimeZone);
        endDateTimeView.setDateTime(DateTime.parse(
          session.getEndTime()
        ).toDateTime(dateTimeZone));

        allDayDateView.setTimeZone(dateTimeZone);
        // The all-day date is the local day of the start time, at its first moment.
        allDayDateView.setDate(
          DateTime.parse(session.getStartTime()).toDateTime(dateTimeZone).withTimeAtStartOfDay()
        );

      }

      TranslatableField descriptionHTML = session.getDescriptionHtml();
      if (descriptionHTML != null && descriptionHTML.getWithDefaultLocale() != null) {
        // Html.fromHtml drops the formatting and only plain text is shown, which is why editing an
        // existing description triggers the warning.
        setDescriptionText(
          Html.fromHtml(descriptionHTML.getWithDefaultLocale()).toString()
        );
      }

      if (session.getLocations() != null && !session.getLocations().isEmpty()) {
        // Only the first location id is resolved; the picker stays empty until locationCallback
        // runs.
        locationsApi.getLocation(
          session.getLocations().get(0)
        ).enqueue(locationCallback);
      }
      else {
        location.setSelectedLocation(null);
      }
    }
    else {
      // Defaults for a blank session: start one hour from now and end two hours from now in the
      // guide's zone (at 09:30, that gives 10:30 and 11:30), and tomorrow as the all-day date.
      this.session = new Session();
      if (guide != null) {
        startDateTimeView.setTimeZone(this.guide.getSummary().dateTimeZone);
        startDateTimeView.setDateTime(DateTime.now(this.guide.getSummary().dateTimeZone).plusHours(1));

        endDateTimeView.setTimeZone(this.guide.getSummary().dateTimeZone);
        endDateTimeView.setDateTime(DateTime.now(this.guide.getSummary().dateTimeZone).plusHours(2));

        allDayDateView.setTimeZone(this.guide.getSummary().dateTimeZone);
        allDayDateView.setDate(
          DateTime.now(
            this.guide.getSummary().dateTimeZone
          ).withTimeAtStartOfDay().plusDays(1)
        );
      }
    }
  }

  private void showError(@StringRes int stringRes) {
    Snackbar.make(this, stringRes, Snackbar.LENGTH_LONG).show();
  }

  private Session updateSessionModel() {
    // Built fresh from the widgets and without an id; save and hasUnsavedChanges both diff this
    // object against session.
    Session updatedSession = new Session();

    updatedSession.setName(new TranslatableField());
    updatedSession.getName().putWithDefaultLocale(sessionName.getText().toString());
    updatedSession.setAllDay(allDaySession.isChecked());
    if (updatedSession.isAllDay()) {
      // An all-day session stores the same UTC instant as both start and end. A local midnight in
      // a zone two hours ahead of UTC becomes 22:00 of the previous day.
      updatedSession.setStartTime(
        DateUtil.dateTimeToBuilderTimeString(allDayDateView.getData().toDateTime(DateTimeZone.UTC))
      );
      updatedSession.setEndTime(
        DateUtil.dateTimeToBuilderTimeString(allDayDateView.getData().toDateTime(DateTimeZone.UTC))
      );
    }
    else {
      updatedSession.setStartTime(
        DateUtil.dateTimeToBuilderTimeString(startDateTimeView.getData().toDateTime(DateTimeZone.UTC))
      );
      updatedSession.setEndTime(
        DateUtil.dateTimeToBuilderTimeString(endDateTimeView.getData().toDateTime(DateTimeZone.UTC))
      );
    }

    updatedSession.setDescriptionHtml(new TranslatableField());
    if (descriptionChanged) {
      updatedSession.getDescriptionHtml().putWithDefaultLocale(
        Html.toHtml(new SpannedString(description.getText()))
      );
    }
    else if (session != null && session.getDescriptionHtml() != null) {
      updatedSession.getDescriptionHtml().putWithDefaultLocale(session.getDescriptionHtml().getWithDefaultLocale());
    }

    // A real id (not -1) becomes a one-element list; no selection with a lookup that never
    // succeeded keeps the original ids; anything else sends an empty list.
    if (location.getSelectedLocation() != null && location.getSelectedLocation().getId() != -1) {
      updatedSession.setLocations(Arrays.asList(location.getSelectedLocation().getId()));
    }
    else if (location.getSelectedLocation() == null && !locationLoaded) {
      updatedSession.setLocations(session.getLocations());
    }
    else {
      updatedSession.setLocations(new ArrayList<Integer>());
    }

    return updatedSession;
  }

  private boolean validate() {
    // The name is trimmed before the check, so a name of spaces only is rejected.
    String sessionNameValue = sessionName.getText().toString().trim();
    if (TextUtils.isEmpty(sessionNameValue)) {
      showError(R.string.ADMIN_EDIT_SESSION_NO_SESSION_NAME);
      return false;
    }
    else if (!allDaySession.isChecked()
      && endDateTimeView.getData().isBefore(startDateTimeView.getData())) {
      showError(R.string.ADMIN_EDIT_SESSION_END_TIME_BEFORE_START_TIME);
      return false;
    }

    return true;
  }

  public boolean hasUnsavedChanges() {
    Session updatedSession = updateSessionModel();
    // Uses the same model and diff as save; a non-empty diff means there is something to lose.
    Session diffSession = DiffUtil.diff(Session.class, session, updatedSession);

    return !DiffUtil.isEmpty(diffSession);
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable error) {
    // Network failure of update or delete shows a generic message and leaves the screen open.
    String defaultMessage = this.getResources().getString(R.string.AN_UNKNOWN_ERROR_OCCURED_ADMIN_EDIT_SESSION);
    Snackbar.make(this, defaultMessage, Snackbar.LENGTH_LONG).show();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    this.sessionName = (EditText) findViewById(R.id.sessionName);
    this.allDaySession = (SwitchCompat) findViewById(R.id.allDaySession);
    this.startEndDateTimeContainer = findViewById(R.id.startEndDateTimeContainer);
    this.description = (TextView) findViewById(R.id.description);
    this.descriptionContainer = findViewById(R.id.descriptionContainer);
    this.cancelSession = findViewById(R.id.cancelSession);
    this.location = (SessionLocationView) findViewById(R.id.location);
    this.startDateTimeView = (DateTimeView) findViewById(R.id.startDateTimeView);
    this.endDateTimeView = (DateTimeView) findViewById(R.id.endDateTimeView);

    this.allDayDateContainer = (FrameLayout) findViewById(R.id.allDayDateContainer);
    this.allDayDateView = (DateView) findViewById(R.id.allDayDateView);

    // In the layout editor there is no host activity, so setup stops after the view lookups; those
    // lookups must run before extractIntentExtras because setSession writes into them.
    if (isInEditMode()) {
      return;
    }

    extractIntentExtras();
    location.setObservableActivity((ObservableActivity)FragmentComponentManager.findActivity(getContext()));

    descriptionContainer.setOnClickListener(v -> {
      // The warning is shown on the first tap, and only for an existing session whose stored HTML
      // description is non-empty.
      if (!isNewSession
        && session.getDescriptionHtml() != null
        && !TextUtils.isEmpty(session.getDescriptionHtml().getWithDefaultLocale())
        && !hasShownFormattingWarning) {
        new AlertDialog.Builder(getContext())
          .setTitle(R.string.WARNING)
          .setMessage(R.string.ADMIN_SESSION_DESCRIPTION_FORMATTING_WARNING)
          .setPositiveButton(
            R.string.YES_EDIT_ANYWAY,
            (dialog, which) -> {
              ((ObservableActivity)FragmentComponentManager.findActivity(getContext()))
                .activityObservable.register(descriptionObserver);

              if (isNewSession) {
                if (descriptionChanged) {
                  AdminEditSessionDescriptionActivity.start(
                    (Activity)FragmentComponentManager.findActivity(getContext()),
                    guide.getGuideId(),
                    description.getText().toString()
                  );
                }
                else {
                  AdminEditSessionDescriptionActivity.start(
                    (Activity)FragmentComponentManager.findActivity(getContext()),
                    guide.getGuideId()
                  );
                }
              }
              else {
                // The editor is seeded with the already edited text if there is one, otherwise
                // with the plain text of the stored HTML.
                String desc = Html.fromHtml(session.getDescriptionHtml().getWithDefaultLocale()).toString();
                AdminEditSessionDescriptionActivity.start(
                  (Activity)FragmentComponentManager.findActivity(getContext()),
                  guide.getGuideId(),
                  descriptionChanged ? description.getText().toString() : desc
                );
              }
            }
          )
          .setNegativeButton(R.string.CANCEL, ((dialog, which) -> {
            // Cancelling only clears focus; the warning still counts as shown, so the next tap
            // opens the editor directly.
            description.clearFocus();
          }))
          .create()
          .show();
        // Set when the dialog is shown, whichever button is pressed later.
        hasShownFormattingWarning = true;
      }
      else {
        ((ObservableActivity)FragmentComponentManager.findActivity(getContext()))
          .activityObservable.register(descriptionObserver);
        // The observer is registered before the editor starts, so its result is caught.
        AdminEditSessionDescriptionActivity.start(
          (Activity)FragmentComponentManager.findActivity(getContext()),
          guide.getGuideId(),
          description.getText().toString()
        );
      }
    });

    // The all-day date picker is visible while the switch is checked, and the start and end
    // pickers while it is not.
    allDaySession.setOnCheckedChangeListener(
      new OnCheckedChangedVisibilityListener.Builder()
        .showWhenTrue(allDayDateContainer)
        .showWhenFalse(startEndDateTimeContainer)
        .notifyInitialState(allDaySession)
        .build()
    );

    // Delete is offered only for existing sessions.
    cancelSession.setVisibility(isNewSession ? GONE : VISIBLE);
    cancelSession.setOnClickListener(v -> {
      new AlertDialog.Builder(getContext())
        .setMessage(R.string.DELETE_SESSION_CONFIRM_MESSAGE)
        .setPositiveButton(
          R.string.YES, (dialog, which) -> {
            dialog.dismiss();
            // The result of the delete call arrives in this view's onResponse or onFailure.
            scheduleApi.deleteSession(session.getId()).enqueue(EditSessionView.this);
          }
        )
        .setNegativeButton(
          R.string.NO, (dialog, which) -> dialog.dismiss()
        )
        .create().show();
    });

    timezoneText = (TextView) findViewById(R.id.timezoneText);
    // Fails if no guide was read from the intent.
    timezoneText.setText(guide.getSummary().timeZone.getDisplayName());
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    // Shared by update and delete: a successful status finishes the host activity and the body is
    // ignored; any other status shows the generic error.
    if (response.isSuccessful()) {
      ((Activity)FragmentComponentManager.findActivity(getContext())).finish();
    }
    else {
      String error = this.getResources().getString(R.string.AN_UNKNOWN_ERROR_OCCURED_ADMIN_EDIT_SESSION);
      Snackbar.make(this, error, Snackbar.LENGTH_LONG).show();
    }
  }

  /**
   * Validation failures show a snackbar and send nothing.
   */
  public void save() {
    if (!validate()) {
      return;
    }

    Session updatedSession = updateSessionModel();
    Session diff = DiffUtil.diff(Session.class, session, updatedSession);

    // No changes means the activity finishes without a network call.
    if (DiffUtil.isEmpty(diff)) {
      ((Activity)FragmentComponentManager.findActivity(getContext())).finish();
    }
    else {
      // With session null nothing is sent and the screen stays open.
      if (session != null) {
        scheduleApi.updateSession(session.getId(), diff).enqueue(EditSessionView.this);
      }
    }
  }
}
