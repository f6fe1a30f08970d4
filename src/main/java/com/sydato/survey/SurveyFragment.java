/*
 * Loads one survey through SurveyApi when the view is made, builds its screen in code, and posts
 * the user's answers. onViewCreated reads the survey id and requests the survey. showSurvey then
 * adds a label and an input view for each question, and records the pairs in inputs. On submit,
 * each recorded input is read back with readAnswer. An unanswered required question stops the
 * submit; otherwise the answers are posted. Both requests answer through RetrofitProvider's
 * callback executor and check isAdded first, since the fragment may have been detached meanwhile.
 */
package com.sydato.survey;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.survey.model.Survey;
import com.sydato.survey.model.SurveyAnswer;
import com.sydato.survey.model.question.MultipleChoiceQuestion;
import com.sydato.survey.model.question.Question;
import com.sydato.survey.model.question.RatingQuestion;
import com.sydato.util.ParseUtil;
import com.sydato.util.router.FragmentResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Shows the survey named by the "id" argument (or gb:// URI query) and sends the answers. */
public class SurveyFragment extends GuideFragment {

    /**
     * Made when the fragment object is constructed. newBuilderApi throws IllegalStateException if
     * RetrofitProvider.BASE_URL_DEFAULT is not set yet, so this fragment can only be created after
     * it is.
     */
    private final SurveyApi api = RetrofitProvider.newBuilderApi(SurveyApi.class);
    /**
     * Insertion order is display order, so submit checks questions top to bottom and reports the
     * first missing required one.
     */
    private final Map<Question, View> inputs = new LinkedHashMap<>();
    private LinearLayout content;
    private ProgressBar progress;
    /**
     * -1 when readSurveyId finds no id; the request is still made with it.
     */
    private long surveyId;

    /**
     * The progress bar sits above the empty content column and is visible from the start, covering
     * the initial load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);
        progress = new ProgressBar(inflater.getContext());
        root.addView(progress);
        content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);
        scrollView.addView(root);
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        surveyId = readSurveyId(getArguments());
        api.getSurvey(surveyId).enqueue(new Callback<Survey>() {
            @Override
            public void onResponse(Call<Survey> call, Response<Survey> response) {
                // A late answer after the fragment left its activity is dropped, because
                // getContext and the views would no longer be usable.
                if (!isAdded()) {
                    return;
                }
                progress.setVisibility(View.GONE);
                // A successful response without a body is treated like a failed load.
                if (response.isSuccessful() && response.body() != null) {
                    showSurvey(response.body());
                } else {
                    Toast.makeText(getContext(), R.string.SURVEY_LOAD_FAILED, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Survey> call, Throwable t) {
                if (isAdded()) {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(getContext(), R.string.SURVEY_LOAD_FAILED, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Tries, in order, a numeric "id" argument, a string "id" argument parsed by
     * ParseUtil.parseIdLong, then the "id" query parameter of the URI extra. For example, no "id"
     * argument and a URI ending in "?id=42" passes "42" to parseIdLong. Missing arguments or an
     * empty query give -1.
     */
    private static long readSurveyId(Bundle args) {
        if (args == null) {
            return -1;
        }
        Object id = args.get("id");
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        if (id instanceof String) {
            return ParseUtil.parseIdLong((String) id);
        }
        String uri = args.getString(FragmentResolver.EXTRA_GB_URI);
        String query = uri == null ? null : Uri.parse(uri).getQueryParameter("id");
        return TextUtils.isEmpty(query) ? -1 : ParseUtil.parseIdLong(query);
    }

    private void showSurvey(Survey survey) {
        // Clearing both the views and the map keeps a repeated load from duplicating questions or
        // submitting stale inputs.
        content.removeAllViews();
        inputs.clear();
        if (survey.getName() != null) {
            TextView name = new TextView(getContext());
            name.setText(survey.getName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            content.addView(name);
        }
        if (survey.getQuestions() != null) {
            for (Question question : survey.getQuestions()) {
                // Null entries in the question list are skipped.
                if (question != null) {
                    addQuestion(question);
                }
            }
        }
        // The button is added even when there are no questions; submitting then posts an empty
        // list.
        Button submit = new Button(getContext());
        submit.setText(R.string.SURVEY_SUBMIT);
        submit.setOnClickListener(v -> submit());
        content.addView(submit);
    }

    /**
     * Adds a label, marked " *" when the question is required. The input depends on the question
     * type: a column of check boxes when several choices are allowed, a RadioGroup when only one
     * is, a RatingBar for ratings, and a multi-line text field for anything else.
     */
    private void addQuestion(Question question) {
        TextView label = new TextView(getContext());
        label.setText(question.isRequired() ? question.getText() + " *" : question.getText());
        label.setPadding(0, dp(16), 0, dp(4));
        content.addView(label);

        View input;
        if (question instanceof MultipleChoiceQuestion) {
            MultipleChoiceQuestion multiple = (MultipleChoiceQuestion) question;
            ViewGroup group = multiple.isAllowMultiple() ? new LinearLayout(getContext()) : new RadioGroup(getContext());
            ((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);
            if (multiple.getChoices() != null) {
                for (MultipleChoiceQuestion.Choice choice : multiple.getChoices()) {
                    android.widget.CompoundButton button = multiple.isAllowMultiple()
                            ? new CheckBox(getContext()) : new RadioButton(getContext());
                    // RadioGroup keeps its buttons exclusive by their view ids, so each button
                    // needs its own id.
                    button.setId(View.generateViewId());
                    button.setText(choice.getText());
                    // The tag carries the choice id, which readAnswer collects from the checked
                    // buttons.
                    button.setTag(choice.getId());
                    group.addView(button);
                }
            }
            input = group;
        } else if (question instanceof RatingQuestion) {
            RatingBar ratingBar = new RatingBar(getContext());
            // One star per rating point, selected in whole steps.
            ratingBar.setNumStars(((RatingQuestion) question).getMaxRating());
            ratingBar.setStepSize(1f);
            LinearLayout wrapper = new LinearLayout(getContext());
            // The wrapper lets the bar keep its natural width instead of stretching across the
            // column.
            wrapper.addView(ratingBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content.addView(wrapper);
            // The map takes the RatingBar itself, not its wrapper, so readAnswer recognises it.
            // The early return skips adding the input a second time.
            inputs.put(question, ratingBar);
            return;
        } else {
            EditText editText = new EditText(getContext());
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            input = editText;
        }
        content.addView(input);
        inputs.put(question, input);
    }

    /**
     * Returns null for an unanswered question. For a rating, the stars are rounded, and 0 counts
     * as unanswered; 3 stars gives an answer with rating 3 and null text and choices. For text,
     * the input is trimmed, and blank counts as unanswered. Anything else is read as a group of
     * choice buttons, and the answer lists the tags of the checked ones.
     */
    private static SurveyAnswer readAnswer(Question question, View input) {
        if (input instanceof RatingBar) {
            int rating = Math.round(((RatingBar) input).getRating());
            return rating > 0 ? new SurveyAnswer(question.getId(), null, null, rating) : null;
        }
        if (input instanceof EditText) {
            String text = ((EditText) input).getText().toString().trim();
            return text.isEmpty() ? null : new SurveyAnswer(question.getId(), text, null, null);
        }
        List<Integer> choiceIds = new ArrayList<>();
        ViewGroup group = (ViewGroup) input;
        for (int i = 0; i < group.getChildCount(); i++) {
            android.widget.CompoundButton button = (android.widget.CompoundButton) group.getChildAt(i);
            if (button.isChecked()) {
                choiceIds.add((Integer) button.getTag());
            }
        }
        return choiceIds.isEmpty() ? null : new SurveyAnswer(question.getId(), null, choiceIds, null);
    }

    /**
     * Optional questions without an answer are left out of the list. The first required one
     * without an answer shows a toast and sends nothing.
     */
    private void submit() {
        List<SurveyAnswer> answers = new ArrayList<>();
        for (Map.Entry<Question, View> entry : inputs.entrySet()) {
            SurveyAnswer answer = readAnswer(entry.getKey(), entry.getValue());
            if (answer == null && entry.getKey().isRequired()) {
                Toast.makeText(getContext(), R.string.REQUIRED_FIELD_ERROR, Toast.LENGTH_SHORT).show();
                return;
            }
            if (answer != null) {
                answers.add(answer);
            }
        }
        // The progress bar stays visible until the post answers or fails.
        progress.setVisibility(View.VISIBLE);
        api.postAnswers(surveyId, answers).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) {
                    return;
                }
                progress.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Toast.makeText(getContext(), R.string.SURVEY_SUBMITTED, Toast.LENGTH_LONG).show();
                    // A survey screen of its own closes; a guide showing the survey stays open.
                    if (requireActivity() instanceof SurveyActivity) {
                        requireActivity().finish();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.SURVEY_SUBMIT_FAILED, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(getContext(), R.string.SURVEY_SUBMIT_FAILED, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Converts density-independent pixels to whole pixels for the current display; for example, 16
     * dp at density 2 gives 32 px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
