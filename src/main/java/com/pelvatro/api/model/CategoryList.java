/*
 * Gson wrapper for the "categories" array; the list stays null when the key is absent.
 */
package com.pelvatro.api.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryList {

    @SerializedName("categories")
    @Nullable
    public ArrayList<Category> categories;
}
