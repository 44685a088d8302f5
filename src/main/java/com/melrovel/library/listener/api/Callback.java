package com.melrovel.library.listener.api;

/**
 * Raw result of an HTTP call: T on a response, E on a failure without one.
 */
public interface Callback<T, E> {
    void onSuccess(T data);

    void onError(E error);
}
