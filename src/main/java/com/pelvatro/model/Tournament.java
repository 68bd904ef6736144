/*
 * Holds a tournament's id and name and derives its image URL from the id. It can be passed between
 * Android components as a Parcelable or written with Java serialization. Two tournaments are equal
 * when their ids match, whatever their names.
 */
package com.pelvatro.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.pelvatro.api.model.IdNamePair;

import java.io.Serializable;

/**
 * A tournament model
 *
 */
public class Tournament implements Parcelable, Serializable {

    private long id;
    private String name;


    public Tournament(long id, @Nullable String name) {
        this.id = id;
        // A null name becomes the empty string, so objects built by these two constructors never
        // return null from getName.
        this.name = name == null ? "" : name;
    }


    public Tournament(IdNamePair pIdNamePair) {
        // Throws NullPointerException when pIdNamePair is null, since its fields are read
        // directly.
        this(pIdNamePair.id,pIdNamePair.name);
    }


    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return buildImageUrl(id);
    }

    public static String buildImageUrl(long id) {
        return "http://matchboard.example/img/tournaments/" + id + ".png";
    }

    // parcelable below //

    protected Tournament(Parcel in) {
        // Fields must be read in the order writeToParcel writes them: the long id first, then the
        // name.
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    /**
     * Android looks up a static field with exactly this name to rebuild a Tournament from a
     * Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Tournament> CREATOR = new Parcelable.Creator<Tournament>() {
        @Override
        public Tournament createFromParcel(Parcel in) {
            return new Tournament(in);
        }

        @Override
        public Tournament[] newArray(int size) {
            return new Tournament[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tournament that = (Tournament) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves; for id 4294967301
        // (2^32 + 5) that is 5 ^ 1 = 4.
        return (int) (id ^ (id >>> 32));
    }
}
