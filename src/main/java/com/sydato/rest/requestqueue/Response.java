package com.sydato.rest.requestqueue;

/**
 * Outcome of {@link Request#execute()}: a result, an error, or a request to run it again later
 * (for example after a network failure).
 */
public final class Response<R, E> {

    enum Kind { SUCCESS, ERROR, RETRY }

    private final Kind kind;
    private final R result;
    private final E error;

    private Response(Kind kind, R result, E error) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }

    public static <R, E> Response<R, E> success(R result) {
        return new Response<>(Kind.SUCCESS, result, null);
    }

    public static <R, E> Response<R, E> error(E error) {
        return new Response<>(Kind.ERROR, null, error);
    }

    public static <R, E> Response<R, E> retry() {
        return new Response<>(Kind.RETRY, null, null);
    }

    Kind getKind() {
        return kind;
    }

    R getResult() {
        return result;
    }

    E getError() {
        return error;
    }
}
