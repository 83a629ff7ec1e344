// Stands in for OkGo's Response (com.lzy.okgo.model): the converted body, or the failure.
package com.lzy.okgo.model;

/**
 * Only body and failure here; OkGo's also has headers.
 */
public class Response<T> {
    private final T mBody;
    private final Throwable mException;

    private Response(T body, Throwable exception) {
        mBody = body;
        mException = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body, null);
    }

    public static <T> Response<T> error(Throwable exception) {
        return new Response<>(null, exception);
    }

    public T body() {
        return mBody;
    }

    public Throwable getException() {
        return mException;
    }
}
