/* Stand-in for the Flutter embedding (io.flutter), which no registry here serves: only what this project calls. */
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
