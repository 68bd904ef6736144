/*
 * Copies each key and value of a String map into a new Bundle as string extras, with the Bundle
 * presized to the map's size.
 */
package com.pelvatro.util;

import android.os.Bundle;

import java.util.HashMap;

public class BundleUtil {

    public static Bundle toBundle(HashMap<String, String> map) {
        Bundle bundle = new Bundle(map.size());
        for (String key : map.keySet()) {
            bundle.putString(key, map.get(key));
        }
        return bundle;
    }
}
