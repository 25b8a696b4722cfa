/*
 * Holds one drug's catalog and pricing data and carries it between Android components as a
 * Parcelable. Instances come from the no-argument constructor plus setters, the all-fields
 * constructor, a fastjson object, or a Parcel. The boxed numeric setters and the all-fields
 * constructor turn null into 0, so the primitive fields never need a null check. writeToParcel and
 * the Parcel constructor must list the fifteen fields in the same order and with the same types,
 * or reading shifts every later value.
 */
package net.eldazo.ewant_ydd.zhanghao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * 药品.
 */
public class Drug implements Parcelable {

    private String id;
    private String attend;
    private int inventNum;
    /**
     * Read by the detail screen as the unit price behind its totals and its bought-unit count.
     */
    private float cPrice;
    private float mPrice;
    private String manufacturer;
    private String name;
    private int num;
    private String quantity;
    private String taboo;
    private String usage;
    private String unit;
    private String fullCode;
    private String simpleCode;
    private String barCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttend() {
        return attend;
    }

    public void setAttend(String attend) {
        this.attend = attend;
    }

    public int getInventNum() {
        return inventNum;
    }

    /**
     * A null count becomes 0; setCPrice, setMPrice and setNum follow the same null-to-zero rule.
     */
    public void setInventNum(Integer inventNum) {
        this.inventNum = inventNum == null ? 0 : inventNum.intValue();
    }

    public float getCPrice() {
        return cPrice;
    }

    public void setCPrice(Float cPrice) {
        this.cPrice = cPrice == null ? 0f : cPrice.floatValue();
    }

    public float getMPrice() {
        return mPrice;
    }

    public void setMPrice(Float mPrice) {
        this.mPrice = mPrice == null ? 0f : mPrice.floatValue();
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num == null ? 0 : num.intValue();
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTaboo() {
        return taboo;
    }

    public void setTaboo(String taboo) {
        this.taboo = taboo;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    /**
     * @param unit the unit to set
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * @return the unit
     */
    public String getUnit() {
        return unit;
    }

    /**
     * @param fullCode the fullCode to set
     */
    public void setFullCode(String fullCode) {
        this.fullCode = fullCode;
    }

    /**
     * @return the fullCode
     */
    public String getFullCode() {
        return fullCode;
    }

    /**
     * @param simpleCode the simpleCode to set
     */
    public void setSimpleCode(String simpleCode) {
        this.simpleCode = simpleCode;
    }

    /**
     * @return the simpleCode
     */
    public String getSimpleCode() {
        return simpleCode;
    }

    /**
     * @param barCode the barCode to set
     */
    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    /**
     * @return the barCode
     */
    public String getBarCode() {
        return barCode;
    }

    /**
     * 默认构造函数.
     */
    public Drug() {
    }

    /**
     * 带参数的构造函数.
     * 
     * @param id
     * @param attend
     * @param inventNum
     * @param cPrice
     * @param mPrice
     * @param manufacturer
     * @param name
     * @param num
     * @param quantity
     * @param taboo
     * @param usage
     * @param unit
     * @param fullCode 拼音加速码
     * @param simpleCode 简码
     * @param barCode 条形码
     */
    public Drug(String id, String attend, Integer inventNum, Float cPrice, Float mPrice, String manufacturer,
            String name, Integer num, String quantity, String taboo, String usage, String unit, String fullCode,
            String simpleCode, String barCode) {
        this.id = id;
        this.attend = attend;
        // Null boxed numbers fall back to 0, as in the setters.
        this.inventNum = inventNum == null ? 0 : inventNum.intValue();
        this.cPrice = cPrice == null ? 0f : cPrice.floatValue();
        this.mPrice = mPrice == null ? 0f : mPrice.floatValue();
        this.manufacturer = manufacturer;
        this.name = name;
        this.num = num == null ? 0 : num.intValue();
        this.quantity = quantity;
        this.taboo = taboo;
        this.usage = usage;
        this.unit = unit;
        this.fullCode = fullCode;
        this.simpleCode = simpleCode;
        this.barCode = barCode;
    }

    /**
     * 从json转成对象.
     * 
     * @param json
     */
    public Drug(JSONObject json) {
        // A null object leaves every field at its default: null strings and zero numbers.
        if (json != null) {
            // Server keys differ from the field names: factoryName fills manufacturer, drugName
            // fills name, usageMode fills usage, pinyinCode fills fullCode and pyCode fills
            // simpleCode. The id, inventNum, mPrice, num and taboo fields are not read and keep
            // their defaults.
            this.attend = json.getString("attend");
            // getFloatValue returns 0 for a missing price, and that value is boxed into setCPrice.
            this.setCPrice(json.getFloatValue("price"));
            this.manufacturer = json.getString("factoryName");
            this.name = json.getString("drugName");
            this.quantity = json.getString("quantity");
            this.usage = json.getString("usageMode");
            this.unit = json.getString("unit");
            this.fullCode = json.getString("pinyinCode");
            this.simpleCode = json.getString("pyCode");
            this.barCode = json.getString("barcode");
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Reads strings, ints and floats in exactly the order writeToParcel writes them; adding a
     * field to only one of the two methods misaligns every value after it.
     */
    public Drug(Parcel in) {
        this.id = in.readString();
        this.attend = in.readString();
        this.inventNum = in.readInt();
        this.cPrice = in.readFloat();
        this.mPrice = in.readFloat();
        this.manufacturer = in.readString();
        this.name = in.readString();
        this.num = in.readInt();
        this.quantity = in.readString();
        this.taboo = in.readString();
        this.usage = in.readString();
        this.unit = in.readString();
        this.fullCode = in.readString();
        this.simpleCode = in.readString();
        this.barCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence of fifteen writes is the layout the Parcel constructor reads back.
        dest.writeString(this.id);
        dest.writeString(this.attend);
        dest.writeInt(this.inventNum);
        dest.writeFloat(this.cPrice);
        dest.writeFloat(this.mPrice);
        dest.writeString(this.manufacturer);
        dest.writeString(this.name);
        dest.writeInt(this.num);
        dest.writeString(this.quantity);
        dest.writeString(this.taboo);
        dest.writeString(this.usage);
        dest.writeString(this.unit);
        dest.writeString(this.fullCode);
        dest.writeString(this.simpleCode);
        dest.writeString(this.barCode);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel by delegating to the Parcel
     * constructor; newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<Drug> CREATOR = new Parcelable.Creator<Drug>() {
        @Override
        public Drug createFromParcel(Parcel source) {
            return new Drug(source);
        }

        @Override
        public Drug[] newArray(int size) {
            return new Drug[size];
        }
    };
}
