/*
 * Callers first call pick, and when the chooser result comes back with a Uri, they pass it to
 * upLoad. upLoad posts the picture from a new thread, where post and readAll do all the I/O and
 * Gson parses the reply. The outcome is then handed through a main-looper Handler, so the dialog,
 * the toast and the listener all run on the main thread.
 */
package com.welvivel.bangmamatao.shaiwu.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jack.lib.net.RequestInformation;
import com.jack.utils.Trace;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.shaiwu.add.entity.GetURLParentEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one chosen picture as multipart/form-data (part "file") on a worker thread; the reply,
 * a GetURLParentEntity, gives the stored picture's URL in info.url. While it runs the activity's
 * progress dialog shows; a failure is shown as a toast, a success goes to the listener on the main
 * thread. Like RequestInformation, the server setting replaces the placeholder host.
 */
public class UpLoadPictureTask {

	private static final String UPLOAD_PATH = "/upload";
	/**
	 * Used when the server property is unset or empty.
	 */
	private static final String HOST = "http://api.shop.example";

	public interface OnUpLoadListener {
		void onUpLoaded(String url);
	}

	/** Opens the picture chooser; the choice comes back to the activity's onActivityResult. */
	public static void pick(Activity activity, int requestCode) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(pick, "选择图片"), requestCode);
	}

	public static void upLoad(final BaseFragmentActivity activity, final Uri uri, final OnUpLoadListener listener) {
		final Context appContext = activity.getApplicationContext();
		activity.showProgressDialog("正在上传图片...");
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetURLParentEntity entity = null;
				try {
					// When the resolver knows no type, image/jpeg is sent.
					String type = appContext.getContentResolver().getType(uri);
					// The whole picture is read into memory before it is sent.
					byte[] picture = readAll(appContext.getContentResolver().openInputStream(uri));
					entity = new Gson().fromJson(post(picture, type != null ? type : "image/jpeg"),
							GetURLParentEntity.class);
				} catch (Exception e) {
					Trace.d("upload failed: " + e);
				}
				final GetURLParentEntity reply = entity;
				handler.post(new Runnable() {
					@Override
					public void run() {
						activity.cancelProgressDialog();
						// Success needs stat 200 and a non-null info.url. Otherwise the server's
						// msg is shown, or the generic text when it has none.
						if (reply != null && reply.getStat() == 200 && reply.getInfo() != null
								&& reply.getInfo().getUrl() != null) {
							listener.onUpLoaded(reply.getInfo().getUrl());
						} else {
							Utils.showMessage(reply != null && reply.getMsg() != null ? reply.getMsg()
									: Utils.trans(R.string.get_info_fail));
						}
					}
				});
			}
		}, "UpLoadPictureTask").start();
	}

	private static String post(byte[] picture, String type) throws IOException {
		String server = System.getProperty(RequestInformation.SERVER_PROPERTY);
		// Trailing slashes are stripped so the path joins with exactly one; a setting ending in
		// "//" loses both.
		String host = server != null && server.length() > 0 ? server.replaceAll("/+$", "") : HOST;
		// The boundary carries the current time in milliseconds, so it changes from call to call.
		String boundary = "----upload" + System.currentTimeMillis();
		// Only the file name's extension depends on the type: "image/png" gives png, and any other
		// type, such as "image/gif", gives jpg.
		String extension = type.endsWith("png") ? "png" : "jpg";
		HttpURLConnection connection = (HttpURLConnection) new URL(host + UPLOAD_PATH).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"picture."
						+ extension + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
				out.write(picture);
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// Codes of 400 and above read the error stream, so an error body still reaches Gson
			// and can supply msg.
			int code = connection.getResponseCode();
			return new String(readAll(code < 400 ? connection.getInputStream() : connection.getErrorStream()), "UTF-8");
		} finally {
			// disconnect runs even when writing or reading throws.
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Reads in 8192-byte chunks until the end of the stream; the finally block closes the
			// stream whether or not reading throws.
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
