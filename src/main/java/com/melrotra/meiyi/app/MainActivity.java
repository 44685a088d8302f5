/*
 * Adds nothing of its own; the inherited FlutterActivity hosts the Flutter user interface.
 */
package com.melrotra.meiyi.app;

import io.flutter.embedding.android.FlutterActivity;

public class MainActivity extends FlutterActivity {
}
