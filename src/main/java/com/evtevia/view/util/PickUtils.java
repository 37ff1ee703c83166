/*
 * Starts the camera, gallery and crop activities for results and leaves the caller's
 * onActivityResult to match the request codes and chain the steps. The photos travel as fixed
 * files in external storage, not as data in the result intents. rotatePhotoAndSave turns a saved
 * photo upright in place. The screen helpers read the default display's metrics and the
 * framework's status bar dimension.
 */
package com.evtevia.view.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Avatar photo flow and screen sizes. The camera result comes back with request code 168, the
 * gallery pick with 169 and the crop with 170; the camera writes to pickPicture and the crop to
 * tempPicture, both as file:// URIs.
 */
public final class PickUtils {

    /**
     * The caller's onActivityResult compares against these codes, so they must differ from each
     * other and from any other request codes that activity uses.
     */
    public static final int CAMERA_WITH_DATA = 168;
    public static final int PHOTO_PICKED_WITH_DATA = 169;
    public static final int PHOTO_CROP_WITH_DATA = 170;

    /** Path of the photo the camera takes. */
    public static String pickPicture = new File(Environment.getExternalStorageDirectory(), "pickPicture.jpg").getPath();
    /** The cropped file that is uploaded. */
    public static File tempPicture = new File(Environment.getExternalStorageDirectory(), "tempPicture.jpg");

    private PickUtils() {
    }

    public static void doTakePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera save the full-size photo at pickPicture, so the result
        // intent carries no image and the file is read afterwards.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pickPicture)));
        activity.startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    public static void doPickPhotoFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in shared external storage; the chosen item's URI comes back
        // as the result's data.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    /** Square crop of uri, written to tempPicture rather than returned as data. */
    public static void doCropPhoto(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The output is 300 by 300 pixels, which agrees with the 1:1 aspect ratio above.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPicture));
        // The crop activity receives the format as its enum name, the string "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, PHOTO_CROP_WITH_DATA);
    }

    /**
     * Turns the photo at path upright by its EXIF orientation and writes it back to the same
     * path; a photo without rotation is left untouched.
     */
    public static void rotatePhotoAndSave(String path, Activity activity) {
        try {
            // A file without an orientation tag reads as ORIENTATION_NORMAL, so degree stays 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int degree = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
            // Mirrored orientations such as the FLIP and TRANSPOSE values also leave degree at 0
            // and return here.
            if (degree == 0) {
                return;
            }
            // Decodes the whole image at full size; createBitmap then returns a new bitmap whose
            // width and height are swapped for 90 and 270 degrees.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream out = new FileOutputStream(path);
            // Overwrites the source at full JPEG quality; the re-encoded file has no EXIF
            // orientation, so a second call stops at degree 0.
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            // A decode, EXIF or write error is only printed, and the file stays as far as the
            // steps got.
            e.printStackTrace();
        }
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm with the default display's size in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /** Height of the status bar in pixels, 0 when the platform does not define it. */
    public static int getScreenBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
