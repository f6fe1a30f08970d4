package com.sydato.rest.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Watches the calls of {@link UsesGuidePermissions} methods. Such a call remembers the guide that
 * was current when it was made (from the {@link CurrentGuideProvider}); when the backend answers it
 * with 403 Forbidden, every {@link OnForbiddenRequestListener} is told, on the main thread, that
 * the user lacks a permission in that guide, so the permissions can be checked again.
 * <p>
 * Calls of other methods are left to the next call adapter. For annotated methods the next call
 * adapter (plain {@link Call}, RxJava...) still adapts the call; this factory only wraps the
 * {@link Call} handed to it, so it must come before the other factories.
 */
public class GuideCallAdapterFactory extends CallAdapter.Factory {

    private static final int HTTP_FORBIDDEN = 403;

    /**
     * The guide the user has open.
     */
    public interface CurrentGuideProvider {
        boolean hasGuide();

        /**
         * Only called while {@link #hasGuide()} is true.
         */
        String getCurrentProductIdentifier();
    }

    public interface OnForbiddenRequestListener {
        /**
         * The backend refused a call that needs guide permissions in the guide with this product
         * identifier.
         */
        void onForbiddenRequest(String productIdentifier);
    }

    private final List<OnForbiddenRequestListener> listeners = new CopyOnWriteArrayList<>();
    private volatile CurrentGuideProvider currentGuideProvider;

    public void setCurrentGuideProvider(CurrentGuideProvider currentGuideProvider) {
        this.currentGuideProvider = currentGuideProvider;
    }

    public void addOnForbiddenRequestListener(OnForbiddenRequestListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (!usesGuidePermissions(annotations)) {
            return null;
        }
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> delegate =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                return delegate.adapt(new GuideCall<>(call, currentProductIdentifier()));
            }
        };
    }

    private static boolean usesGuidePermissions(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof UsesGuidePermissions) {
                return true;
            }
        }
        return false;
    }

    private String currentProductIdentifier() {
        CurrentGuideProvider provider = currentGuideProvider;
        if (provider == null || !provider.hasGuide()) {
            return null;
        }
        return provider.getCurrentProductIdentifier();
    }

    private void onResponse(Response<?> response, final String productIdentifier) {
        if (response.code() != HTTP_FORBIDDEN || productIdentifier == null || listeners.isEmpty()) {
            return;
        }
        postToMainThread(() -> {
            for (OnForbiddenRequestListener listener : listeners) {
                listener.onForbiddenRequest(productIdentifier);
            }
        });
    }

    private static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A call that reports its response to the factory before handing it on.
     */
    private final class GuideCall<T> implements Call<T> {
        private final Call<T> delegate;
        private final String productIdentifier;

        GuideCall(Call<T> delegate, String productIdentifier) {
            this.delegate = delegate;
            this.productIdentifier = productIdentifier;
        }

        @Override
        public Response<T> execute() throws IOException {
            Response<T> response = delegate.execute();
            onResponse(response, productIdentifier);
            return response;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    GuideCallAdapterFactory.this.onResponse(response, productIdentifier);
                    callback.onResponse(GuideCall.this, response);
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    callback.onFailure(GuideCall.this, t);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            return new GuideCall<>(delegate.clone(), productIdentifier);
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
