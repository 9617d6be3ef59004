package pln.peduli;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class NewReportTest extends AppTest {

    /** Picks an entry of a spinner as a tap on its drop-down does. */
    private static void pick(EntriDataActivity form, int spinner, int position) {
        MaterialBetterSpinner sp = (MaterialBetterSpinner) form.findViewById(spinner);
        ListView list = new ListView(form);
        list.setAdapter(sp.getAdapter());
        sp.setText(sp.getAdapter().getItem(position).toString(), false);
        sp.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    @Test
    public void photoLocationFormSaveAndUploadAtOnce() throws Exception {
        signIn("budi", "rahasia");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-8.5833);
        here.setLongitude(116.1167);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.m_foto);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        String path = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        jpeg(new java.io.File(path), 640, 480);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Intent entri = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(path, entri.getStringExtra("filepath"));
        EntriDataActivity form = Robolectric.buildActivity(EntriDataActivity.class, entri).setup().get();
        assertEquals("-8.5833,116.1167", ((EditText) form.findViewById(R.id.edLocation)).getText().toString());
        pick(form, R.id.spArea, 1);
        pick(form, R.id.spRayon, 1);
        pick(form, R.id.spBidang, 2);
        ((EditText) form.findViewById(R.id.edKeterangan)).setText("Kabel putus");
        shadowOf(form).clickMenuItem(R.id.m_save);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        shadowOf(main).receiveResult(entri, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recycler_view);
        await(() -> shows(row(feed, 0), "Online"));
        assertEquals("1", first(DataProvider.FOTO_CONTENT_URI, "upload"));
        JSONArray photos = new JSONArray(get("getData/budi"));
        JSONObject uploaded = photos.getJSONObject(0);
        assertEquals(new java.io.File(path).getName(), uploaded.getString("FOTO"));
        assertEquals("Kabel putus|44|220|3|-8.5833|116.1167", uploaded.getString("KETERANGAN") + "|" + uploaded.getString("KD_PEMILIK")
                + "|" + uploaded.getString("KD_PENGELOLA") + "|" + uploaded.getString("ID_BIDANG") + "|"
                + uploaded.getString("KOORDINAT_X") + "|" + uploaded.getString("KOORDINAT_Y"));
    }

    @Test
    public void formSavesNothingWhileAFieldIsMissingAndBackCloses() throws Exception {
        Intent intent = new Intent(app, EntriDataActivity.class).putExtra("filepath", photo("x.jpg", 8, 8).getPath());
        EntriDataActivity form = Robolectric.buildActivity(EntriDataActivity.class, intent).setup().get();
        EditText keterangan = (EditText) form.findViewById(R.id.edKeterangan);
        MaterialBetterSpinner rayon = (MaterialBetterSpinner) form.findViewById(R.id.spRayon);
        MaterialBetterSpinner bidang = (MaterialBetterSpinner) form.findViewById(R.id.spBidang);

        shadowOf(form).clickMenuItem(R.id.m_save);
        assertNotNull(keterangan.getError());
        assertNotNull(rayon.getError());
        assertNotNull(bidang.getError());
        await(() -> shows(form.findViewById(R.id.coordinator), "Gagal Simpan Data"));

        // A rayon picked before the area changes is dropped with it.
        keterangan.setText("Pohon dekat jaringan");
        pick(form, R.id.spBidang, 0);
        pick(form, R.id.spArea, 0);
        pick(form, R.id.spRayon, 0);
        pick(form, R.id.spArea, 2);
        shadowOf(form).clickMenuItem(R.id.m_save);
        assertNull(keterangan.getError());
        assertNull(bidang.getError());
        assertEquals("", rayon.getText().toString());
        assertFalse(form.isFinishing());
        assertNull(first(DataProvider.FOTO_CONTENT_URI, "_id"));

        shadowOf(form).clickMenuItem(android.R.id.home);
        assertTrue(form.isFinishing());
    }
}
