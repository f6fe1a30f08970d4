/*
 * Lets the user ask for a password reset email. onCreate builds the AccountApi client.
 * onCreateView inflates the layout, prefills the address from the hosting activity's "email"
 * extra, and routes both the keyboard action and the reset button to resetPassword, and the back
 * control to goBackView. resetPassword checks the address, shows the spinner and sends the address
 * as the request body. The shared callback then hides the spinner and shows either a confirmation
 * dialog that finishes the activity or a toast with the error text.
 */
package com.sydato.android.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.util.AccountUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.KeyboardUtil;
import com.sydato.util.ToastUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordFragment extends Fragment {

    public static int RESULT_RESET_CANCELED = 648;

    private View loading;
    private View resetButton;
    private View back;
    private AppCompatAutoCompleteTextView emailField;
    /**
     * Created in onCreate, so resetPassword depends on onCreate having run before any tap.
     */
    private AccountApi accountApi;

    /**
     * Shared by every reset request. The spinner is hidden on both the response and the failure
     * path, so it never stays visible once a request ends. An answer that comes after the screen
     * was left is dropped.
     */
    private Callback<ResponseBody> resetPasswordCallback = new Callback<ResponseBody>() {

        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (!isAdded()) {
                return;
            }
            loading.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                showConfirmationMessage();
            } else {
                // A non-2xx status shows the HTTP reason phrase from the response, not the
                // response body.
                Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
            }
        }

        public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (!isAdded()) {
                return;
            }
            loading.setVisibility(View.GONE);
            // Covers requests that never produced an HTTP response; the toast shows the
            // throwable's localized message.
            Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    private void goBackView() {
        // Reports RESULT_CANCELED so an activity started for a result can tell that the reset was
        // abandoned.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    private void resetPassword() {
        // The keyboard is hidden before the check, so it goes away whether the request is sent or
        // rejected.
        KeyboardUtil.hideKeyboard(getContext(), emailField);

        String email = emailField.getText().toString();
        // An address that fails validation never reaches the network; the user only gets a bottom
        // toast.
        if (AccountUtil.validateEmail(email)) {
            loading.setVisibility(View.VISIBLE);
            // The address is sent as a raw text/plain body rather than as JSON or a form field.
            RequestBody emailRequestBody = RequestBody.create(MediaType.parse("text/plain"), email);
            accountApi.resetPassword(emailRequestBody).enqueue(resetPasswordCallback);
        } else {
            ToastUtil.showToastBottom(getContext(), R.string.BAD_EMAIL_FORMAT);
        }
    }

    /**
     * The OK button finishes the hosting activity without setting a result, unlike goBackView. The
     * returned dialog is not used by its caller.
     */
    private Dialog showConfirmationMessage() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.PASSWORD_RESET)
                .setMessage(R.string.RESET_PASSWORD_SUCCESS)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                })
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment creation builds its own API instance, which all reset calls from this
        // fragment use.
        accountApi = RetrofitProvider.newBuilderApi(AccountApi.class);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.view_reset_password, container, false);
        loading = view.findViewById(R.id.loadingResetPassword);
        emailField = (AppCompatAutoCompleteTextView) view.findViewById(R.id.resetPasswordEmail);

        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        String email = extras.getString("email");
        // TextUtils.isEmpty treats null and "" alike, so a missing "email" value leaves the field
        // blank.
        if (!TextUtils.isEmpty(email)) {
            emailField.setText(email);
        }

        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // The action id and key event are ignored, so any editor action submits the form;
            // returning true consumes it.
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                resetPassword();
                return true;
            }
        });
        AccountUtil.attachEmailAutoCompleter(emailField);

        resetButton = view.findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resetPassword();
            }
        });
        back = view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                goBackView();
            }
        });
        return view;
    }
}
