package pl.dallefen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

/**
 * Helpers shared by the screens, the database code and the update.
 */
public class Util {
    private static final String TAG = Util.class.getCanonicalName();

    /**
     * Saved file types: icons and photos are kept in folders of their own.
     */
    private static final String[] SAVE_FOLDERS = { "icons", "photos" };

    public static boolean isUpdateServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // MAX_VALUE asks for every running service. Matching is by class name only.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Large and extra large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // The mask leaves only the size bits. Sizes are ordered, so LARGE and XLARGE both pass the
        // >= test.
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * @throws IOException when there is no asset under that path
     */
    public static Bitmap loadBitmapFromAssets(Context context, String path) throws IOException {
        // A null path is reported as a missing file, so callers' IOException fallback still runs.
        if (path == null) {
            throw new FileNotFoundException("No asset path");
        }
        InputStream inputStream = context.getAssets().open(path);
        try {
            // decodeStream gives null when the asset isn't a decodable image.
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Copy of the bitmap with its corners rounded by the given radius in pixels.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        // The rounded shape must be drawn first. SRC_IN then keeps the bitmap's pixels only where
        // that shape was drawn.
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Drops every img tag and keeps the rest of the HTML.
     */
    public static String removeImgTags(String html) {
        // Case-insensitive, from "<img" to the first ">": "a<IMG src=x>b" gives "ab". A null html
        // throws.
        return html.replaceAll("(?i)<img[^>]*>", "");
    }

    public static PackageInfo getApplicationPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String getStringByInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        copy(inputStream, outputStream);
        // The bytes are decoded as UTF-8 whatever the server declares.
        return outputStream.toString("UTF-8");
    }

    /**
     * "12.json" gives 12.
     */
    public static int getVersionFromFileName(String fileName) {
        // Only the text before the first dot counts: "1.2.json" gives 1. A name without a dot
        // throws StringIndexOutOfBoundsException.
        return Integer.parseInt(fileName.substring(0, fileName.indexOf('.')));
    }

    /**
     * The address with each non-ASCII character percent-encoded as UTF-8.
     */
    public static String getPhotoUrlUTF8(String url) throws UnsupportedEncodingException {
        StringBuilder encoded = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            // Negative bytes are the parts of multi-byte UTF-8 sequences; ASCII, spaces included,
            // is kept as it is. "ó" gives "%C3%B3".
            if (b >= 0) {
                encoded.append((char) b);
            } else {
                // & 0xFF turns the signed byte into 0..255, e.g. -61 into C3.
                encoded.append(String.format("%%%02X", b & 0xFF));
            }
        }
        return encoded.toString();
    }

    /**
     * Downloads the address into the app's own files, type 0 as an icon and 1 as a photo.
     *
     * @return the saved file's path in slot 0, or null when nothing could be downloaded
     */
    public static String[] saveFile(String url, String fileName, String extension, int type, Context context) {
        // A type other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        File folder = new File(context.getFilesDir(), SAVE_FOLDERS[type]);
        File file = new File(folder, fileName + extension);
        try {
            // Opened before mkdirs, so an address that can't be reached leaves no folder behind.
            InputStream inputStream = new URL(url).openStream();
            folder.mkdirs();
            copy(inputStream, new FileOutputStream(file));
        } catch (IOException e) {
            Log.e(TAG, "Problem with saving " + url + ": " + e.getMessage());
            return null;
        }
        // The path is in a one-element array.
        return new String[] { file.getAbsolutePath() };
    }

    /**
     * Closes both streams, also when reading or writing fails.
     */
    private static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }
}
