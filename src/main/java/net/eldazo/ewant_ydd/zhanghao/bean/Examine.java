/*
 * Represents one approval entry with an opinion, a time, an approver and an int status that is
 * compared against three constants. It is built from setters, from field values or from a server
 * JSON object, and is carried between components as a Parcelable. The status is stored as a
 * primitive, so a null status from the setter or constructor becomes 0, which equals
 * STATUS_EXAMINING.
 */
package net.eldazo.ewant_ydd.zhanghao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import net.eldazo.ewant_ydd.zhanghao.util.DateTimeUtil;

/**
 * 审批.
 */
public class Examine implements Parcelable {

    /**
     * 状态.
     */
    /**最初 审批中*/
    public static final int STATUS_EXAMINING = 0x00;
    /**审批通过*/
    public static final int STATUS_PASS = 0x01;
    /**审批未通过*/
    public static final int STATUS_NOT_PASS = 0x02;

    /**意见.  */
    private String opinion;
    /**时间  */
    private String time;
    /**审批人  */
    private String person;
    /**审批状态 */
    private int status;

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status == null ? 0 : status.intValue();
    }

    /**
     * 默认构造函数.
     */
    public Examine() {
    }

    /**
     * 从json转成对象.
     * 
     * @param json
     */
    public Examine(JSONObject json) {
        if (json != null) {
            this.opinion = json.getString("auditOpinion");
            // The raw auditTime value goes through DateTimeUtil.getTimeString first, so this field
            // holds that method's output.
            this.time = DateTimeUtil.getTimeString(json.getString("auditTime"));
            this.person = json.getString("auditor");
            // A missing auditStatus reads as 0, which is the same as STATUS_EXAMINING.
            this.status = json.getIntValue("auditStatus");
        }
    }

    /**
     * 带参数的构造函数.
     * 
     * @param opinion
     * @param time
     * @param person
     * @param status
     */
    public Examine(String opinion, String time, String person, Integer status) {
        this.opinion = opinion;
        this.time = time;
        this.person = person;
        this.status = status == null ? 0 : status.intValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Examine(Parcel in) {
        //需要注意的是，读取的顺序一定要和写入顺序一致
        this.opinion = in.readString();
        this.time = in.readString();
        this.person = in.readString();
        this.status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four values in the order the Parcel constructor reads them back.
        dest.writeString(this.opinion);
        dest.writeString(this.time);
        dest.writeString(this.person);
        dest.writeInt(this.status);
    }

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<Examine> CREATOR = new Parcelable.Creator<Examine>() {
        @Override
        public Examine createFromParcel(Parcel source) {
            return new Examine(source);
        }

        @Override
        public Examine[] newArray(int size) {
            return new Examine[size];
        }
    };
}
