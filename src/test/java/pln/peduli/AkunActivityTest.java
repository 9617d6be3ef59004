/*
 * Drives the account screen against the local server: the profile fields, the upload counts and
 * the grid filters they control, changing the unit, and taking an avatar with the camera. Each
 * test signs in first, so the screen finds both a session and an account row. It then seeds photos
 * on the server or as pending local rows, builds the activity, and waits on the main looper for
 * the server replies before it asserts.
 */
package pln.peduli;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class AkunActivityTest extends AppTest {

    private AkunActivity akun;

    /**
     * Reads the text of a TextView on the account screen, so it is only valid once akun has been
     * built.
     */
    private String text(int id) {
        return ((TextView) akun.findViewById(id)).getText().toString();
    }

    @Test
    public void profileGridCountsFilterAndRefresh() throws Exception {
        signIn("budi", "rahasia");
        FileUploader avatar = form("upload_avatar", "usn", "budi");
        avatar.addFilePart("uploaded_file[]", photo("avatar.jpg", 16, 16));
        avatar.finish();
        // A second user signs in from another device and uploads one photo, which must not appear
        // in the signed-in user's grid or counts.
        post("login", "usn", "sari", "pwd", "sari123", "deviceid", "hp-sari");
        upload("hp-sari", photo("lain.jpg", 32, 32), "01-12-2026 09:00:00", "Bukan punya Budi");
        // Two server uploads and one pending local row give the counts asserted below: 3 posts in
        // total, made up of 2 uploaded and 1 not yet uploaded.
        upload(DEVICE, photo("satu.jpg", 32, 32), "02-12-2026 09:00:00", "Satu");
        upload(DEVICE, photo("dua.jpg", 32, 32), "03-12-2026 09:00:00", "Dua");
        pending(photo("tiga.jpg", 32, 32), "Tiga");

        akun = Robolectric.buildActivity(AkunActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) akun.findViewById(R.id.recycler_view);
        // Three rows means the two server photos plus the local pending one, and not the other
        // user's photo.
        await(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Budi Santoso|8506001Z|budi.santoso@pln.co.id|PT PLN (Persero) Rayon Ampenan",
                text(R.id.tv_nama) + "|" + text(R.id.tv_nip) + "|" + text(R.id.tv_email) + "|" + text(R.id.tv_unit));
        assertEquals("3|2|1", text(R.id.tv_post) + "|" + text(R.id.tv_supload) + "|" + text(R.id.tv_bupload));
        // With rows present, the empty-list text stays hidden.
        assertEquals(View.INVISIBLE, akun.findViewById(R.id.tv_ketkosong).getVisibility());
        await(() -> "budi.jpg".equals(first(DataProvider.AKUN_CONTENT_URI, "avatar")));

        // The count boxes work as filters. The box showing 1 leaves 1 row, the box showing 2
        // leaves 2 rows, and the total box restores all 3.
        akun.findViewById(R.id.lay_bupload).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        akun.findViewById(R.id.lay_supload).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        akun.findViewById(R.id.lay_post).performClick();
        assertEquals(3, grid.getAdapter().getItemCount());

        // A refresh reloads the list, and the wait checks that it is rebuilt to the same size.
        pull((SwipeRefreshLayout) akun.findViewById(R.id.swipeRefreshLayout));
        await(() -> grid.getAdapter().getItemCount() == 3 && text(R.id.tv_supload).equals("2"));
        // The sleep and the extra idle let any late reply arrive, so the final count would catch
        // rows that were appended twice.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getItemCount());

        // Tapping a thumbnail opens the photo detail screen.
        row(grid, 0).findViewById(R.id.thumbnail).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(akun).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unitChangeReachesServerAccountRowAndLabel() throws Exception {
        // This user's server account has a different unit from the first user's, and the user has
        // one uploaded photo.
        signIn("sari", "sari123");
        upload(DEVICE, photo("sari.jpg", 32, 32), "01-12-2026 09:00:00", "Milik Sari");
        akun = Robolectric.buildActivity(AkunActivity.class).setup().get();
        // This is asserted without any wait, so the label is filled from the local account row
        // during setup, before any server reply.
        assertEquals("PT PLN (Persero) Area Sumbawa", text(R.id.tv_unit));
        // Only the server's photo: the "empty" text goes once its reply is in.
        await(() -> akun.findViewById(R.id.tv_ketkosong).getVisibility() == View.INVISIBLE);

        // Tapping the unit label opens a list dialog, and choosing an entry saves the new unit.
        akun.findViewById(R.id.tv_unit).performClick();
        choose("101 - Rayon Ampenan");
        await(() -> "PT PLN (Persero) Rayon Ampenan".equals(text(R.id.tv_unit)));
        // The new unit must reach both the local account row and the server, and a fresh login
        // reply reports the server's value.
        assertEquals("101", first(DataProvider.AKUN_CONTENT_URI, "kdunit"));
        assertEquals("101", new JSONObject(post("login", "usn", "sari", "pwd", "sari123", "deviceid", DEVICE)).getString("KDUNIT"));
    }

    @Test
    public void avatarFromCameraIsResizedUploadedAndStored() throws Exception {
        signIn("budi", "rahasia");
        // Granting camera and storage up front makes the permission check pass, so tapping the
        // avatar goes straight to the source choice.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        akun = Robolectric.buildActivity(AkunActivity.class).setup().get();
        // This user has no photos yet, so the empty text is shown.
        assertEquals(View.VISIBLE, akun.findViewById(R.id.tv_ketkosong).getVisibility());

        akun.findViewById(R.id.imgPreview).performClick();
        choose("Foto");
        // The camera intent names its output file, and the test writes a 600x900 JPEG there as a
        // camera would.
        ShadowActivity.IntentForResult camera = shadowOf(akun).getNextStartedActivityForResult();
        File taken = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        jpeg(taken, 600, 900);
        // Delivering RESULT_OK starts the resize and upload.
        shadowOf(akun).receiveResult(camera.intent, Activity.RESULT_OK, null);

        await(() -> "budi.jpg".equals(first(DataProvider.AKUN_CONTENT_URI, "avatar")));
        assertEquals("budi.jpg", get("getAvatar/budi"));
        // The file the camera wrote is deleted once it has been handled.
        assertFalse(taken.exists());
        BufferedImage stored = ImageIO.read(new URL(CommonResources.INTERNETSITE + "/peduli/public/avatar/budi.jpg"));
        // A 600x900 photo is stored as 200x300, which is a third of each side with the aspect
        // ratio kept.
        assertEquals("200x300", stored.getWidth() + "x" + stored.getHeight());
    }
}
