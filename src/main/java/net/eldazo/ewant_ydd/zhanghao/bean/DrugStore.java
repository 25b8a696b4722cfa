package net.eldazo.ewant_ydd.zhanghao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * 药店.
 */
public class DrugStore implements Parcelable {

    private String id;
    private String name;

    public DrugStore() {
    }

    /**
     * 从json("rugstore")转成对象, null时为空.
     */
    public DrugStore(JSONObject json) {
        if (json != null) {
            this.id = json.getString("id");
            this.name = json.getString("name");
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DrugStore(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<DrugStore> CREATOR = new Parcelable.Creator<DrugStore>() {
        @Override
        public DrugStore createFromParcel(Parcel source) {
            return new DrugStore(source);
        }

        @Override
        public DrugStore[] newArray(int size) {
            return new DrugStore[size];
        }
    };
}
