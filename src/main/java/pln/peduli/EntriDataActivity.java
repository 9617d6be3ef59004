/*
 * Collects the details of one photo inspection and stores them as a new tbfoto row. The launching
 * intent supplies the photo path and coordinates. The user types a description and picks an area,
 * a rayon and a bidang; each pick's listener cuts a code out of the chosen entry's text into
 * kdPemilik, kdPengelola or idBidang. Picking an area swaps the rayon list and clears the rayon
 * codes. Saving from the menu runs validate, then saveInspeksi inserts the row through the content
 * provider and returns the new row id to the caller.
 */
package pln.peduli;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.File;
import java.util.ArrayList;

public class EntriDataActivity extends AppCompatActivity {

    @InjectView(R.id.imgPreview)
    ImageView imgPreview;
    @InjectView(R.id.edKeterangan)
    EditText edKeterangan;
    @InjectView(R.id.edLocation)
    EditText edLocation;
    @InjectView(R.id.spArea)
    MaterialBetterSpinner spArea;
    @InjectView(R.id.spRayon)
    MaterialBetterSpinner spRayon;
    @InjectView(R.id.spBidang)
    MaterialBetterSpinner spBidang;
    VolleyAPI helper;
    ArrayAdapter<CharSequence> areaAdapter, rayonAdapter;
    ArrayAdapter bidangAdapter;
    private String sFilePath;
    private double lat, lon;
    private long rowid;
    private CoordinatorLayout coordinatorLayout;
    private MaterialBetterSpinner spinner;
    private ArrayList<String> arrBidang;
    /**
     * An empty string means nothing is selected yet; validate rejects the form while any of these
     * three is empty, and the area listener resets the first two.
     */
    private String kdPemilik = "";
    private String kdPengelola = "";
    private String idBidang = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entri_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_undo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        ButterKnife.inject(this);

        helper = VolleyAPI.getInstance();

        areaAdapter = ArrayAdapter.createFromResource(this, R.array.area, android.R.layout.simple_dropdown_item_1line);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spArea.setAdapter(areaAdapter);

        // Until an area is picked, the rayon list shows the R.array.mtr entries, the same list
        // that area prefix "441" selects.
        rayonAdapter = ArrayAdapter.createFromResource(this, R.array.mtr, android.R.layout.simple_dropdown_item_1line);
        rayonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRayon.setAdapter(rayonAdapter);

        bidangAdapter = ArrayAdapter.createFromResource(this, R.array.bidang, android.R.layout.simple_dropdown_item_1line);
        bidangAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBidang.setAdapter(bidangAdapter);

        spArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each area entry must begin with a three-character code, and only that prefix
                // decides which rayon list is loaded.
                String kode = parent.getItemAtPosition(position).toString().substring(0, 3);
                int i;
                // The old rayon list, its text and both codes are dropped, so a rayon from another
                // area cannot stay selected; validate fails until a new rayon is picked.
                spRayon.setAdapter(null);
                spRayon.setText(null);
                kdPemilik = "";
                kdPengelola = "";
                // The prefix is first mapped to an index, and the second switch maps the index to
                // a string-array resource.
                switch (kode) {
                    case "441":
                        i = 0;
                        break;
                    case "442":
                        i = 1;
                        break;
                    case "443":
                        i = 2;
                        break;
                    // With an unknown prefix, rayonAdapter keeps whatever it held before, and that
                    // adapter is reattached below.
                    default:
                        i = -1;
                        break;
                }

                switch (i) {
                    case 0:
                        rayonAdapter = ArrayAdapter.createFromResource(EntriDataActivity.this,
                                R.array.mtr, android.R.layout.simple_dropdown_item_1line);
                        break;
                    case 1:
                        rayonAdapter = ArrayAdapter.createFromResource(EntriDataActivity.this,
                                R.array.sbw, android.R.layout.simple_dropdown_item_1line);
                        break;
                    case 2:
                        rayonAdapter = ArrayAdapter.createFromResource(EntriDataActivity.this,
                                R.array.bima, android.R.layout.simple_dropdown_item_1line);
                        break;
                }
                // A new adapter from createFromResource needs its drop-down layout set again
                // before it is attached.
                rayonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spRayon.setAdapter(rayonAdapter);
            }
        });

        spRayon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent != null) {
                    String item = parent.getItemAtPosition(position).toString();
                    // Rayon entries must start with four code characters. Example: an entry
                    // starting "1234" gives kdPemilik "12" and kdPengelola "340".
                    String kode = item.substring(0, 4);
                    kdPemilik = kode.substring(0, 2);
                    kdPengelola = kode.substring(2, 4) + "0";
                }
            }
        });

        spBidang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared first, so a click with a null parent leaves no stale bidang code behind.
                idBidang = "";
                if (parent != null) {
                    String item = parent.getItemAtPosition(position).toString();
                    // Only the first character is kept; an entry starting "3" stores idBidang "3".
                    idBidang = item.substring(0, 1);
                }
            }
        });

        // The launching intent must carry extras, or the getExtras() call chain fails with
        // NullPointerException; a missing lat or lon reads as 0.0.
        sFilePath = getIntent().getExtras().getString("filepath");
        lat = getIntent().getExtras().getDouble("lat");
        lon = getIntent().getExtras().getDouble("lon");

        imgPreview.setImageURI(Uri.fromFile(new File(sFilePath)));
        // Shown as "lat,lon"; for example, 1.5 and 2.25 become "1.5,2.25".
        edLocation.setText(String.valueOf(lat) + "," + String.valueOf(lon));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.entri_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.m_save:
                // A failed check leaves error marks on the offending fields and shows a snackbar,
                // and nothing is stored.
                if (!validate()) {
                    Snackbar.make(coordinatorLayout, "Gagal Simpan Data", Snackbar.LENGTH_LONG).show();
                } else {
                    saveInspeksi();
                }
                // After a save attempt, control falls through to the superclass call, whose result
                // is returned.
                break;
            case android.R.id.home:
                // The toolbar's back icon closes the screen without setting a result, so the
                // caller sees RESULT_CANCELED.
                finish();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public boolean validate() {
        // Every check runs even after one fails, so all missing fields get their error mark in one
        // pass and fields that are now filled lose old marks.
        boolean valid = true;

        String keterangan = edKeterangan.getText().toString();

        // Text made only of whitespace counts as empty.
        if (keterangan.trim().isEmpty()) {
            edKeterangan.setError("Keterangan Harus Terisi");
            valid = false;
        } else {
            edKeterangan.setError(null);
        }

        if (idBidang.isEmpty()) {
            spBidang.setError("Bidang Harus Dipilih");
            valid = false;
        } else {
            spBidang.setError(null);
        }

        if (kdPemilik.isEmpty() || kdPengelola.isEmpty()) {
            spRayon.setError("Rayon Harus Dipilih");
            valid = false;
        } else {
            spRayon.setError(null);
        }
        return valid;
    }

    public void saveInspeksi() {
        // tglfoto and upload are not put here; tbfoto declares defaults for both.
        ContentValues values = new ContentValues();
        values.put("photo_path", sFilePath);
        // Latitude goes into koordinat_x and longitude into koordinat_y; both columns are declared
        // as text in tbfoto.
        values.put("koordinat_x", lat);
        values.put("koordinat_y", lon);
        values.put("kdpemilik", kdPemilik);
        values.put("kdpengelola", kdPengelola);
        values.put("keterangan", edKeterangan.getText().toString());
        values.put("idbidang", idBidang);
        Uri newUri = getContentResolver().insert(DataProvider.FOTO_CONTENT_URI, values);
        // The new row id is read from the last path segment of the Uri that the insert returns.
        rowid = ContentUris.parseId(newUri);
        // Only a positive id counts as success; otherwise the screen stays open with a snackbar.
        if (rowid > 0) {
            Intent data = new Intent();
            // The id goes back as the result Intent's data, a Uri whose text is the bare number,
            // such as "12".
            data.setData(Uri.parse(String.valueOf(rowid)));
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            String msg = "Data gagal disimpan";
            Snackbar snack = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG);
            snack.show();
        }
    }
}
