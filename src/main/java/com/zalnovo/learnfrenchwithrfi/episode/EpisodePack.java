/*
 * Carries one episode's audio URL, page path and description as a Parcelable, so that a list of
 * episodes can be passed as an intent extra.
 */
package com.zalnovo.learnfrenchwithrfi.episode;

import android.os.Parcel;
import android.os.Parcelable;

public class EpisodePack implements Parcelable {

    public String audioUrl;
    public String webUrl;
    public String description;

    public EpisodePack() {
    }

    public EpisodePack(String audioUrl, String webUrl, String description) {
        this.audioUrl = audioUrl;
        this.webUrl = webUrl;
        this.description = description;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; if only one of the two orders
     * changes, the fields get swapped.
     */
    public EpisodePack(Parcel in) {
        this.audioUrl = in.readString();
        this.webUrl = in.readString();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioUrl);
        dest.writeString(webUrl);
        dest.writeString(description);
    }

    /**
     * Android uses this creator to rebuild EpisodePack objects and arrays from a parcel, for
     * example for getParcelableArrayListExtra.
     */
    public static final Parcelable.Creator<EpisodePack> CREATOR
            = new Parcelable.Creator<EpisodePack>() {
        public EpisodePack createFromParcel(Parcel in) {
            return new EpisodePack(in);
        }

        public EpisodePack[] newArray(int size) {
            return new EpisodePack[size];
        }
    };

}
