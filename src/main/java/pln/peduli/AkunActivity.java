/*
 * Shows the logged-in user's account page: profile text from the local account table, an avatar
 * from the server, and a grid of the user's photos with counts of total, uploaded and
 * not-yet-uploaded items. onCreate binds the views and sets up the grid, then calls prepareAkun
 * and prepareAlbums. prepareAlbums fills albumList and albumListOri at once from local rows
 * flagged upload = 0, and again later from the server's getData reply, so the counts and the empty
 * label are refreshed at both points. The three count panels switch the adapter between all,
 * online-only and offline-only items. Tapping the avatar starts a camera or gallery pick, and
 * onActivityResult scales the picture, saves it and passes it to PostImage. Every server request
 * carries the username stored under "UsnPeduli" in SharedPreferences.
 */
package pln.peduli;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AkunActivity extends AppCompatActivity {

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    @InjectView(R.id.imgPreview)
    CircleImageView ivAvatar;
    @InjectView(R.id.tv_appversion)
    TextView tvAppVersion;
    @InjectView(R.id.tv_nama)
    TextView tvNama;
    @InjectView(R.id.tv_nip)
    TextView tvNIP;
    @InjectView(R.id.tv_email)
    TextView tvEmail;
    @InjectView(R.id.tv_unit)
    TextView tvUnit;

    /**
     * These show the total, uploaded (online) and not-uploaded (offline) photo counts; tvKosong is
     * the empty-list label.
     */
    @InjectView(R.id.tv_post)
    TextView tvPost;
    @InjectView(R.id.tv_supload)
    TextView tvSudahUpload;
    @InjectView(R.id.tv_bupload)
    TextView tvBelumUpload;
    @InjectView(R.id.tv_ketkosong)
    TextView tvKosong;

    /**
     * The three count panels act as filter buttons for the grid.
     */
    @InjectView(R.id.lay_post)
    RelativeLayout lay_post;
    @InjectView(R.id.lay_supload)
    RelativeLayout lay_supload;
    @InjectView(R.id.lay_bupload)
    RelativeLayout lay_bupload;

    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefresh;

    /**
     * This is the shared Volley request queue from VolleyAPI.getInstance; every request from this
     * screen is added to it.
     */
    VolleyAPI helper ;
    private CoordinatorLayout coordinatorLayout;
    /**
     * These three statics are meant to change together through setsFilePath, so the file and the
     * Uri always refer to sFilePath.
     */
    public static String sFilePath = "";
    public static File CurrentFile = null;
    public static Uri CurrentUri = null;
    /**
     * Each album is added to both lists, so the adapter holds a full copy next to the list it
     * displays.
     */
    private List<Album> albumList;
    private List<Album> albumListOri;
    private SmallAlbumAdapter albumAdapter;

    SharedPreferences pref;
    /**
     * The request codes tell onActivityResult whether a reply comes from the camera or from the
     * gallery.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int SELECT_FILE = 2;
    private String userChoosenTask;
    /**
     * total is always recomputed as offline + online by whichever loader finishes last.
     */
    private int total=0, offline=0,online=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_akun);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initCollapsingToolbar();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_akun);
        // This must run after setContentView, because the lookup searches the inflated layout, and
        // before any bound field is used below.
        ButterKnife.inject(this);
        // pref has to be set before prepareAkun and prepareAlbums, which read the username from
        // it.
        pref = getSharedPreferences("PeduliPLNSession", UserSessionManager.PRIVATE_MODE);
        // The underline marks the unit as tappable; the listener below opens the unit picker.
        tvUnit.setPaintFlags(tvUnit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        helper = VolleyAPI.getInstance();

        tvAppVersion.setText("Peduli V1.9.1");

        albumList = new ArrayList<Album>();
        albumListOri = new ArrayList<Album>();
        // The adapter keeps references to these lists, so later adds appear after
        // notifyDataSetChanged.
        albumAdapter = new SmallAlbumAdapter(this, albumList, albumListOri);

        // The grid uses three columns, and the spacing decoration gets the same column count with
        // a 10 dp gap.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(albumAdapter);

        prepareAkun();
        prepareAlbums();

        lay_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumAll();
            }
        });
        lay_supload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumOnline();
            }
        });
        lay_bupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumOffline();
            }
        });

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
        tvUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped index is mapped back through items.get, so the dialog entries must
                // stay in the same order as CommonResources.UNITS.
                final List<String> items = Arrays.asList(CommonResources.UNITS);

                AlertDialog.Builder builder = new AlertDialog.Builder(AkunActivity.this);
                builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        String usn = pref.getString("UsnPeduli", null);
                        new PostData(PostData.UPLOAD_USER_UNIT, AkunActivity.this, usn, items.get(item), tvUnit).execute();
                    }
                });
                builder.show();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                prepareAlbums();
                // The spinner is cleared right away, while the server request started by
                // prepareAlbums may still be pending.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // While the bar is expanded, the title text stays blank.
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        // hiding & showing the title when toolbar expanded & collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback, when the layout has been
                // measured, and is then cached.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is zero or negative; for example, with a range of 300 an offset
                // of -300 means fully collapsed and shows the app name. isShow makes sure the
                // title is reset only once on the way back out.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.app_name));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    private void prepareAkun() {
        String usn = pref.getString("UsnPeduli", null);

        // The server answers with the avatar's file name, which is appended to the public avatar
        // path.
        StringRequest req = new StringRequest(CommonResources.INTERNETSITE+"/peduli/index.php/android/getAvatar/" + usn,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String avatar = response;
                            Glide.with(AkunActivity.this).load(CommonResources.INTERNETSITE+"/peduli/public/avatar/"+avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .dontAnimate()
                                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                                    .into(ivAvatar);
                            // With no selection, the update writes the avatar name into every row
                            // of the account table.
                            ContentValues values = new ContentValues();
                            values.put("avatar", avatar);
                            getContentResolver().update(DataProvider.AKUN_CONTENT_URI, values,null, null);
                        } catch (Exception e) {
                            Log.e("PEDULI", "Json parsing error: " + e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("PEDULI", "Error: " + error.getMessage());
            }
        });
        helper.add(req);

        // The getString indexes below depend on this order: 1 nama, 2 nip, 3 email, 4 kdunit.
        String[] projection = {"_id", "nama", "nip", "email", "kdunit", "avatar"};
        Cursor cursor = getContentResolver().query(DataProvider.AKUN_CONTENT_URI
                , projection, null, null, null);
        // Only the first account row is displayed.
        if (cursor !=null && cursor.getCount()>0){
            cursor.moveToFirst();
            tvNama.setText(cursor.getString(1));
            if (cursor.getString(2)!=null && !cursor.getString(2).isEmpty()) {
                tvNIP.setText(cursor.getString(2));
            }else{
                tvNIP.setText("");
            }
            tvEmail.setText(cursor.getString(3).toLowerCase());
            // The unit code is trimmed before the name lookup, so padded codes still match.
            tvUnit.setText("PT PLN (Persero) "+CommonResources.getNamaUnitSAP(cursor.getString(4).trim()));
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Local rows already flagged as uploaded are deleted first, so uploaded photos are listed only
     * from the server reply.
     */
    private void prepareAlbums() {
        String selection = "upload = 1 ";
        getContentResolver().delete(DataProvider.FOTO_CONTENT_URI, selection, null);
        // Both lists are refilled from scratch, so a refresh does not show a photo twice.
        albumList.clear();
        albumListOri.clear();
        // The online request only starts here, and Volley delivers its reply on the main thread
        // after this method returns, so the local offline rows are always added first.
        prepareAlbumsOnline();
        prepareAlbumsOffline();
        showKosong();
    }

    /**
     * The server request may still be pending, so this runs again when its reply is added.
     */
    private void showKosong() {
        if (albumList.size()>0){
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            tvKosong.setVisibility(View.INVISIBLE);
        }else{
            tvKosong.setVisibility(View.VISIBLE);
        }
    }

    private void showAlbumAll() {
        // Each filter changes what the adapter shows, and the notify call then redraws the grid.
        albumAdapter.resetData();
        albumAdapter.notifyDataSetChanged();
    }

    private void showAlbumOffline() {
        albumAdapter.showOfflineOnly();
        albumAdapter.notifyDataSetChanged();
    }

    private void showAlbumOnline() {
        albumAdapter.showOnlineOnly();
        albumAdapter.notifyDataSetChanged();
    }

    private void prepareAlbumsOffline() {
        String selection = "upload = 0";
        Cursor cursor = getContentResolver().query(
                DataProvider.FOTO_CONTENT_URI,
                Album.PROJECTION,
                selection,
                null,
                "tglfoto DESC"
        );
        // The counters are set even with no local rows, so they can fall back to zero.
        offline=0;
        if (cursor !=null && cursor.getCount()>0) {
            cursor.moveToFirst();
            // The rows come newest first by tglfoto, and each one is read and then advanced past
            // with moveToNext.
            for (int i = 0; i < cursor.getCount(); i++) {
                Album ins = Album.fromCursor(cursor);

                albumList.add(ins);
                albumListOri.add(ins);
                offline++;
                cursor.moveToNext();
            }
        }
        // online still holds the previous load's count until the reply arrives; for example, 5 old
        // online plus 2 offline shows 7 for a moment.
        total = offline+online ;
        tvPost.setText(String.valueOf(total));
        tvBelumUpload.setText(String.valueOf(offline));
        if (cursor != null) {
            cursor.close();
        }
        albumAdapter.notifyDataSetChanged();
    }

    private void prepareAlbumsOnline() {
        String usn = pref.getString("UsnPeduli", null);

        // The reply is a JSON array holding one object per uploaded photo for this username.
        JsonArrayRequest req = new JsonArrayRequest(CommonResources.INTERNETSITE+"/peduli/index.php/android/getData/" + usn,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("PEDULI", response.toString());
                        // The count is the array length, so an entry skipped below for a parse
                        // error is still counted.
                        online=response.length();
                        total = offline+online ;
                        tvPost.setText(String.valueOf(total));
                        tvSudahUpload.setText(String.valueOf(online));

                        // A bad entry is logged and skipped, so the remaining entries are still
                        // added.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                Album ins = Album.fromJson(object);
                                albumList.add(ins);
                                albumListOri.add(ins);

                            } catch (JSONException e) {
                                Log.e("PEDULI", "Json parsing error: " + e.getMessage());
                            }
                        }
                        albumAdapter.notifyDataSetChanged();
                        // Once the server items are in, the empty label is re-evaluated.
                        showKosong();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("PEDULI", "Error: " + error.getMessage());
            }
        });
        helper.add(req);
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        return CommonResources.dpToPx(this, dp);
    }

    ///////UPLOAD GAMBAR

    private void selectImage() {
        final CharSequence[] items = { "Foto", "Pilih dari Galeri","Batal" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seting Avatar");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // If the permission check fails, the choice is recorded but no camera or gallery
                // is launched.
                boolean result= CommonResources.checkPermission(AkunActivity.this);

                // Branches match on the label text, so any change to the items array must be made
                // here as well.
                if (items[item].equals("Foto")) {
                    userChoosenTask ="Foto";
                    if(result)
                        cameraIntent();

                } else if (items[item].equals("Pilih dari Galeri")) {
                    userChoosenTask ="Pilih dari Galeri";
                    if(result)
                        galleryIntent();

                } else if (items[item].equals("Batal")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    public void setsFilePath(String value)
    {
        sFilePath = value;

        CurrentFile =null;
        CurrentUri =null;
        // An empty path leaves both CurrentFile and CurrentUri null.
        if (!sFilePath.equalsIgnoreCase("")) {
            CurrentFile = new File(sFilePath);
            CurrentUri = Uri.fromFile(CurrentFile);
        }
    }
    private void cameraIntent()
    {
        //Standard camera intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size picture to temp.jpg through EXTRA_OUTPUT;
        // onCaptureImageResult reads that file through sFilePath, not through the returned intent.
        setsFilePath(CommonResources.getTempFileString("temp.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CurrentUri);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }
    private void galleryIntent()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if(resultCode == Activity.RESULT_OK){
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_IMAGE_CAPTURE)
                onCaptureImageResult(data);
            }
    }
    private void onCaptureImageResult(Intent data) {
        File f = new File(sFilePath);
        // The longer side is scaled to 300 px; for example, 4000x3000 (ratio 1.33) becomes
        // 300x225, and 3000x4000 (ratio 0.75) becomes 225x300.
        int size =300;
        Bitmap b = BitmapFactory.decodeFile(sFilePath);
        // The picture is rotated from its EXIF orientation before measuring, so width and height
        // describe the upright image.
        b = CommonResources.rotate(CommonResources.getExifOrientation(f.getAbsolutePath()),b);
        int bwidth = b.getWidth();
        int bheight = b.getHeight();
        float ratioBitmap = (float)bwidth/(float)bheight;
        int finalWidth = size, finalHeight = size;
        if (ratioBitmap < 1) {
            finalWidth = (int)((float)size * ratioBitmap);
        } else {
            finalHeight = (int)((float)size / ratioBitmap);
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(b, finalWidth, finalHeight, true);

        String usn = pref.getString("UsnPeduli", null);
        // The output file is named after the username, so each new avatar overwrites the previous
        // local copy.
        setsFilePath(CommonResources.getTempFileString(usn+".jpg"));
        File newfile = new File(sFilePath);
        // The camera's temp.jpg is deleted once its bitmap is in memory.
        f.delete();
        try {
            FileOutputStream outFile = new FileOutputStream(newfile);
            try {
                // The image is written as JPEG at quality 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outFile);
                outFile.flush();
            } finally {
                outFile.close();
            }
            // Only a file written in full is uploaded.
            new PostImage(PostImage.UPLOAD_AVATAR, newfile, usn, this, ivAvatar).execute();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm=null;
        if (data != null) {
            try {
                int size =300;
                // The bitmap is decoded from the content Uri; the resolved file path is used only
                // to read the EXIF orientation.
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(),data.getData());
                String realPath = ImageFilePath.getPath(getApplicationContext(), data.getData());
                bm = CommonResources.rotate(CommonResources.getExifOrientation(new File(realPath).getAbsolutePath()), bm); // Get orientasi awal dari file
                int bwidth = bm.getWidth();
                int bheight = bm.getHeight();
                float ratioBitmap = (float)bwidth/(float)bheight;
                int finalWidth = size, finalHeight = size;
                // Scaling works as in onCaptureImageResult, fitting the longer side to 300 px
                // while keeping the aspect ratio.
                if (ratioBitmap < 1) {
                    finalWidth = (int)((float)size * ratioBitmap);
                } else {
                    finalHeight = (int)((float)size / ratioBitmap);
                }
                Bitmap bitmap = Bitmap.createScaledBitmap(bm, finalWidth, finalHeight, true);

                String usn = pref.getString("UsnPeduli", null);
                // Both the gallery and the camera path save to the same username-based file before
                // upload.
                setsFilePath(CommonResources.getTempFileString(usn+".jpg"));
                File newfile = new File(sFilePath);

                try {
                    FileOutputStream outFile = new FileOutputStream(newfile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outFile);
                        outFile.flush();
                    } finally {
                        outFile.close();
                    }
                    new PostImage(PostImage.UPLOAD_AVATAR, newfile, usn, this, ivAvatar).execute();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
