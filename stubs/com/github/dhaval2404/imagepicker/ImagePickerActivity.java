// Stand-in for the ImagePicker library (com.github.dhaval2404:imagepicker), written for this
// project from its callers; not the library's code.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * No UI of its own: lets the user pick an image with the system picker, then crops and compresses
 * it into a new JPEG file under getCacheDir()/image_picker/ and returns that file's path.
 */
public class ImagePickerActivity extends Activity {

    private static final int PICK_REQUEST = 1;
    /** Decoded images are scaled down to at most this many pixels on their longer side. */
    private static final int MAX_DIMENSION = 2048;
    private static final int MIN_DIMENSION = 64;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the pick is open: its result still comes to this activity.
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, PICK_REQUEST);
        } catch (ActivityNotFoundException e) {
            finishWithError("No app found to pick an image");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST) {
            return;
        }
        Uri uri = data != null ? data.getData() : null;
        if (resultCode != RESULT_OK || uri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File file = process(uri);
            Intent result = new Intent();
            result.putExtra(ImagePicker.EXTRA_FILE_PATH, file.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException | RuntimeException e) {
            finishWithError(e.getMessage() != null ? e.getMessage() : "Failed to read the image");
        }
    }

    private void finishWithError(String message) {
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_ERROR, message);
        setResult(ImagePicker.RESULT_ERROR, result);
        finish();
    }

    private File process(Uri uri) throws IOException {
        Intent intent = getIntent();
        float cropX = intent.getFloatExtra(ImagePicker.EXTRA_CROP_X, 0f);
        float cropY = intent.getFloatExtra(ImagePicker.EXTRA_CROP_Y, 0f);
        int maxSizeKb = intent.getIntExtra(ImagePicker.EXTRA_MAX_SIZE_KB, 0);

        Bitmap bitmap = decode(uri);
        if (cropX > 0f && cropY > 0f) {
            bitmap = centreCrop(bitmap, cropX / cropY);
        }
        byte[] jpeg = compress(bitmap, maxSizeKb);

        File dir = new File(getCacheDir(), "image_picker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = File.createTempFile("IMG_", ".jpg", dir);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        }
        return file;
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("The picked file is not a readable image");
        }
        int sampleSize = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        while (longer / (sampleSize * 2) >= MAX_DIMENSION) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = open(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            throw new IOException("The picked file is not a readable image");
        }
        return bitmap;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    /** The largest centred part of bitmap whose width / height is ratio. */
    private static Bitmap centreCrop(Bitmap bitmap, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if ((float) width / height > ratio) {
            cropWidth = Math.max(1, Math.round(height * ratio));
        } else {
            cropHeight = Math.max(1, Math.round(width / ratio));
        }
        if (cropWidth == width && cropHeight == height) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
    }

    /**
     * JPEG bytes of bitmap, at most maxSizeKb kilobytes when maxSizeKb is positive: the quality
     * is lowered first, then the image is scaled down if the lowest quality is still too large.
     */
    private static byte[] compress(Bitmap bitmap, int maxSizeKb) {
        long limit = maxSizeKb * 1024L;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap current = bitmap;
        while (true) {
            for (int quality = 95; quality > 0; quality -= 10) {
                out.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (limit <= 0 || out.size() <= limit) {
                    return out.toByteArray();
                }
            }
            int width = Math.round(current.getWidth() * 0.75f);
            int height = Math.round(current.getHeight() * 0.75f);
            if (Math.min(width, height) < MIN_DIMENSION) {
                // As small as it sensibly gets; keep the smallest result.
                return out.toByteArray();
            }
            current = Bitmap.createScaledBitmap(current, width, height, true);
        }
    }
}
