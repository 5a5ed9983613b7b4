package com.prinevel.aitoolbox.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dialogs, number parsing and formatting, and file helpers shared by the screens. Numbers show
 * with US separators ("1,234.5") in every language, and commas are dropped when one is read back.
 */
public class CommonUtils {

	private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

	public static void showOkDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener).show();
	}

	public static void showOkCancelDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/** False for null, blank and the "null" that JSON gives for a missing value. */
	public static boolean stringIsValid(String str) {
		return str != null && !str.trim().isEmpty() && !str.trim().equalsIgnoreCase("null");
	}

	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** The screen's width and height in pixels. */
	public static int[] ScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** The file path behind a file: or MediaStore Uri, or null when it can't be resolved. */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
		} finally {
			cursor.close();
		}
	}

	public static String getFileNameFromUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * Rewrites a number being typed with thousands separators, keeping its sign, its decimal point
	 * and every digit typed after it: "-1234.50" gives "-1,234.50", "12." stays "12.".
	 */
	public static String decimalNumberFromString(String str) {
		String plain = str.replace(",", "");
		if (plain.contains("E")) {
			try {
				plain = new BigDecimal(plain).toPlainString();
			} catch (NumberFormatException e) {
				// left as typed, and filtered below
			}
		}
		String sign = plain.startsWith("-") ? "-" : "";
		int point = plain.indexOf('.');
		String intPart = (point < 0 ? plain : plain.substring(0, point)).replaceAll("[^0-9]", "");
		String result = sign + formatedIntStringFromInput(intPart);
		if (point >= 0) {
			result += "." + plain.substring(point + 1).replaceAll("[^0-9]", "");
		}
		return result;
	}

	/** The value of a number that may hold thousands separators; 0 when there is none. */
	public static double doubleFromString(String str) {
		try {
			return Double.parseDouble(str.replace(",", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** With thousands separators and at most ten decimals, never in exponent form. */
	public static String stringFromDouble(double value) {
		return new DecimalFormat("#,##0.##########", SYMBOLS).format(value);
	}

	/** At most ten decimals, with no separators and never in exponent form. */
	public static String doubleStringWithoutNotation(double value) {
		return new DecimalFormat("0.##########", SYMBOLS).format(value);
	}

	/** "3/16" gives 0.1875; a plain number gives its value. */
	public static double doubleFromFractionString(String str) {
		int slash = str.indexOf('/');
		if (slash < 0) {
			return doubleFromString(str);
		}
		double denominator = doubleFromString(str.substring(slash + 1));
		return denominator == 0 ? 0 : doubleFromString(str.substring(0, slash)) / denominator;
	}

	/** The digits of the input as a whole number with thousands separators: "1234" gives "1,234". */
	public static String formatedIntStringFromInput(String input) {
		String digits = input.replaceAll("[^0-9]", "");
		if (digits.isEmpty()) {
			return "";
		}
		return new DecimalFormat("#,##0", SYMBOLS).format(new BigDecimal(digits));
	}

	public static long longFromString(String str) {
		try {
			return Long.parseLong(str.replace(",", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The whole content of the scroll view, laid out at its width; null before it has a width. */
	public static Bitmap createBitmapFromScrollView(ScrollView scrollView) {
		if (scrollView.getChildCount() == 0 || scrollView.getWidth() == 0) {
			return null;
		}
		View content = scrollView.getChildAt(0);
		content.measure(View.MeasureSpec.makeMeasureSpec(scrollView.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
		if (content.getMeasuredHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(content.getMeasuredWidth(), content.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		content.draw(canvas);
		return bitmap;
	}

	/** Writes the bitmap as a PNG at path, making its folder; false when it can't be written. */
	public static boolean saveBitmapToStorage(Context context, Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String getCurrentTimeWithFormat(String format) {
		return new SimpleDateFormat(format, Locale.US).format(new Date());
	}

	/** Writes a camera frame, already an image file's bytes, to file; null when it can't. */
	public static File saveCameraPreviewDataToFile(byte[] data, File file) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static File getAppDir(Context context) {
		return context.getFilesDir();
	}

	/** The image in the file, cut to rect where one is given. */
	public static Bitmap getBitmapFromFile(String path, Rect rect) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || rect == null) {
			return bitmap;
		}
		Rect crop = new Rect(rect);
		if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
	}
}
