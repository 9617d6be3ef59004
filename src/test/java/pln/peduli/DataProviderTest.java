/*
 * Calls the content provider through the resolver for the foto, versi and akun tables and their
 * item URIs. It covers the defaults filled on insert, the MIME types, updates and deletes through
 * collection and item URIs with or without a selection, and the IllegalArgumentException for
 * unknown or misused URIs. It needs no server, so it runs without AppTest.
 */
package pln.peduli;

import static org.junit.Assert.*;
import static pln.peduli.AppTest.first;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void insertQueryUpdateDeleteOnFotoVersiAkunAndItemUris() {
        ContentValues foto = new ContentValues();
        foto.put("photo_path", "/foto/a.jpg");
        foto.put("kdpemilik", "44");
        foto.put("kdpengelola", "110");
        foto.put("keterangan", "Tiang");
        // Two identical rows, so the later steps can show that an item URI touches only its own
        // row.
        Uri a = resolver.insert(DataProvider.FOTO_CONTENT_URI, foto);
        Uri b = resolver.insert(DataProvider.FOTO_CONTENT_URI, foto);
        assertEquals(DataProvider.FOTO_ITEM_TYPE, resolver.getType(a));
        assertEquals(DataProvider.FOTO_ALL_TYPE, resolver.getType(DataProvider.FOTO_CONTENT_URI));
        // An insert without upload or tglfoto gets upload 0 and tglfoto set to the current Unix
        // time in seconds. The 60 s slack covers the time the test itself takes.
        assertEquals("0", first(a, "upload"));
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(Long.parseLong(first(a, "tglfoto")) - now) < 60);
        ContentValues uploaded = new ContentValues();
        uploaded.put("upload", 1);
        // Updating through b's item URI changes exactly one row and leaves a alone.
        assertEquals(1, resolver.update(b, uploaded, null, null));
        assertEquals("1", first(b, "upload"));
        assertEquals("0", first(a, "upload"));
        // On the collection URI, this selection deletes only b, the one uploaded row.
        assertEquals(1, resolver.delete(DataProvider.FOTO_CONTENT_URI, "upload = 1", null));
        Uri c = resolver.insert(DataProvider.FOTO_CONTENT_URI, foto);
        // An item URI also accepts a selection. Here c matches both its id and the selection, so
        // one row changes, and the same holds for the delete that follows.
        assertEquals(1, resolver.update(c, uploaded, "upload = 0", null));
        assertEquals(1, resolver.delete(c, "keterangan = ?", new String[]{"Tiang"}));
        assertEquals("0", first(a, "upload"));
        assertEquals(1, resolver.delete(a, null, null));
        // With a, b and c all deleted the table is empty, so first returns null.
        assertNull(first(DataProvider.FOTO_CONTENT_URI, "_id"));

        ContentValues versi = new ContentValues();
        versi.put("internet", "ya");
        Uri v = resolver.insert(DataProvider.VERSI_CONTENT_URI, versi);
        assertEquals(DataProvider.VERSI_ITEM_TYPE, resolver.getType(v));
        // A versi insert defaults ver to 1.0 and registered to 0.
        assertEquals("1.0|0", first(v, "ver") + "|" + first(v, "registered"));
        versi.put("ver", "1.9.1");
        // An update on the collection URI with no selection changes the single versi row.
        assertEquals(1, resolver.update(DataProvider.VERSI_CONTENT_URI, versi, null, null));
        assertEquals("1.9.1", first(DataProvider.VERSI_CONTENT_URI, "ver"));
        assertEquals(1, resolver.delete(v, null, null));

        ContentValues akun = new ContentValues();
        for (String key : new String[]{"usn", "nip", "nama", "email"}) {
            akun.put(key, key);
        }
        Uri k = resolver.insert(DataProvider.AKUN_CONTENT_URI, akun);
        assertEquals(DataProvider.AKUN_ALL_TYPE, resolver.getType(DataProvider.AKUN_CONTENT_URI));
        // avatar defaults to noavatar.png when it is not given.
        assertEquals("noavatar.png", first(k, "avatar"));
        akun.put("kdunit", "101");
        assertEquals(1, resolver.update(k, akun, null, null));
        assertEquals("101", first(DataProvider.AKUN_CONTENT_URI, "kdunit"));
        // A delete on the collection URI with no selection removes the one account row.
        assertEquals(1, resolver.delete(DataProvider.AKUN_CONTENT_URI, null, null));

        Uri unknown = Uri.parse("content://pln.peduli/lain");
        // Each call must throw IllegalArgumentException: an unknown path for query, update, delete
        // and getType, and insert on an item URI. If a call returns normally, fail() raises an
        // AssertionError that the catch does not swallow.
        for (Runnable call : new Runnable[]{
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.insert(a, foto),
                () -> resolver.update(unknown, foto, null, null),
                () -> resolver.delete(unknown, null, null),
                () -> resolver.getType(unknown)}) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
