package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Appodeal ad SDK, which no registry here serves: it only keeps what the app
 * set up and asked to show. No ad ever loads, so the app's pending actions run at once.
 */
public class Appodeal {

    /** The key passed to initialize, null before it. */
    public static String key;
    public static int initTypes;
    public static int mrecViewId;
    public static final List<String> disabledNetworks = new ArrayList<>();
    /** The placement names passed to show, in order. */
    public static final List<String> shown = new ArrayList<>();

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        key = appKey;
        initTypes = adTypes;
    }

    public static void disableNetwork(Context context, String network) {
        disabledNetworks.add(network);
    }

    public static void setMrecViewId(int id) {
        mrecViewId = id;
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static boolean show(Activity activity, int adTypes, String placement) {
        shown.add(placement);
        return false;
    }
}
