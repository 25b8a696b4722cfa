/*
 * Holds one drug-giveaway activity and carries it between Android components as a Parcelable. The
 * JSON constructor fills the fields from a fastjson object, taking the company from the nested
 * "office" object and the drug from the same top-level object. It then derives modalityName once
 * from modality, freeNum, discount, buyAndSendNum and the drug's unit. The Parcel constructor and
 * writeToParcel handle the fields in exactly the same order, and CREATOR hands the Parcel
 * constructor to the framework. Setters turn null numbers into defaults but never rebuild
 * modalityName.
 */
package net.eldazo.ewant_ydd.zhanghao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import net.eldazo.ewant_ydd.zhanghao.util.DateTimeUtil;

//赠药活动活动信息
public class GiveMedicalEvent implements Parcelable {

    /**
     * Values of modality, each mapped to its own modalityName text by the JSON constructor's
     * switch; there, any other value leaves modalityName null.
     */
    public static final int MODALITY_FREE = 1;

    public static final int MODALITY_DISCOUNT = 2;

    public static final int MODALITY_BUY_SEND = 3;

    private String id;

    private String name;

    private String startTime;

    private String endTime;

    private String area;

    private String condition;

    private int modality;

    /**
     * Display text derived in the JSON constructor or passed in by the caller; no setter exists
     * for it, and changing modality, freeNum or discount later leaves it unchanged.
     */
    private String modalityName;

    private int limitTime;

    private int totalNum;

    private int surplusNum;

    private int freeNum;

    /**
     * Two numbers joined by a comma, which the MODALITY_BUY_SEND case splits into a buy count and
     * a give count, for example "2,1".
     */
    private String buyAndSendNum;

    /**
     * Multiplied by 10 and truncated to build the discount text, so 0.85 shows as 8.
     */
    private float discount;

    private String listImgUrl;

    private String detailImgUrl;

    private int manNum;

    private String message;

    private Company company;

    private Drug drug;

    public GiveMedicalEvent() {
    }

    public GiveMedicalEvent(JSONObject eventJson) {
        // A null object leaves every field at its Java default, including a null modalityName.
        if (eventJson != null) {
            this.id = eventJson.getString("id");
            this.name = eventJson.getString("name");
            this.startTime = DateTimeUtil.getTimeString(eventJson.getString("startTime"));
            this.endTime = DateTimeUtil.getTimeString(eventJson.getString("endTime"));
            // Province, city and county names are joined directly; by Java string concatenation, a
            // missing part appears as the text null.
            this.area = eventJson.getString("provinceName") + eventJson.getString("cityName")
                    + eventJson.getString("countyName");
            this.condition = eventJson.getString("activityCondition");
            // Going through the setters turns missing JSON numbers into defaults: a missing
            // modality becomes MODALITY_FREE, a missing discount becomes 1, and the counts become
            // 0.
            this.setModality(eventJson.getInteger("activityModality"));
            this.setLimitTime(eventJson.getInteger("userNumber"));
            this.setTotalNum(eventJson.getInteger("number"));
            this.setSurplusNum(eventJson.getInteger("reNumber"));
            this.setFreeNum(eventJson.getInteger("freeNumber"));
            this.buyAndSendNum = eventJson.getString("bugSend");
            this.setDiscount(eventJson.getFloat("discount"));
            this.listImgUrl = eventJson.getString("url");
            this.detailImgUrl = eventJson.getString("picUrl");
            this.setManNum(eventJson.getInteger("joinPersonNum"));
            this.message = eventJson.getString("activityRemarks");
            this.company = new Company(eventJson.getJSONObject("office"));
            // The drug is read from the same top-level object rather than a nested one. It must be
            // built before the switch below, because its unit is appended to the text.
            this.drug = new Drug(eventJson);

            switch (modality) {
                case MODALITY_FREE: {
                    // For freeNum 3 and a drug unit of 盒, this gives 免费赠送3盒.
                    modalityName = "免费赠送" + freeNum + drug.getUnit();
                    break;
                }
                case MODALITY_DISCOUNT: {
                    // The cast truncates: a discount of 0.85 gives 8.5 and then 8, so the text
                    // reads 买药打8折.
                    int dis = (int) (discount * 10);
                    modalityName = "买药打" + dis + "折";
                    break;
                }
                case MODALITY_BUY_SEND: {
                    // Needs at least two comma-separated parts; "2,1" with the unit 盒 yields
                    // 买2盒送1盒.
                    String[] text = buyAndSendNum.split(",");
                    modalityName = "买" + text[0] + drug.getUnit() + "送" + text[1] + drug.getUnit();
                    break;
                }
            }
        }
    }

    /**
     * Builds an event from ready values, with modalityName supplied by the caller instead of
     * derived. Null numbers become 0 here, unlike the setters, which default modality and discount
     * to 1.
     */
    public GiveMedicalEvent(String id, String name, String startTime, String endTime, String area,
                            String condition, Integer modality, Integer limitTime,
                            Integer totalNum, Integer surplusNum, Integer freeNum,
                            String buyAndSendNum, Float discount, String listImgUrl,
                            String detailImgUrl, Integer manNum, String message,
                            Company company, Drug drug, String modalityName) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.area = area;
        this.condition = condition;
        this.modality = modality == null ? 0 : modality;
        this.limitTime = limitTime == null ? 0 : limitTime;
        this.totalNum = totalNum == null ? 0 : totalNum;
        this.surplusNum = surplusNum == null ? 0 : surplusNum;
        this.freeNum = freeNum == null ? 0 : freeNum;
        this.buyAndSendNum = buyAndSendNum;
        this.discount = discount == null ? 0f : discount;
        this.listImgUrl = listImgUrl;
        this.detailImgUrl = detailImgUrl;
        this.manNum = manNum == null ? 0 : manNum;
        this.message = message;
        this.company = company;
        this.drug = drug;
        this.modalityName = modalityName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getModality() {
        return modality;
    }

    /**
     * Null maps to 1, which is MODALITY_FREE.
     */
    public void setModality(Integer modality) {
        this.modality = modality == null ? 1 : modality;
    }

    public String getModalityName() {
        return modalityName;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(Integer limitTime) {
        this.limitTime = limitTime == null ? 0 : limitTime;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum == null ? 0 : totalNum;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public void setFreeNum(Integer freeNum) {
        this.freeNum = freeNum == null ? 0 : freeNum;
    }

    public String getBuyAndSendNum() {
        return buyAndSendNum;
    }

    public void setBuyAndSendNum(String buyAndSendNum) {
        this.buyAndSendNum = buyAndSendNum;
    }

    public float getDiscount() {
        return discount;
    }

    /**
     * Null maps to 1f, which differs from the 0f default of the all-fields constructor.
     */
    public void setDiscount(Float discount) {
        this.discount = discount == null ? 1f : discount;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public Drug getDrug() {
        return drug;
    }

    public void setDrug(Drug drug) {
        this.drug = drug;
    }

    public int getSurplusNum() {
        return surplusNum;
    }

    public void setSurplusNum(Integer surplusNum) {
        this.surplusNum = surplusNum == null ? 0 : surplusNum;
    }

    public String getListImgUrl() {
        return listImgUrl;
    }

    public void setListImgUrl(String listImgUrl) {
        this.listImgUrl = listImgUrl;
    }

    public String getDetailImgUrl() {
        return detailImgUrl;
    }

    public void setDetailImgUrl(String detailImgUrl) {
        this.detailImgUrl = detailImgUrl;
    }

    public int getManNum() {
        return manNum;
    }

    public void setManNum(Integer manNum) {
        this.manNum = manNum == null ? 0 : manNum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Adding or moving a field requires
     * changing both, or every later value lands in the wrong field.
     */
    public GiveMedicalEvent(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.startTime = source.readString();
        this.endTime = source.readString();
        this.area = source.readString();
        this.condition = source.readString();
        this.modality = source.readInt();
        this.modalityName = source.readString();
        this.limitTime = source.readInt();
        this.totalNum = source.readInt();
        this.surplusNum = source.readInt();
        this.freeNum = source.readInt();
        this.buyAndSendNum = source.readString();
        this.discount = source.readFloat();
        this.listImgUrl = source.readString();
        this.detailImgUrl = source.readString();
        this.manNum = source.readInt();
        this.message = source.readString();
        this.company = source.readParcelable(Company.class.getClassLoader());
        this.drug = source.readParcelable(Drug.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(area);
        dest.writeString(condition);
        dest.writeInt(modality);
        dest.writeString(modalityName);
        dest.writeInt(limitTime);
        dest.writeInt(totalNum);
        dest.writeInt(surplusNum);
        dest.writeInt(freeNum);
        dest.writeString(buyAndSendNum);
        dest.writeFloat(discount);
        dest.writeString(listImgUrl);
        dest.writeString(detailImgUrl);
        dest.writeInt(manNum);
        dest.writeString(message);
        dest.writeParcelable(company, flags);
        dest.writeParcelable(drug, flags);
    }

    /**
     * Lets the framework rebuild single events and arrays of events from a Parcel.
     */
    public static final Creator<GiveMedicalEvent> CREATOR = new Creator<GiveMedicalEvent>() {
        @Override
        public GiveMedicalEvent createFromParcel(Parcel source) {
            return new GiveMedicalEvent(source);
        }

        @Override
        public GiveMedicalEvent[] newArray(int size) {
            return new GiveMedicalEvent[size];
        }
    };
}
