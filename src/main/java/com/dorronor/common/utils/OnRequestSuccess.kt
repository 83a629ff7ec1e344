package com.dorronor.common.utils

/**
 * The parsed answer of [HttpUtils.postUrlWithBaseResponse], as [T] (read from the anonymous
 * subclass). [onAfter] runs after [onSuccess] and after [onFailure].
 */
abstract class OnRequestSuccess<T> {
    open fun onSuccess(url: String?, data: T?) {}

    open fun onFailure(e: Exception?) {}

    open fun onAfter() {}
}
