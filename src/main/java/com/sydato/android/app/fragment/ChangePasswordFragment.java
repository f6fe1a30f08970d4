/*
 * Lets the signed-in user change the password. The form checks the new password locally, then
 * calls AccountApi.changePassword with the session data and both passwords, and shows a loading
 * view while the request runs. The callback hides the loading view and shows a toast; on success
 * it also finishes the activity with RESULT_OK.
 */
package com.sydato.android.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.KeyboardUtil;
import com.sydato.util.ToastUtil;

import java.net.HttpURLConnection;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Screen where the signed-in user changes their password: current password, new one twice. */
public class ChangePasswordFragment extends Fragment {

    /**
     * Needs 12 to 64 characters, with at least one upper-case letter, one lower-case letter, one
     * digit and one of !@#$%^&*. For example, 'Harbour7tour!' passes with 13 characters, while
     * 'harbour7tour!' fails because it has no upper-case letter.
     */
    private static final String PASSWORD_REGEX = "^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[!@#$%^&*]).{12,64}$";

    private EditText currentPassword;
    private EditText newPassword;
    private EditText confirmNewPassword;
    private View loading;
    private AccountApi accountApi;

    /**
     * Retrofit runs these callbacks on the main thread on Android, so they can change views
     * directly.
     */
    private final Callback<ResponseBody> changePasswordCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            loading.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                ToastUtil.showToastBottom(getContext(), R.string.PASSWORD_CHANGED);
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST
                    || response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                // Both 400 and 403 are treated as a rejected current password; any other error
                // status shows a generic message.
                ToastUtil.showToastBottom(getContext(), R.string.INCORRECT_PASSWORD);
            } else {
                ToastUtil.showToastBottom(getContext(), R.string.UNKNOWN_ERROR);
            }
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            loading.setVisibility(View.GONE);
            ToastUtil.showToastBottom(getContext(), R.string.ERROR_CHECK_CONNECTION);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountApi = RetrofitProvider.newBuilderApi(AccountApi.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_change_password, container, false);
        currentPassword = view.findViewById(R.id.currentPassword);
        newPassword = view.findViewById(R.id.newPassword);
        confirmNewPassword = view.findViewById(R.id.confirmNewPassword);
        loading = view.findViewById(R.id.loadingChangePassword);
        view.findViewById(R.id.changePasswordButton).setOnClickListener(v -> changePassword());
        // The keyboard action on the confirmation field submits the form whatever the action id,
        // and reports the action as handled.
        confirmNewPassword.setOnEditorActionListener((textView, actionId, event) -> {
            changePassword();
            return true;
        });
        return view;
    }

    /** Sends the change only when the new password meets the rules and was typed the same twice. */
    private void changePassword() {
        KeyboardUtil.hideKeyboard(getContext(), confirmNewPassword);
        String current = currentPassword.getText().toString();
        String password = newPassword.getText().toString();
        // An empty current password gets the same requirements warning as a weak new password.
        if (current.isEmpty() || !password.matches(PASSWORD_REGEX)) {
            ToastUtil.showToastBottom(getContext(), R.string.PASSWORD_REQUIREMENTS_WARNING);
            return;
        }
        // The match check runs only after the rules pass, so a weak password never produces the
        // mismatch message.
        if (!password.equals(confirmNewPassword.getText().toString())) {
            ToastUtil.showToastBottom(getContext(), R.string.PASSWORDS_DO_NOT_MATCH);
            return;
        }
        loading.setVisibility(View.VISIBLE);
        accountApi.changePassword(BaseSessionState.getInstance().getData(), current, password)
                .enqueue(changePasswordCallback);
    }
}
