package com.dorronor.common.utils;

/**
 * The raw answer of {@link HttpUtils#postUrl}: {@code onBeforeAnimate} when the call starts, then
 * {@code onSuccess} with the call's path and body, or {@code onErrorAnimate} when no answer came.
 */
public interface OnRequestSuccessCallback {
    void onBeforeAnimate();

    void onSuccess(String url, String s);

    void onErrorAnimate();
}
