/*
 * Stand-in for the Flutter embedding's io.flutter.plugin.common.PluginRegistry: only its
 * activity-result listener interface is used.
 */
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    interface ActivityResultListener {
        /**
         * @return true when the listener handled the result
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
