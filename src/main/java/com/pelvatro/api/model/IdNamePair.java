/*
 * Plain Gson-mapped pair of a long id and a name.
 */
package com.pelvatro.api.model;

import com.google.gson.annotations.SerializedName;

public class IdNamePair {

    @SerializedName("id")
    public long   id;
    @SerializedName("name")
    public String name;
}
