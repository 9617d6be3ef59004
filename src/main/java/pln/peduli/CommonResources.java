package pln.peduli;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import java.io.File;
import java.io.IOException;

public class CommonResources {

    /**
     * The office server's base URL, a setting: the system property peduli.server, else this machine.
     */
    public static String INTERNETSITE = System.getProperty("peduli.server", "http://localhost:8080");

    public static final int REQUEST_PERMISSION = 123;

    /**
     * The SAP units as "code - name": the account screen's unit picker lists them.
     */
    static final String[] UNITS = {
            "000 - Wilayah NTB", "100 - Area Mataram", "101 - Rayon Ampenan", "102 - Rayon Cakra",
            "103 - Rayon Praya", "104 - Rayon Selong", "105 - Rayon Tanjung", "106 - Rayon Pringgabaya",
            "200 - Area Sumbawa", "201 - Rayon Alas", "202 - Rayon Taliwang", "203 - Rayon Empang",
            "204 - Rayon Samawa Rea", "221 - PLTD Labuhan", "300 - Area Bima", "301 - Rayon Dompu",
            "302 - Rayon Woha", "303 - Rayon Sape", "304 - Rayon Bima Kota", "321 - PLTD Bima",
            "322 - PLTD Dompu", "400 - Sektor Lombok", "421 - PLTD Ampenan", "422 - PLTD Paok Motong",
            "423 - PLTU Jeranjang", "500 - APDP Mataram", "600 - UPKK"
    };

    /**
     * The name of an SAP unit code, for example "Rayon Ampenan" for "101"; an unknown code is
     * returned as it is.
     */
    public static String getNamaUnitSAP(String kdunit) {
        for (String unit : UNITS) {
            if (unit.startsWith(kdunit + " - ")) {
                return unit.substring(6);
            }
        }
        return kdunit;
    }

    /**
     * True when the camera and storage may be used; otherwise asks for them and returns false.
     */
    public static boolean checkPermission(Context context) {
        String[] permissions = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_PERMISSION);
                return false;
            }
        }
        return true;
    }

    /**
     * The path of a file with the given name in the app's photo folder, which is created if needed.
     */
    public static String getTempFileString(String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Peduli");
        folder.mkdirs();
        return new File(folder, name).getAbsolutePath();
    }

    /**
     * The clockwise rotation in degrees that the photo's EXIF orientation asks for, 0 when none.
     */
    public static int getExifOrientation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The bitmap turned clockwise by the given degrees, so that it stands upright.
     */
    public static Bitmap rotate(int degrees, Bitmap bitmap) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10dp at density 3.0 gives 30px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
