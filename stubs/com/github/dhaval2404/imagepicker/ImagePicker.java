// Stand-in for the ImagePicker library (com.github.dhaval2404:imagepicker), written for this
// project from its callers; not the library's code.
package com.github.dhaval2404.imagepicker;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Starts {@link ImagePickerActivity} for a fragment; the picked image comes back to the fragment's
 * onActivityResult under {@link #REQUEST_CODE}, and {@link #getFile(Intent)} reads it.
 */
public final class ImagePicker {

    public static final int REQUEST_CODE = 2404;

    /** Result code for a pick that failed; neither RESULT_OK nor RESULT_CANCELED. */
    public static final int RESULT_ERROR = 64;

    static final String EXTRA_CROP_X = "extra.crop_x";
    static final String EXTRA_CROP_Y = "extra.crop_y";
    static final String EXTRA_MAX_SIZE_KB = "extra.max_size_kb";
    static final String EXTRA_FILE_PATH = "extra.file_path";
    static final String EXTRA_ERROR = "extra.error";

    private ImagePicker() {
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    /** The picked image file from a RESULT_OK result, or null when there is none. */
    @Nullable
    public static File getFile(@Nullable Intent data) {
        if (data == null) {
            return null;
        }
        String path = data.getStringExtra(EXTRA_FILE_PATH);
        return path != null ? new File(path) : null;
    }

    public static final class Builder {

        private final Fragment fragment;
        private float cropX;
        private float cropY;
        private int maxSizeKb;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /** Centre-crops the picked image to the aspect ratio x:y. */
        public Builder crop(float x, float y) {
            this.cropX = x;
            this.cropY = y;
            return this;
        }

        /** Compresses the picked image to at most maxSizeKb kilobytes. */
        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        @SuppressWarnings("deprecation")
        public void start() {
            Intent intent = new Intent(fragment.requireContext(), ImagePickerActivity.class);
            intent.putExtra(EXTRA_CROP_X, cropX);
            intent.putExtra(EXTRA_CROP_Y, cropY);
            intent.putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb);
            fragment.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
