/*
 * Scans a QR code from the camera preview and looks up the matching hand-out record with the store
 * web service. When the preview surface is created, the camera opens and sends each preview frame
 * to onPreviewFrame, which tries to decode it. The first decoded text clears the scanning flag, so
 * later frames are skipped while queryRecord waits for its reply. On success the record goes to
 * the detail screen and this screen closes; on failure resumeScan turns scanning back on after a
 * delay. closeCamera, called from surfaceDestroyed and when opening fails, is the only place the
 * camera is released.
 */
package net.eldazo.ewant_ydd.zhanghao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.List;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.activity.BaseActivity;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.util.GetParams;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.houyanping.util.ReturnMsgUtil;
import net.eldazo.ewant_ydd.houyanping.util.WebServiceUtils;
import net.eldazo.ewant_ydd.zhanghao.bean.GiveMedicalPartakeRecord;

/**
 * 扫描领药二维码.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, View.OnClickListener {

    private Camera camera;
    private ImageView flashBtn;
    private boolean flashOn;
    /**
     * Gate shared by onPreviewFrame, queryRecord's callback and resumeScan: true means the next
     * frame is decoded, false means frames are dropped until a failed lookup's delay has passed.
     */
    private boolean scanning = true;
    /**
     * One reader is reused for every frame and reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
        flashBtn = (ImageView) findViewById(R.id.id_Get_Medical_Flash);
        flashBtn.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.activity_capture;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any failure while opening or configuring the camera goes to the catch below, which
            // releases whatever was opened.
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the camera keeps
            // its default focus mode and the parameters are not rewritten.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // The callback is attached after startPreview, so frames reach onPreviewFrame only
            // once the preview is running.
            camera.setPreviewCallback(this);
        } catch (Exception e) {
            // Releases a partly set up camera and leaves the field null, so flash clicks and stray
            // frames do nothing. The dialog cannot be cancelled, so its button, which finishes the
            // activity, is the only way out.
            closeCamera();
            DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.msg_camera_framework_bug)
                    .setPositiveButton("确定", finishListener).setCancelable(false).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    /**
     * Detaches the frame callback before stopping, so no frame arrives for a released camera, then
     * nulls the field; a second call finds null and does nothing.
     */
    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames keep arriving while a lookup runs; they are dropped here, as are any frames after
        // closeCamera.
        if (!scanning || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole frame as the crop and only its luminance plane, so the code can be
        // anywhere in the preview; no rotation is applied.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Cleared before the lookup starts, so the following frames do not decode and query
            // the same code again.
            scanning = false;
            queryRecord(text);
        } catch (ReaderException e) {
            // 本帧没有二维码
        } finally {
            // Runs after both a hit and a miss, so reader state left by this frame does not carry
            // into the next decode.
            reader.reset();
        }
    }

    /**
     * Sends the stored login name, token and store id, with the scanned text as recodeID, packed
     * into the single in0 argument. It then acts on the numeric flag in the reply: 0 opens the
     * detail screen, 4 hands over to the app's other-login handling, and anything else shows the
     * matching message and resumes scanning.
     */
    private void queryRecord(String recordId) {
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> paramstrings = new HashMap<String, String>();
        paramstrings.put("loginName", PreferenceUtils.getString("loginName", ""));
        paramstrings.put("loginToken", PreferenceUtils.getString("loginToken", ""));
        paramstrings.put("storeID", PreferenceUtils.getString("storeID", ""));
        paramstrings.put("recodeID", recordId);
        params.put("in0", GetParams.getParamsJSON(paramstrings));
        WebServiceUtils.callWebService("http://www.store-service.example/webservices/storeApp", "getPartakeRecord",
                params, new WebServiceUtils.WebServiceCallBack() {
                    @Override
                    public void callBack(Object result) {
                        // A null result is treated as no connection; scanning resumes so the
                        // screen is not left stuck.
                        if (result == null) {
                            showToastMessage("连接服务器失败,请重试");
                            resumeScan();
                            return;
                        }
                        JSONObject jo = JSONObject.parseObject(result.toString());
                        switch (jo.getIntValue("flag")) {
                        case 0:
                            Intent intent = new Intent(CaptureActivity.this, GiveMedicalDetailActivity.class);
                            // The record is built from the reply's data object and passed as a
                            // Parcelable extra named data.
                            intent.putExtra("data", new GiveMedicalPartakeRecord(jo.getJSONObject("data")));
                            startActivity(intent);
                            finish();
                            break;
                        case 4:
                            App.getInstance().otherLogin(CaptureActivity.this);
                            finish();
                            break;
                        default:
                            showToastMessage(ReturnMsgUtil.getReturnMsg(jo.getIntValue("flag")));
                            resumeScan();
                            break;
                        }
                    }
                });
    }

    /**
     * 稍后再继续扫描, 免得同一个码立刻又被查询.
     */
    private void resumeScan() {
        // The view's handler serves only as a timer: scanning stays false for 1500 ms, so frames
        // in that window are ignored.
        flashBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanning = true;
            }
        }, 1500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.id_Get_Medical_Flash:
            // Without an open camera the click is ignored and flashOn keeps its value, so it stays
            // in step with the torch.
            if (camera == null) {
                return;
            }
            // Each click flips the torch on or off and swaps the button image to match; the state
            // lives only in flashOn and is never read back from the camera.
            flashOn = !flashOn;
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            flashBtn.setImageResource(flashOn ? R.drawable.flash_open : R.drawable.flash_default);
            break;
        }
    }
}
