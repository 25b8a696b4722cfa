/*
 * Same id and name as its parent, read from JSON or a parcel through the parent's constructors; it
 * adds no fields.
 */
package net.eldazo.ewant_ydd.zhanghao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * 药店: 与厂商同样的 id 和名称.
 */
public class DrugStore extends Company {

    /**
     * 从json("rugstore")转成对象, null时为空.
     */
    public DrugStore(JSONObject json) {
        super(json);
    }

    public DrugStore(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR means a parcelled DrugStore is rebuilt as a DrugStore, not as the parent
     * type.
     */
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
