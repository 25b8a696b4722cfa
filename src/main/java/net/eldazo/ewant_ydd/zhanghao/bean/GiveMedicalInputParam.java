/*
 * Holds the hand-out details a participant filled in: a drug count plus a name, a phone and three
 * region names. They are read from a record's JSON and passed between screens as a Parcelable.
 * Fields are set only by the constructors, and the getters only read them.
 */
package net.eldazo.ewant_ydd.zhanghao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * 参与赠药时填写的信息.
 */
public class GiveMedicalInputParam implements Parcelable {

    private int drugNum;
    private String name;
    private String phone;
    private String provinceName;
    private String cityName;
    private String countyName;

    /**
     * Leaves every field at its default: count 0 and all texts null.
     */
    public GiveMedicalInputParam() {
    }

    /**
     * 从参与记录json转成对象.
     */
    public GiveMedicalInputParam(JSONObject json) {
        // With a null object all fields keep their defaults. A missing drugNum key reads as 0
        // through getIntValue, while missing text keys give null.
        if (json != null) {
            this.drugNum = json.getIntValue("drugNum");
            this.name = json.getString("name");
            this.phone = json.getString("phone");
            this.provinceName = json.getString("provinceName");
            this.cityName = json.getString("cityName");
            this.countyName = json.getString("countyName");
        }
    }

    public int getDrugNum() {
        return drugNum;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes, the int first and then the five strings;
     * changing one side without the other shifts every later field.
     */
    public GiveMedicalInputParam(Parcel in) {
        this.drugNum = in.readInt();
        this.name = in.readString();
        this.phone = in.readString();
        this.provinceName = in.readString();
        this.cityName = in.readString();
        this.countyName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.drugNum);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityName);
        dest.writeString(this.countyName);
    }

    public static final Parcelable.Creator<GiveMedicalInputParam> CREATOR = new Parcelable.Creator<GiveMedicalInputParam>() {
        @Override
        public GiveMedicalInputParam createFromParcel(Parcel source) {
            return new GiveMedicalInputParam(source);
        }

        @Override
        public GiveMedicalInputParam[] newArray(int size) {
            return new GiveMedicalInputParam[size];
        }
    };
}
