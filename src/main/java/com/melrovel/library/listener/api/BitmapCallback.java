package com.melrovel.library.listener.api;

/**
 * Result of an image download: T the image, E the error.
 */
public interface BitmapCallback<T, E> {
    void onSuccess(T bitmap);

    void onError(E error);
}
