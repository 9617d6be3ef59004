/*
 * Checks the actions in a main-feed row's menu: comments, hiding a photo, uploading a pending
 * photo, and opening a photo's detail. Each test sets up users and photos through AppTest's
 * helpers and builds the main screen with feed(n), which waits for n rows. It then opens a row's
 * menu, chooses an entry, and confirms where needed. Results are asserted both on screen and on
 * the server's state, read back with get.
 */
package pln.peduli;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentUris;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedRowActionsTest extends AppTest {

    @Test
    public void commentsAreListedSentReloadedRefreshedAndEmptyOneIsRefused() throws Exception {
        // The signed-in user's feed shows another user's photo, which already has one comment on
        // the server.
        signIn("budi", "rahasia");
        post("login", "usn", "sari", "pwd", "sari123", "deviceid", "hp-sari");
        int id = upload("hp-sari", photo("trafo.jpg", 32, 32), "02-12-2026 09:00:00", "Trafo bocor");
        post("set_feedback", "usn", "sari", "idfoto", String.valueOf(id), "feedback", "Sudah dilaporkan");
        MainActivity main = feed(1);

        row(feed, 0).findViewById(R.id.iv_menu).performClick();
        choose("Komentar");
        // The comments screen is started with the photo's server id as the int extra id.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(id, intent.getExtras().getInt("id"));
        FeedbackActivity comments = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.recycler_view);
        // The existing server comment must load first.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(shows(row(list, 0), "Sudah dilaporkan"));

        EditText text = (EditText) comments.findViewById(R.id.feedback);
        text.setText("Mohon segera diganti");
        // Sending posts the text, appends a row showing it with the signed-in user's name, and
        // clears the field.
        comments.findViewById(R.id.ivsend).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(shows(row(list, 1), "Mohon segera diganti"));
        assertTrue(shows(row(list, 1), "Budi Santoso"));
        assertEquals("", text.getText().toString());

        // A comment added on the server by someone else appears only after a refresh, bringing the
        // list to 3.
        post("set_feedback", "usn", "sari", "idfoto", String.valueOf(id), "feedback", "Terima kasih");
        pull((SwipeRefreshLayout) comments.findViewById(R.id.swipeRefreshLayout));
        await(() -> list.getAdapter().getItemCount() == 3);

        // Text made of spaces counts as empty. A message appears on screen, and the server still
        // holds just 3 comments.
        text.setText("   ");
        comments.findViewById(R.id.ivsend).performClick();
        await(() -> shows(comments.findViewById(R.id.activity_feedback), "Feedback belum ditulis"));
        assertEquals(3, new JSONArray(get("getFeedback/" + id)).length());

        // Up finishes the screen without setting a result, so the result code stays
        // RESULT_CANCELED.
        shadowOf(comments).clickMenuItem(android.R.id.home);
        assertTrue(comments.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(comments).getResultCode());
    }

    @Test
    public void hidingOwnPhotoDropsItAndAnotherUsersIsRefused() throws Exception {
        signIn("budi", "rahasia");
        post("login", "usn", "sari", "pwd", "sari123", "deviceid", "hp-sari");
        // The other user's photo has the earlier time and the signed-in user's the later one. The
        // rest of the test has the signed-in user's photo in row 0 and the other user's in row 1.
        upload("hp-sari", photo("milik-sari.jpg", 32, 32), "01-12-2026 09:00:00", "Punya Sari");
        upload(DEVICE, photo("milik-budi.jpg", 32, 32), "03-12-2026 09:00:00", "Punya Budi");
        feed(2);

        // Hiding another user's photo is refused. The toast carries the failure prefix, and both
        // rows stay.
        row(feed, 1).findViewById(R.id.iv_menu).performClick();
        choose("Sembunyikan");
        confirm();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Gagal : "));
        assertEquals(2, feed.getAdapter().getItemCount());

        // Hiding the user's own photo removes its row from the feed, and the server's list for
        // that user comes back empty.
        row(feed, 0).findViewById(R.id.iv_menu).performClick();
        choose("Sembunyikan");
        confirm();
        await(() -> feed.getAdapter().getItemCount() == 1);
        assertTrue(shows(row(feed, 0), "\u201c\u00a0Punya Sari\u00a0\u201d"));
        assertEquals(0, new JSONArray(get("getData/budi")).length());
    }

    @Test
    public void pendingPhotoIsUploadedFromItsRowAndGetsItsServerId() throws Exception {
        signIn("budi", "rahasia");
        // A pending local row shows the saved-only label until it is uploaded.
        long rowid = pending(photo("kabel.jpg", 40, 30), "Kabel menjuntai");
        MainActivity main = feed(1);
        assertTrue(shows(row(feed, 0), "Disimpan dulu"));

        row(feed, 0).findViewById(R.id.iv_menu).performClick();
        choose("Upload");
        confirm();
        // After upload the row shows as online, and the local row's upload flag becomes 1.
        await(() -> shows(row(feed, 0), "Online"));
        assertEquals("1", first(ContentUris.withAppendedId(DataProvider.FOTO_CONTENT_URI, rowid), "upload"));
        // The comments entry must then open with the server's id rather than the local row id, so
        // the row has to take its id from the upload reply.
        int serverId = new JSONArray(get("getData/budi")).getJSONObject(0).getInt("ID");

        row(feed, 0).findViewById(R.id.iv_menu).performClick();
        choose("Komentar");
        assertEquals(serverId, shadowOf(main).getNextStartedActivity().getExtras().getInt("id"));
    }

    @Test
    public void refusedUploadLeavesThePhotoPending() throws Exception {
        // Signed in on the device only: the server knows no user for this device.
        UserSessionManager.getInstance(app).createUserLoginSession("budi", "rahasia");
        // There is no server login for this device, so the upload that follows is refused.
        long rowid = pending(photo("gagal.jpg", 16, 16), "Belum terkirim");
        feed(1);

        row(feed, 0).findViewById(R.id.iv_menu).performClick();
        choose("Upload");
        confirm();
        // The refusal shows a toast, the row keeps its saved-only label, and the local upload flag
        // stays 0.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(shows(row(feed, 0), "Disimpan dulu"));
        assertEquals("0", first(ContentUris.withAppendedId(DataProvider.FOTO_CONTENT_URI, rowid), "upload"));
    }

    @Test
    public void tappingAPhotoShowsItsDetailAndBackCloses() throws Exception {
        signIn("budi", "rahasia");
        upload(DEVICE, photo("jalan.jpg", 32, 32), "04-12-2026 10:30:00", "Lampu jalan mati");
        MainActivity main = feed(1);

        row(feed, 0).findViewById(R.id.thumbnail).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The detail screen gets the full URL of the photo file on the server as filepath.
        assertEquals(CommonResources.INTERNETSITE + "/peduli/public/foto/jalan.jpg", intent.getStringExtra("filepath"));
        AlbumActivity detail = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        // Labels the detail screen must show, among them the uploaded coordinates joined as
        // lat,lon, the online status and the remark. Each label is searched for anywhere in the
        // container.
        for (String text : new String[]{"Budi Santoso", "4411 - Rayon Ampenan", "04-12-2026 10:30:00", "-8.58,116.1",
                "Online", "1 - Distribusi", "\u201c\u00a0Lampu jalan mati\u00a0\u201d"}) {
            assertTrue(text, shows(detail.findViewById(R.id.container), text));
        }

        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which includes its navigation button, and
        // expects the detail screen to finish.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(detail.isFinishing());
    }
}
