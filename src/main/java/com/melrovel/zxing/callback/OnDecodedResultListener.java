package com.melrovel.zxing.callback;

import com.google.zxing.Result;

/**
 * Receives, on the main thread, the first code the scanner decodes.
 */
public interface OnDecodedResultListener {
    void onDecodedResult(Result result);
}
