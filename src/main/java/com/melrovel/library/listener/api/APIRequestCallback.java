package com.melrovel.library.listener.api;

/**
 * Result of an API request: T on success, E (usually Tuple2 of code and message) on error.
 * The API layer calls onComplete once per request as well.
 */
public interface APIRequestCallback<T, E> {
    void onSuccess(T result);

    void onError(E error);

    void onComplete();
}
