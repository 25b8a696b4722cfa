/*
 * Holds one user's participation in a drug-giveaway activity: the activity itself, the user's
 * input, its review, the pickup store, the delivery and price details, and a status code. The JSON
 * constructor builds each nested bean from a fastjson object. The Parcel constructor and
 * writeToParcel move the same fields in one fixed order, so the record can pass between Android
 * components.
 */
package net.eldazo.ewant_ydd.zhanghao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import net.eldazo.ewant_ydd.zhanghao.util.DateTimeUtil;

//赠药参与记录
public class GiveMedicalPartakeRecord implements Parcelable {

    /**
     * Possible values of status; setStatus maps a null input to 0, which is STATUS_EXAMINING.
     */
    public static final int STATUS_EXAMINING = 0;
    public static final int STATUS_PASS = 1;
    public static final int STATUS_NOT_PASS = 2;
    public static final int STATUS_DISTRIBUTION = 3;
    public static final int STATUS_TO_STORE = 4;
    public static final int STATUS_HAVE_RECEIVE = 5;
    public static final int STATUS_CHECKOUT = 6;

    private GiveMedicalEvent event;

    private GiveMedicalInputParam param;

    private Examine examine;

    private String id;


    private float freight;

    private DrugStore actualStore;

    private String getTime;

    private String sendClerk;

    private float totalPrice;

    private int status;

    public GiveMedicalPartakeRecord() {
    }

    /**
     * recordJson must be non-null, since its fields are read directly. The activity comes from the
     * nested factoryActivity object, while param and examine are built from this same top-level
     * object. Numbers go through setters, so missing values become 0.
     */
    public GiveMedicalPartakeRecord(JSONObject recordJson){
        this.event = new GiveMedicalEvent(recordJson.getJSONObject("factoryActivity"));
        this.param = new GiveMedicalInputParam(recordJson);
        this.examine = new Examine(recordJson);
        this.id = recordJson.getString("id");
        this.setFreight(recordJson.getFloat("carryCost"));
        // The actual store is taken from the nested rugstore object.
        this.actualStore = new DrugStore(recordJson.getJSONObject("rugstore"));
        // Converted through DateTimeUtil.getTimeString, in the same way as the activity's start
        // and end times.
        this.getTime = DateTimeUtil.getTimeString(recordJson.getString("getTime"));
        this.sendClerk = recordJson.getString("sendUser");
        this.setTotalPrice(recordJson.getFloat("allPrice"));
        this.setStatus(recordJson.getInteger("status"));
    }

    /**
     * Takes status as a plain int with no default, while a null freight or total price becomes 0.
     */
    public GiveMedicalPartakeRecord(GiveMedicalEvent event, GiveMedicalInputParam param,
                                    Examine examine, String id, Float freight,
                                    DrugStore actualStore, String getTime,
                                    String sendClerk, Float totalPrice, int status) {
        this.event = event;
        this.param = param;
        this.examine = examine;
        this.id = id;
        this.freight = freight == null ? 0f : freight;
        this.actualStore = actualStore;
        this.getTime = getTime;
        this.sendClerk = sendClerk;
        this.totalPrice = totalPrice == null ? 0f : totalPrice;
        this.status = status;
    }

    public GiveMedicalEvent getEvent() {
        return event;
    }

    public void setEvent(GiveMedicalEvent event) {
        this.event = event;
    }

    public GiveMedicalInputParam getParam() {
        return param;
    }

    public void setParam(GiveMedicalInputParam param) {
        this.param = param;
    }

    public Examine getExamine() {
        return examine;
    }

    public void setExamine(Examine examine) {
        this.examine = examine;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getFreight() {
        return freight;
    }

    /**
     * Null maps to 0f, as in setTotalPrice.
     */
    public void setFreight(Float freight) {
        this.freight = freight == null ? 0f : freight;
    }

    public DrugStore getActualStore() {
        return actualStore;
    }

    public void setActualStore(DrugStore actualStore) {
        this.actualStore = actualStore;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public String getSendClerk() {
        return sendClerk;
    }

    public void setSendClerk(String sendClerk) {
        this.sendClerk = sendClerk;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Float totalPrice) {
        this.totalPrice = totalPrice == null ? 0f : totalPrice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status == null ? 0 : status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the exact order writeToParcel writes: three nested Parcelables, then id, freight,
     * store, time, clerk, price and status. Any change must be mirrored on both sides.
     */
    public GiveMedicalPartakeRecord(Parcel source) {
        this.event = source.readParcelable(GiveMedicalEvent.class.getClassLoader());
        this.param = source.readParcelable(GiveMedicalInputParam.class.getClassLoader());
        this.examine = source.readParcelable(Examine.class.getClassLoader());
        this.id = source.readString();
        this.freight = source.readFloat();
        this.actualStore = source.readParcelable(Company.class.getClassLoader());
        this.getTime = source.readString();
        this.sendClerk = source.readString();
        this.totalPrice = source.readFloat();
        this.status = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested beans are written with writeParcelable, which also accepts null, so a record with
        // no event or store can still be parceled.
        dest.writeParcelable(event, flags);
        dest.writeParcelable(param, flags);
        dest.writeParcelable(examine, flags);
        dest.writeString(id);
        dest.writeFloat(freight);
        dest.writeParcelable(actualStore, flags);
        dest.writeString(getTime);
        dest.writeString(sendClerk);
        dest.writeFloat(totalPrice);
        dest.writeInt(status);
    }

    /**
     * Lets the framework rebuild single records and arrays of records from a Parcel.
     */
    public static final Creator<GiveMedicalPartakeRecord> CREATOR = new Creator<GiveMedicalPartakeRecord>() {
        @Override
        public GiveMedicalPartakeRecord createFromParcel(Parcel source) {
            return new GiveMedicalPartakeRecord(source);
        }

        @Override
        public GiveMedicalPartakeRecord[] newArray(int size) {
            return new GiveMedicalPartakeRecord[size];
        }
    };
}
