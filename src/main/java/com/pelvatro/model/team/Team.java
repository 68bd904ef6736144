/*
 * A team identified by its numeric id, with a name and an icon URL derived from that id. Equality
 * and hash use only the id, so two teams with the same id and different names are equal. Icon URLs
 * are built once per id and kept in a static cache shared by all instances. A Parcel write puts
 * the id and then the name, and the read takes them back in that order.
 */
package com.pelvatro.model.team;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;

public class Team implements Parcelable, Serializable {

    /**
     * Keyed by the id cast to int and filled lazily by buildIconUrl.
     */
    private static transient SparseArray<String> iconUrlCache = new SparseArray<>(128);

    private String name;
    private final long id;

    public Team(long id, String name) {
        this.id = id;
        this.name = name;
    }

    // Team without a known id; the image URL is not used
    public Team(String name, String imageUrl) {
        // Every team made here has id -1, so they all compare equal and share one icon URL.
        this(-1, name);
    }

    public String getName() {
        return name;
    }

    public String getIconUrl(){
        return buildIconUrl(id);
    }

    public static String buildIconUrl(long id){
        // For id 45 the built URL ends in "45_65.png", and later calls with 45 return the cached
        // string.
        String url = iconUrlCache.get((int) id);
        if (url == null) {
            StringBuilder sb = new StringBuilder(64);
            sb.append("http://teamicons.example/img/teams/icons/").append(id).append("_65.png");
            url = sb.toString();
            iconUrlCache.put((int)id, url);
        }
        return url;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only the id.
        return (int) id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Team && this.id == ((Team) o).id;
    }

    public long getId() {
        return id;
    }

    protected Team(Parcel in) {
        // The read order must match writeToParcel.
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

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };
}
