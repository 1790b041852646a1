/*
 * Activity that hosts the Flutter UI, adding nothing to the behaviour it inherits from
 * FlutterActivity.
 */
package com.dorvetor.smrp.group.customer

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {
}
