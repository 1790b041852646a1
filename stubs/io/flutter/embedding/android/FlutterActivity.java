/* Stand-in for the Flutter embedding (io.flutter), which no registry here serves: only what this project calls. */
package io.flutter.embedding.android;

import android.app.Activity;

/** The activity that hosts the Flutter screens; this stand-in draws none. */
public class FlutterActivity extends Activity {
}
