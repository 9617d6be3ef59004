/*
 * Unit checks of small helpers that need no server: file-name splitting, label lookups for unknown
 * codes, EXIF-based rotation, the camera and storage permission check, and the adapter's clear and
 * reset.
 */
package pln.peduli;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void fileNameKeepsInnerDotsAndDropsFolders() {
        // With '/' as the separator and '.' as the extension mark, the name is the text between
        // the last slash and the last dot. So IMG.2026.jpg splits into IMG.2026 and jpg.
        Filename url = new Filename("http://localhost:8080/peduli/public/foto/IMG.2026.jpg", '/', '.');
        assertEquals("IMG.2026|jpg", url.filename() + "|" + url.extension());
    }

    @Test
    public void unknownCodesGiveNoLabelAndAnUnknownUnitStaysItsCode() {
        Album album = new Album();
        album.setKdPemilik("44");
        album.setKdPengelola("990");
        album.setIdbidang("9");
        // Codes missing from the known tables give empty labels, while an unknown unit code is
        // returned as the code itself.
        assertEquals("", album.getKetRayon());
        assertEquals("", album.getKetBidang());
        assertEquals("999", CommonResources.getNamaUnitSAP("999"));
    }

    @Test
    public void exifOrientationTurnsThePhotoUpright() throws Exception {
        File photo = AppTest.photo("miring.jpg", 30, 20);
        // A freshly written JPEG has no orientation tag, which reads as 0 degrees.
        assertEquals(0, CommonResources.getExifOrientation(photo.getPath()));
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // A ROTATE_90 tag reads as 90, and rotating a 30x20 bitmap by 90 swaps its sides to 20x30.
        assertEquals(90, CommonResources.getExifOrientation(photo.getPath()));
        Bitmap upright = CommonResources.rotate(90, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        assertEquals("20x30", upright.getWidth() + "x" + upright.getHeight());
    }

    @Test
    public void cameraAndStorageAreAskedForUntilGranted() {
        // The lifecycle is not run, so the only permission request recorded is the one
        // checkPermission makes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Without the grants the check returns false and requests camera and storage, in that
        // order. Once both are granted it returns true.
        assertFalse(CommonResources.checkPermission(activity));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(CommonResources.checkPermission(activity));
    }

    @Test
    public void resetDataBringsBackTheRowsThatClearDataRemoved() {
        AlbumsAdapter adapter = new AlbumsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<Album>(Arrays.asList(new Album(), new Album())));
        // resetData brings back both rows after clearData, so clearing does not lose the list the
        // adapter was given.
        adapter.clearData();
        assertEquals(0, adapter.getItemCount());
        adapter.resetData();
        assertEquals(2, adapter.getItemCount());
    }
}
