/*
 * Opens the camera at once, with no layout of its own, and decodes a barcode from the returned
 * picture with ZXing. It stores the text in preferences and hands over to SMNewCommodityActivity.
 * A picture with no readable code reopens the camera, and a cancelled capture finishes the
 * activity.
 */
package com.minelin.qhb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.minelin.qhb.utils.Tools;

/**
 * 扫描条码：用相机拍照，识别条码后保存到 YaoYao/resultString，进入扫码添加商品
 */
public class SaoMiaoActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
				REQUEST_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or an empty result ends the screen instead of decoding, so backing
		// out of the camera does not loop.
		if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
			finish();
			return;
		}
		// Without an output URI, the camera returns only a small thumbnail Bitmap under "data",
		// and that thumbnail is what gets decoded.
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// One ARGB int per pixel, row by row, as RGBLuminanceSource expects; a 160x120 thumbnail
		// gives 19200 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			String code = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
							width, height, pixels)))).getText();
			getSharedPreferences("YaoYao", MODE_PRIVATE).edit()
					.putString("resultString", code).commit();
			startActivity(new Intent(this, SMNewCommodityActivity.class));
			finish();
		} catch (Exception e) {
			// Any decode failure shows a toast and retakes the picture. The activity stays open
			// until a code is read or the user cancels.
			Tools.Show(this, "未能识别条码，请重新扫描");
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
					REQUEST_CAPTURE);
		}
	}
}
