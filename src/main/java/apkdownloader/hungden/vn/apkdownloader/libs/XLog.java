/*
 * Thin wrappers over android.util.Log at debug, info, error, verbose and warn levels, each with an
 * overload that uses the class's simple name as tag. Every call is gated on DEBUG, which is false
 * here, so nothing is logged or printed until that constant is changed.
 */
package apkdownloader.hungden.vn.apkdownloader.libs;

import android.util.Log;

public class XLog {
    /**
     * Compile-time constant; setting it true turns on all output from this class at once,
     * including printStackTrace.
     */
    public static final boolean DEBUG = false;
    public static final String TAG =  XLog.class.getSimpleName();

    public static void d(String msg) {
        if(DEBUG)
            Log.d(TAG, msg);
    }

    public static void d(String tag, String msg){
        if(DEBUG)
            Log.d(tag, msg);
    }

    public static void i(String msg) {
        if(DEBUG)
            Log.i(TAG, msg);
    }

    public static void i(String tag, String msg){
        if(DEBUG)
            Log.i(tag, msg);
    }

    public static void e(String msg) {
        if(DEBUG)
            Log.e(TAG, msg);
    }

    public static void e(String tag, String msg){
        if(DEBUG)
            Log.e(tag, msg);
    }

    public static void v(String msg) {
        if(DEBUG)
            Log.v(TAG, msg);
    }

    public static void v(String tag, String msg){
        if(DEBUG)
            Log.v(tag, msg);
    }

    public static void w(String msg) {
        if(DEBUG)
            Log.w(TAG, msg);
    }

    public static void w(String tag, String msg){
        if(DEBUG)
            Log.w(tag, msg);
    }

    public static void printStackTrace(Exception e){
        if(DEBUG) {
            e.printStackTrace();
        }
    }
}
