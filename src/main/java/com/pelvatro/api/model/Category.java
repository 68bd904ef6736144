/*
 * Gson-mapped category entry with a numeric id, an optional name and a flag read from the JSON key
 * "default".
 */
package com.pelvatro.api.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("id")
    public int     id;
    @SerializedName("name")
    @Nullable
    public String  name;
    @SerializedName("default")
    public boolean isDefault;

}
