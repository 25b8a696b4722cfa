/*
 * Drives the hand-out flow end to end against the local store service. A QR code is painted into a
 * camera frame, the scanner looks up the record, and the detail screen shows it and submits the
 * hand-out. The tests cover the detail texts, the amounts for three kinds of offer, an unknown
 * code, a cancelled confirmation and a refused submit.
 */
package net.eldazo.ewant_ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.concurrent.Callable;

import net.eldazo.ewant_ydd.houyanping.activity.HomePageActivity;
import net.eldazo.ewant_ydd.zhanghao.activity.CaptureActivity;
import net.eldazo.ewant_ydd.zhanghao.activity.GiveMedicalDetailActivity;
import net.eldazo.ewant_ydd.zhanghao.widget.dialog.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class FreeMedicineTest extends StoreTestCase {

	/**
	 * Robolectric creates no real surface, so the callbacks registered on the fake holder are
	 * called by hand; this opens the camera as on a device.
	 */
	private CaptureActivity openScanner() {
		CaptureActivity capture = Robolectric.setupActivity(CaptureActivity.class);
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return capture;
	}

	/** Hands the camera a preview frame (NV21) showing a QR code of the text. */
	private void showCode(CaptureActivity capture, String text) throws Exception {
		// Reads the activity's private camera field to learn the preview size the scanner will
		// use.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// An NV21 frame is the full-size luminance plane followed by half as many bytes of colour,
		// and the scanner reads only the first plane. Filling with 255 gives a white background.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (code.get(x, y)) {
					// Centres the 300×300 code: in a 640×480 preview its top-left module lands at
					// row 90, column 170. The preview must be at least 300 each way or the index
					// goes out of range.
					frame[(y + (size.height - 300) / 2) * size.width + x + (size.width - 300) / 2] = 0;
				}
			}
		}
		// Delivers the frame straight to the scanner's onPreviewFrame.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	private GiveMedicalDetailActivity scan(String text) throws Exception {
		final CaptureActivity capture = openScanner();
		showCode(capture, text);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The scanner finishes itself only after a successful lookup has started the
				// detail screen.
				return capture.isFinishing();
			}
		});
		Intent next = shadowOf(capture).getNextStartedActivity();
		// The started intent carries the record, so the detail screen is built from it the same
		// way the app builds it.
		return Robolectric.buildActivity(GiveMedicalDetailActivity.class, next).setup().get();
	}

	private static String text(GiveMedicalDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private static String rows(GiveMedicalDetailActivity detail) {
		return text(detail, R.id.id_Give_Medical_Detail_Modality) + "|" + text(detail, R.id.id_Give_Medical_Detail_BuyNum)
				+ "|" + text(detail, R.id.id_Give_Medical_Detail_SendNum) + "|" + text(detail, R.id.id_Give_Medical_Detail_TotalPrice)
				+ "|" + text(detail, R.id.id_Give_Medical_Detail_ActualPrice);
	}

	@Test
	public void scannedCodeOpensTheRecordAndHandsTheMedicineOut() throws Exception {
		loggedIn("clerk");
		CaptureActivity capture = openScanner();
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		ImageView flash = (ImageView) capture.findViewById(R.id.id_Get_Medical_Flash);
		// The first click turns the torch on and swaps the icon; the second turns it off.
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals(R.drawable.flash_open, shadowOf(flash.getDrawable()).getCreatedFromResId());
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

		final GiveMedicalDetailActivity detail = scan("R1001");
		assertEquals("感冒灵免费送", text(detail, R.id.title));
		assertEquals("999感冒灵颗粒|厂家:华润三九医药股份有限公司|规格:10g*9袋|主治:感冒引起的头痛、发热、鼻塞",
				text(detail, R.id.id_Item_Give_Medical_List_Name) + "|" + text(detail, R.id.id_Item_Give_Medical_List_Manufacturer)
						+ "|" + text(detail, R.id.id_Item_Give_Medical_List_Quantity) + "|" + text(detail, R.id.id_Item_Give_Medical_List_Attend));
		assertEquals("姓名:　吴女士|电话:　13800000001|地区:　北京市北京市东城区", text(detail, R.id.id_Give_Medical_Detail_Partake_Name)
				+ "|" + text(detail, R.id.id_Give_Medical_Detail_Partake_Phone) + "|" + text(detail, R.id.id_Give_Medical_Detail_Area));
		assertEquals("15.5￥", text(detail, R.id.id_Give_Medical_Detail_UnitPrice));
		// The product image loads asynchronously, so the test waits for it before going on.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) detail.findViewById(R.id.id_Item_Give_Medical_List_Img)).getDrawable() != null;
			}
		});
		// This section stays hidden before the hand-out.
		assertEquals(View.GONE, detail.findViewById(R.id.id_Give_Medical_Detail_HaveRL).getVisibility());

		detail.findViewById(R.id.id_Give_Medical_Detail_Submit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyDialog);
		assertEquals("您确定要领药吗?", ((TextView) dialog.findViewById(R.id.id_Dialog_Title)).getText().toString());
		// Confirming submits the hand-out; the screen finishes once the service accepts it.
		dialog.findViewById(R.id.id_Dialog_Positive_Btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("操作成功!!", ShadowToast.getTextOfLatestToast());
		// The service records the hand-out as status 5 on the first stored record.
		assertEquals(5, server.state.getJSONArray("records").getJSONObject(0).getIntValue("status"));

		GiveMedicalDetailActivity again = scan("R1001");
		// A second scan of the handed-out record shows the section and hides the submit button.
		assertEquals(View.VISIBLE, again.findViewById(R.id.id_Give_Medical_Detail_HaveRL).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.id_Give_Medical_Detail_Submit).getVisibility());

		// last: the home page's pull-refresh keeps the main looper from ever idling
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		home.slideMenu.findViewById(R.id.id_Get_Medical).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void amountsOfTheThreeModalities() throws Exception {
		loggedIn("clerk");
		// Free offer: 2 boxes at 15.5 make a total of 31.0, with nothing to pay. Twenty percent
		// off: a total of 50.0 for 2 boxes leaves 40.0 to pay. Buy two get one: three bottles
		// total 60.0, so at 20.0 each the two bought cost 40.0.
		assertEquals("免费赠送2盒|购买数量:　0盒|赠送数量:　2盒|总金额:　31.0￥|应付金额:　0￥", rows(scan("R1001")));
		assertEquals("买药打8折|购买数量:　2盒|赠送数量:　0盒|总金额:　50.0￥|应付金额:　40.0￥", rows(scan("R1002")));
		assertEquals("买2瓶送1瓶|购买数量:　2瓶|赠送数量:　1瓶|总金额:　60.0￥|应付金额:　40.0￥", rows(scan("R1003")));
	}

	@Test
	public void unknownCodeCancelAndRefusedHandOut() throws Exception {
		loggedIn("clerk");
		final CaptureActivity capture = openScanner();
		// An unknown code gets a non-zero flag, so a message is shown and the scanner stays open.
		showCode(capture, "R9999");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "系统异常，请重试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(capture.isFinishing());
		ShadowToast.reset();
		// After a failed lookup, frames are ignored for 1500 ms, so the code is shown again on
		// each poll until one frame gets through.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				showCode(capture, "R1002");
				return capture.isFinishing();
			}
		});

		final GiveMedicalDetailActivity detail = Robolectric
				.buildActivity(GiveMedicalDetailActivity.class, shadowOf(capture).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.id_Give_Medical_Detail_Submit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling only dismisses the dialog; nothing is sent.
		dialog.findViewById(R.id.id_Dialog_Negative_Btn).performClick();
		assertFalse(dialog.isShowing());

		// handed out at another counter meanwhile: the service refuses
		server.state.getJSONArray("records").getJSONObject(1).put("status", 5);
		detail.findViewById(R.id.id_Give_Medical_Detail_Submit).performClick();
		dialog.findViewById(R.id.id_Dialog_Positive_Btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "领药提交失败,请重新提交!!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused submit keeps the detail screen open for another try.
		assertFalse(detail.isFinishing());
	}
}
