/*
 * Holds an id and a name read from a JSON object and carries them between screens as a Parcelable.
 * The parcel constructor and writeToParcel use the same order: id, then name.
 */
package net.eldazo.ewant_ydd.zhanghao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * 厂商.
 */
public class Company implements Parcelable {

    private String id;
    private String name;

    /**
     * 从json("office")转成对象, null时为空.
     */
    public Company(JSONObject json) {
        // A null object leaves both fields null instead of failing.
        if (json != null) {
            this.id = json.getString("id");
            this.name = json.getString("name");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the order writeToParcel writes; the subclass reuses it.
     */
    public Company(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<Company> CREATOR = new Parcelable.Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel source) {
            return new Company(source);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };
}
