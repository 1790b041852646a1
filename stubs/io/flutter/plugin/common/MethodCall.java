/* Stand-in for the Flutter embedding (io.flutter), which no registry here serves: only what this project calls. */
package io.flutter.plugin.common;

/** A call from the Dart side: the method's name and its arguments. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
