/*
 * Lets the user replace the profile picture with a camera shot or a gallery image. A button starts
 * the camera or the gallery for a result. onActivityResult writes the returned image to one cache
 * file and passes it to My_Modify_Biz for upload. The reply arrives on handler, which finishes the
 * screen on success.
 */
package com.ixrazo.gardedor.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.ixrazo.gardedor.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 修改头像：拍照或从相册选一张，上传到 user/updateInfo
 */
public class Activity_My_ModifyIcon extends Activity implements View.OnClickListener {
	private static final int TAKE_PICTURE = 1;
	private static final int PICK_PICTURE = 2;
	private String uid;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Acts only on what 1, the first of the two codes passed to modifyUserIcon; other
			// messages are dropped.
			if (msg.what != 1) {
				return;
			}
			try {
				JSONObject object = new JSONObject(msg.getData().getString("ok"));
				// A ret of "0" is success; otherwise the server's msg is shown and the screen
				// stays open for another try.
				if ("0".equals(object.optString("ret"))) {
					Toast.makeText(Activity_My_ModifyIcon.this, "头像已修改", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(Activity_My_ModifyIcon.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_icon);
		uid = getSharedPreferences("hx_info", MODE_PRIVATE).getString("uid", "");
		findViewById(R.id.btn_take_picture).setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_picture:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
			break;
		case R.id.btn_picture:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					PICK_PICTURE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without an intent, uploads nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The same cache file is overwritten on each pick, so only the latest image exists.
		File file = new File(getCacheDir(), "avatar.jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// The camera result carries a small bitmap in the data extra, which is re-encoded
				// as JPEG at quality 90. A gallery pick gives a content URI whose bytes are copied
				// unchanged in 8 KB chunks.
				if (requestCode == TAKE_PICTURE) {
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				} else {
					InputStream in = getContentResolver().openInputStream(data.getData());
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					in.close();
				}
			} finally {
				// Closed in finally so the file handle is released even when reading the image
				// fails.
				out.close();
			}
		} catch (IOException e) {
			// On any read or write failure the user is told and no upload happens.
			Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		My_Modify_Biz.modifyUserIcon(this, "avatar", file, 1, 2, uid, handler);
	}
}
