/*
 * Shows one drug-giveaway participation record passed in through the launching intent and lets the
 * store submit a claim for it. onCreate binds the views, then fills them from the record, then
 * attaches listeners. The fill step depends on the views already being found. The record's status
 * decides whether the submit button or the received-details block is visible. Tapping submit opens
 * a confirm dialog; confirming sends the stored login name, token and store ID plus the record's
 * ID to a web service, and the callback closes the wait dialog and then finishes, hands off to the
 * app's otherLogin handler, or reports failure.
 */
package net.eldazo.ewant_ydd.zhanghao.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.activity.BaseActivity;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.util.GetParams;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.houyanping.util.WebServiceUtils;
import net.eldazo.ewant_ydd.zhanghao.bean.Drug;
import net.eldazo.ewant_ydd.zhanghao.bean.GiveMedicalEvent;
import net.eldazo.ewant_ydd.zhanghao.bean.GiveMedicalInputParam;
import net.eldazo.ewant_ydd.zhanghao.bean.GiveMedicalPartakeRecord;
import net.eldazo.ewant_ydd.zhanghao.widget.dialog.MyDialog;

/**
 * 领取赠药详情.
 */
public class GiveMedicalDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared application object; supplies the image loader and display options for the event
     * image, and the otherLogin handler used by the callback.
     */
    private App app;
    /**
     * Parcelable read from the intent extra "data"; every fill method and the submit request read
     * from it, so it must be non-null once initData runs.
     */
    private GiveMedicalPartakeRecord record;

    private TextView title;

    private RelativeLayout haveRL;
    private TextView modality;
    private TextView unitPrice;
    private TextView buyNum;
    private TextView sendNum;
    private TextView totalPrice;
    private TextView actualPrice;

    private TextView partakeName;
    private TextView partakePhone;
    private TextView area;

    private ImageView eventImg;
    private TextView name;
    private TextView manufacturer;
    private TextView quantity;
    private TextView attend;
    private Button submitBtn;

    /**
     * Built once in initData and reused on every submit tap; both of its buttons only dismiss it,
     * and the positive one then starts the request.
     */
    private MyDialog getMedicalDialog;
    /**
     * Null whenever no wait dialog has been shown or after closeWaitDialog has dismissed it, so a
     * second close does nothing.
     */
    private ProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData writes into the views that initView looks up, so swapping these
        // calls would dereference null fields.
        initView();
        initData();
        initListener();
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.activity_give_medical_detail;
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);

        haveRL = (RelativeLayout) findViewById(R.id.id_Give_Medical_Detail_HaveRL);
        modality = (TextView) findViewById(R.id.id_Give_Medical_Detail_Modality);
        unitPrice = (TextView) findViewById(R.id.id_Give_Medical_Detail_UnitPrice);
        buyNum = (TextView) findViewById(R.id.id_Give_Medical_Detail_BuyNum);
        sendNum = (TextView) findViewById(R.id.id_Give_Medical_Detail_SendNum);
        totalPrice = (TextView) findViewById(R.id.id_Give_Medical_Detail_TotalPrice);
        actualPrice = (TextView) findViewById(R.id.id_Give_Medical_Detail_ActualPrice);

        partakeName = (TextView) findViewById(R.id.id_Give_Medical_Detail_Partake_Name);
        partakePhone = (TextView) findViewById(R.id.id_Give_Medical_Detail_Partake_Phone);
        area = (TextView) findViewById(R.id.id_Give_Medical_Detail_Area);

        eventImg = (ImageView) findViewById(R.id.id_Item_Give_Medical_List_Img);
        name = (TextView) findViewById(R.id.id_Item_Give_Medical_List_Name);
        manufacturer = (TextView) findViewById(R.id.id_Item_Give_Medical_List_Manufacturer);
        quantity = (TextView) findViewById(R.id.id_Item_Give_Medical_List_Quantity);
        attend = (TextView) findViewById(R.id.id_Item_Give_Medical_List_Attend);
        submitBtn = (Button) findViewById(R.id.id_Give_Medical_Detail_Submit);
    }

    private void initData() {
        app = App.getInstance();
        // If the extra is absent this is null and the next calls throw, so whoever starts this
        // screen must put the record under "data".
        record = getIntent().getParcelableExtra("data");
        initGetDrugData();
        initPartakeData();

        // Statuses not listed here leave both the block and the button at their layout visibility.
        switch (record.getStatus()) {
        case GiveMedicalPartakeRecord.STATUS_PASS:
        case GiveMedicalPartakeRecord.STATUS_DISTRIBUTION:
        case GiveMedicalPartakeRecord.STATUS_TO_STORE:
            haveRL.setVisibility(View.GONE);
            submitBtn.setVisibility(View.VISIBLE);
            break;
        case GiveMedicalPartakeRecord.STATUS_HAVE_RECEIVE:
        case GiveMedicalPartakeRecord.STATUS_CHECKOUT:
            haveRL.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.GONE);
            break;
        default:
            break;
        }

        MyDialog.Builder getMedicalBuilder = new MyDialog.Builder(this);
        // 90% of the screen width, truncated to int: a 1080 px wide screen gives a 972 px dialog.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        getMedicalDialog = getMedicalBuilder.setDialogWidth(dialogWidth).setTitle("您确定要领药吗?")
                .setPositiveListener(null, new GetMedicalConfirmClickListener())
                .setNegativeListener(null, new GetMedicalCancelClickListener()).create();
        getMedicalDialog.setCanceledOnTouchOutside(true);
        getMedicalDialog.setCancelable(true);
    }

    private void initGetDrugData() {
        GiveMedicalEvent event = record.getEvent();
        Drug drug = event.getDrug();
        float price = drug.getCPrice();
        int drugNum = record.getParam().getDrugNum();
        String drugUnit = drug.getUnit();
        unitPrice.setText(price + "￥");
        modality.setText(event.getModalityName());
        // The three modalities split drugNum into bought and given counts differently; an unknown
        // modality leaves these four text fields as the layout defines them.
        switch (event.getModality()) {
        case GiveMedicalEvent.MODALITY_FREE:
            buyNum.setText("购买数量:　0" + drug.getUnit());
            sendNum.setText("赠送数量:　" + drugNum + drug.getUnit());
            // The total is the list value of every unit: 4 units at 12.5 gives 50.0, even though
            // the payable amount shown is 0.
            totalPrice.setText("总金额:　" + (drugNum * price) + "￥");
            actualPrice.setText("应付金额:　0￥");
            break;
        case GiveMedicalEvent.MODALITY_DISCOUNT:
            buyNum.setText("购买数量:　" + drugNum + drugUnit);
            sendNum.setText("赠送数量:　0" + drugUnit);
            totalPrice.setText("总金额:　" + (drugNum * price) + "￥");
            // The payable amount is taken from the record rather than recomputed from price and
            // count.
            actualPrice.setText("应付金额:　" + record.getTotalPrice() + "￥");
            break;
        case GiveMedicalEvent.MODALITY_BUY_SEND:
            // Bought units are the paid amount divided by the unit price, truncated: paying 30.0
            // at 10.0 for 5 units gives 3 bought and 2 given. A price of 0 makes the quotient
            // infinite or NaN, which the cast turns into Integer.MAX_VALUE or 0.
            int actualBuyNum = (int) (record.getTotalPrice() / price);
            int actualSendNum = drugNum - actualBuyNum;
            buyNum.setText("购买数量:　" + actualBuyNum + drugUnit);
            sendNum.setText("赠送数量:　" + actualSendNum + drugUnit);
            totalPrice.setText("总金额:　" + (drugNum * price) + "￥");
            actualPrice.setText("应付金额:　" + record.getTotalPrice() + "￥");
            break;
        default:
            break;
        }

        title.setText(event.getName());
        app.getLoader().displayImage(event.getListImgUrl(), eventImg, app.getLoaderOption());
        name.setText(drug.getName());
        manufacturer.setText("厂家:" + drug.getManufacturer());
        quantity.setText("规格:" + drug.getQuantity());
        attend.setText("主治:" + drug.getAttend());
    }

    private void initPartakeData() {
        GiveMedicalInputParam param = record.getParam();
        partakeName.setText("姓名:　" + param.getName());
        partakePhone.setText("电话:　" + param.getPhone());
        // The region parts are joined with no separator, and a null part prints as "null".
        area.setText("地区:　" + param.getProvinceName() + param.getCityName() + param.getCountyName());
    }

    private void initListener() {
        submitBtn.setOnClickListener(this);
    }

    private void showWaitDialog(String msg) {
        // Not cancelable by back or outside touch, so the user waits for the callback, where
        // closeWaitDialog is called.
        waitDialog = ProgressDialog.show(this, null, msg);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
    }

    private void closeWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.id_Give_Medical_Detail_Submit:
            getMedicalDialog.show();
            break;
        }
    };

    private class GetMedicalConfirmClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The confirm dialog is dismissed before the wait dialog appears so the two are not
            // stacked.
            getMedicalDialog.dismiss();
            showWaitDialog("领药提交中,请等待...");
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, String> paramstrings = new HashMap<>();
            // Missing preferences are sent as empty strings rather than left out.
            paramstrings.put("loginName", PreferenceUtils.getString("loginName", ""));
            paramstrings.put("loginToken", PreferenceUtils.getString("loginToken", ""));
            paramstrings.put("storeID", PreferenceUtils.getString("storeID", ""));
            paramstrings.put("recodeID", record.getId());
            // All values travel as one JSON string in the single parameter "in0".
            params.put("in0", GetParams.getParamsJSON(paramstrings));
            // The reply is handled by GetMedicalCallback, which is what closes the wait dialog.
            WebServiceUtils.callWebService("http://www.store-service.example/webservices/storeApp", "getDrugById",
                    params, new GetMedicalCallback());
        }
    }

    private class GetMedicalCallback implements WebServiceUtils.WebServiceCallBack {

        @Override
        public void callBack(Object result) {
            // Closed first so every branch below, including the null-result failure, releases the
            // screen.
            closeWaitDialog();
            if (result == null) {
                showToastMessage("领药提交失败,请重新提交!!");
                return;
            }
            JSONObject object = JSONObject.parseObject(result.toString());
            // fastjson's getIntValue yields 0 for an absent key, so a reply without a flag takes
            // the success branch.
            switch (object.getIntValue("flag")) {
            case 0:
                showToastMessage("操作成功!!");
                finish();
                break;
            // Flag 4 hands off to the app's otherLogin handler and closes this screen.
            case 4:
                App.getInstance().otherLogin(GiveMedicalDetailActivity.this);
                finish();
                break;
            // Any other flag keeps the screen open so the user can tap submit and confirm again.
            default:
                showToastMessage("领药提交失败,请重新提交!!");
                break;
            }
        }
    }

    private class GetMedicalCancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            getMedicalDialog.dismiss();
        }
    }

}
