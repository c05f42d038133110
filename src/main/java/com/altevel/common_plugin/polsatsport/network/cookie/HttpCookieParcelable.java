/*
 * Wraps a java.net.HttpCookie so it can travel through an Android Parcel. writeToParcel writes
 * eleven cookie fields in a fixed order and the Parcel constructor reads them back in that same
 * order, so adding or moving a field means changing both together. CREATOR rebuilds instances from
 * a Parcel; PersistentCookieStore uses it through ParcelUtils to turn cookies into bytes and back.
 */
package com.altevel.common_plugin.polsatsport.network.cookie;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.HttpCookie;

public class HttpCookieParcelable implements Parcelable {

    public HttpCookie cookie;

    public HttpCookieParcelable(HttpCookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Name and value go to the HttpCookie constructor, which rejects names that are not valid
     * cookie tokens with IllegalArgumentException.
     */
    public HttpCookieParcelable(Parcel in) {
        String name = in.readString();
        String value = in.readString();
        cookie = new HttpCookie(name, value);
        cookie.setComment(in.readString());
        cookie.setCommentURL(in.readString());
        cookie.setDiscard(in.readByte() != 0);
        cookie.setDomain(in.readString());
        cookie.setMaxAge(in.readLong());
        cookie.setPath(in.readString());
        cookie.setPortlist(in.readString());
        cookie.setSecure(in.readByte() != 0);
        cookie.setVersion(in.readInt());
    }

    public HttpCookie getCookie() {
        return cookie;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cookie.getName());
        dest.writeString(cookie.getValue());
        dest.writeString(cookie.getComment());
        dest.writeString(cookie.getCommentURL());
        // Booleans travel as one byte, 1 or 0; on reading, any non-zero byte means true.
        dest.writeByte((byte) (cookie.getDiscard() ? 1 : 0));
        dest.writeString(cookie.getDomain());
        dest.writeLong(cookie.getMaxAge());
        dest.writeString(cookie.getPath());
        dest.writeString(cookie.getPortlist());
        dest.writeByte((byte) (cookie.getSecure() ? 1 : 0));
        dest.writeInt(cookie.getVersion());
    }

    public static final Creator<HttpCookieParcelable> CREATOR = new Creator<HttpCookieParcelable>() {
        @Override
        public HttpCookieParcelable createFromParcel(Parcel in) {
            return new HttpCookieParcelable(in);
        }

        @Override
        public HttpCookieParcelable[] newArray(int size) {
            return new HttpCookieParcelable[size];
        }
    };
}
