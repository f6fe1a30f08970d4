/*
 * Splits Retrofit's two callback paths into three: a response with a 2xx status goes to onSuccess,
 * any other HTTP response goes to onFailure with that response, and a Throwable from the call goes
 * to onException.
 */
package com.sydato.android.rest.util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class GBCallback<T> implements Callback<T> {

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFailure(Call<T> call, Response<T> response);

    public abstract void onException(Call<T> call, Throwable throwable);

    @Override public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFailure(call, response);
        }
    }

    @Override public void onFailure(Call<T> call, Throwable t) {
        onException(call, t);
    }

}
