/*
 * Static entry points that turn an action string and a Context, plus whichever of callback, three
 * string arguments, flags and extras a caller needs, into a NavigationRequest and pass it to
 * GotoDispatcher.handleRequest. Each boolean overload returns the dispatcher's result unchanged.
 * Arguments an overload does not take keep the request defaults: null for objects and 0 for flags.
 * navigateSafely differs from the others because it discards both the result and any exception.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public class Navigator {
    /**
     * Private so the class is used only through its static methods.
     */
    private Navigator() {
    }

    /**
     * Any exception thrown while building or dispatching is caught and dropped, so the caller
     * learns neither whether navigation happened nor why it failed.
     */
    public static void navigateSafely(String action, Context ctx) {
        try {
            navigate(action, ctx);
        } catch (Exception e) {
        }
    }

    /**
     * The minimal request, with only action and context set.
     */
    public static boolean navigate(String action, Context context) {
        return GotoDispatcher.handleRequest(
                new NavigationRequest.Builder()
                        .setAction(action)
                        .setContext(context)
                        .build());
    }

    /**
     * Adds only the extras map; the callback and all three arguments stay null.
     */
    public static boolean navigateWithExtras(String action, Context context, Map<String, String> extras) {
        return GotoDispatcher.handleRequest(
                new NavigationRequest.Builder()
                        .setAction(action)
                        .setContext(context)
                        .setExtras(extras)
                        .build());
    }

    /**
     * The single argument goes into the first slot; the second and third stay null.
     */
    public static boolean navigateWithCallbackAndArg(String action, Context context, NavigationCallback callback, String arg) {
        return GotoDispatcher.handleRequest(
                new NavigationRequest.Builder()
                        .setAction(action)
                        .setContext(context)
                        .setCallback(callback)
                        .setFirstArg(arg)
                        .build());
    }

    /**
     * Sets the callback but no arguments, flags or extras.
     */
    public static boolean navigateWithCallback(String action, Context context, NavigationCallback callback) {
        return GotoDispatcher.handleRequest(
                new NavigationRequest.Builder()
                        .setAction(action)
                        .setContext(context)
                        .setCallback(callback)
                        .build());
    }

    /**
     * The three arguments map in order to the first, second and third slots.
     */
    public static boolean navigateWithArgs(String action, Context context, String arg1, String arg2, String arg3) {
        return GotoDispatcher.handleRequest(
                new NavigationRequest.Builder()
                        .setAction(action)
                        .setContext(context)
                        .setFirstArg(arg1)
                        .setSecondArg(arg2)
                        .setThirdArg(arg3)
                        .build());
    }

    /**
     * Like navigateWithArgs, but also passes flags; 0 here is the same as not setting them.
     */
    public static boolean navigateWithArgsAndFlags(String action, Context context, String arg1, String arg2, String arg3, int flags) {
        return GotoDispatcher.handleRequest(
                new NavigationRequest.Builder()
                        .setAction(action)
                        .setContext(context)
                        .setFirstArg(arg1)
                        .setSecondArg(arg2)
                        .setThirdArg(arg3)
                        .setFlags(flags)
                        .build());
    }

    /**
     * Sets the callback and all three arguments but leaves flags at 0 and extras null.
     */
    public static boolean navigateWithCallbackAndArgs(String action, Context context, NavigationCallback callback, String arg1, String arg2, String arg3) {
        return GotoDispatcher.handleRequest(
                new NavigationRequest.Builder()
                        .setAction(action)
                        .setContext(context)
                        .setCallback(callback)
                        .setFirstArg(arg1)
                        .setSecondArg(arg2)
                        .setThirdArg(arg3)
                        .build());
    }

    /**
     * Same as navigateWithCallbackAndArgs, plus flags.
     */
    public static boolean navigateWithCallbackArgsAndFlags(String action, Context context, NavigationCallback callback,
            String arg1, String arg2, String arg3, int flags) {
        return GotoDispatcher.handleRequest(
                new NavigationRequest.Builder()
                        .setAction(action)
                        .setContext(context)
                        .setCallback(callback)
                        .setFirstArg(arg1)
                        .setSecondArg(arg2)
                        .setThirdArg(arg3)
                        .setFlags(flags)
                        .build());
    }

    /**
     * The only overload that sets all eight request fields.
     */
    public static boolean navigateWithAll(String action, Context context, NavigationCallback callback,
            String arg1, String arg2, String arg3, int flags, Map<String, String> extras) {
        return GotoDispatcher.handleRequest(
                new NavigationRequest.Builder()
                        .setAction(action)
                        .setContext(context)
                        .setCallback(callback)
                        .setFirstArg(arg1)
                        .setSecondArg(arg2)
                        .setThirdArg(arg3)
                        .setFlags(flags)
                        .setExtras(extras)
                        .build());
    }
}
