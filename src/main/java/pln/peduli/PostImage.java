/*
 * Uploads either a photo with its metadata or a profile avatar in the background, then records the
 * outcome locally and on screen. jenisUpload picks the path: UPLOAD_LANGSUNG and UPLOAD_PENDING
 * both run uploadFoto and share one reply handler, while UPLOAD_AVATAR runs uploadAvatar. The
 * first constructor fills only the avatar fields and the other two only the photo fields, so
 * jenisUpload must agree with the constructor used. The background step leaves the server body in
 * vresponse or the exception text in verror. onPostExecute then parses vresponse as JSON, updates
 * the content provider, the album list or the avatar image, and always dismisses the progress
 * dialog.
 */
package pln.peduli;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostImage extends AsyncTask<String, Void, Void> {

    private static final String CHARSET = "UTF-8";

    public static final int UPLOAD_LANGSUNG = 1;
    public static final int UPLOAD_PENDING = 2;
    public static final int UPLOAD_AVATAR = 3;

    /**
     * Chooses the endpoint in doInBackground and the branch taken in onPostExecute.
     */
    int jenisUpload;
    Context context;
    File favatar;
    ProgressDialog progressDialog;
    CircleImageView avatar;
    /**
     * vresponse is null whenever the request threw or jenisUpload matched no case; verror holds
     * the exception text only in the first case.
     */
    private String vresponse;
    private String verror;
    String usn;

    List<Album> albumList;
    AlbumsAdapter adapter;
    int position;
    String rowid;
    String pathfoto;
    String tglfoto;
    String lat;
    String lon;
    String kdpemilik;
    String kdpengelola;
    String ket;
    String foto;
    String idbidang;

    public PostImage(int jenisUpload, File favatar, String usn, Context context, CircleImageView avatar) {
        this.jenisUpload = jenisUpload;
        this.favatar = favatar;
        this.usn = usn;
        this.context = context;
        this.avatar = avatar;
    }

    /**
     * Both album constructors store the same fields and differ only in whether position or context
     * comes first. lat and lon are turned into text at once, e.g. -6.25 becomes "-6.25", because
     * they are sent as string form fields.
     */
    public PostImage(int jenisUpload, AlbumsAdapter adapter, List<Album> albumList, int position, Context context, String rowid, String pathfoto, String tglfoto, double lat, double lon, String kdpemilik, String kdpengelola, String ket, String idbidang) {

        this.jenisUpload = jenisUpload;
        this.adapter = adapter;
        this.albumList = albumList;
        this.position = position;
        this.context = context;
        this.rowid = rowid;
        this.pathfoto = pathfoto;
        this.tglfoto = tglfoto;
        this.lat = String.valueOf(lat);
        this.lon = String.valueOf(lon);
        this.kdpemilik = kdpemilik;
        this.kdpengelola = kdpengelola;
        this.ket = ket;
        this.idbidang = idbidang;

        // foto is the bare file name sent as a field, e.g. "/storage/pics/a.jpg" gives "a.jpg";
        // the full path stays in pathfoto for the file part.
        File f = new File(this.pathfoto);
        this.foto = f.getName();

    }

    public PostImage(int jenisUpload, AlbumsAdapter adapter, List<Album> albumList, Context context, int position, String rowid, String pathfoto, String tglfoto, double lat, double lon, String kdpemilik, String kdpengelola, String ket, String idbidang) {

        this.jenisUpload = jenisUpload;
        this.adapter = adapter;
        this.albumList = albumList;
        this.context = context;
        this.position = position;
        this.rowid = rowid;
        this.pathfoto = pathfoto;
        this.tglfoto = tglfoto;
        this.lat = String.valueOf(lat);
        this.lon = String.valueOf(lon);
        this.kdpemilik = kdpemilik;
        this.kdpengelola = kdpengelola;
        this.ket = ket;
        this.idbidang = idbidang;

        File f = new File(this.pathfoto);
        this.foto = f.getName();

    }

    @Override
    protected Void doInBackground(String... strings) {

        // Immediate and pending uploads post exactly the same request; they differ only by the
        // value the caller passes.
        switch (jenisUpload) {
            case UPLOAD_LANGSUNG:
                uploadFoto();
                break;
            case UPLOAD_PENDING:
                uploadFoto();
                break;
            case UPLOAD_AVATAR:
                uploadAvatar();
                break;
        }

        return null;
    }

    protected void uploadAvatar() {

        try {
            FileUploader multipart = new FileUploader(CommonResources.INTERNETSITE + "/peduli/index.php/android/upload_avatar", CHARSET);
            multipart.addHeaderField("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36");
            multipart.addHeaderField("Test-Header", "Header-Value");

            multipart.addFormField("usn", usn);

            // The avatar file goes under the array-style field name uploaded_file[], the same name
            // uploadFoto uses for photos.
            multipart.addFilePart("uploaded_file[]", favatar);

            vresponse = multipart.finish();

        } catch (Exception ex) {
            verror = ex.toString();
            System.err.println(ex);
        }

    }

    protected void uploadFoto() {

        try {
            FileUploader multipart = new FileUploader(CommonResources.INTERNETSITE + "/peduli/index.php/android/upload_foto", CHARSET);
            multipart.addHeaderField("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36");
            multipart.addHeaderField("Test-Header", "Header-Value");

            multipart.addFormField("foto", foto);
            multipart.addFormField("tglfoto", tglfoto);
            multipart.addFormField("lat", lat);
            multipart.addFormField("lon", lon);
            multipart.addFormField("kdpemilik", kdpemilik);
            multipart.addFormField("kdpengelola", kdpengelola);
            multipart.addFormField("idbidang", idbidang);
            multipart.addFormField("ket", ket);
            // The device id is read from MainActivity's static field at the moment the request is
            // built.
            multipart.addFormField("deviceid", MainActivity.DEVICEID);

            multipart.addFilePart("uploaded_file[]", new File(this.pathfoto));

            vresponse = multipart.finish();

        } catch (Exception ex) {
            verror = ex.toString();
            System.err.println(ex);
        }

    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Mengupload foto mohon tunggu...");
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void v) {

        // The reply is expected as JSON with an integer "sukses", where 1 means the server
        // accepted the upload.
        if (vresponse != null) {
            switch (jenisUpload) {
                case UPLOAD_LANGSUNG:
                case UPLOAD_PENDING:
                    try {
                        JSONObject result = new JSONObject(vresponse);
                        Log.i("SIMAPIMG", vresponse);
                        // idfoto is read before sukses is checked, so a reply lacking it goes to
                        // the catch branch even if it reports success.
                        final int idfoto = result.getInt("idfoto");
                        // On any sukses other than 1 nothing is shown to the user; only the dialog
                        // is closed.
                        if (result.getInt("sukses") == 1) {
                            final ContentValues values = new ContentValues();
                            values.put("upload", 1);
                            // Marks only the local row whose _id equals rowid as uploaded, then
                            // mirrors that into the in-memory album at position so the adapter
                            // redraws it with the server id.
                            context.getContentResolver().update(DataProvider.FOTO_CONTENT_URI, values, "_id=" + rowid, null);
                            albumList.get(position).setUpload(1);
                            albumList.get(position).setId(idfoto);
                            adapter.notifyDataSetChanged();
                        }
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        Toast.makeText(context, "Gagal Upload Foto : " + e.toString() + " xxx " + vresponse, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                    break;
                case UPLOAD_AVATAR:
                    try {
                        JSONObject result = new JSONObject(vresponse);
                        Log.i("SIMAPIMG", vresponse);
                        if (result.getInt("sukses") == 1) {
                            final ContentValues values = new ContentValues();
                            // The stored avatar name is derived from usn, e.g. usn "abc" gives
                            // "abc.jpg", matching the server path loaded just below.
                            values.put("avatar", usn + ".jpg");
                            context.getContentResolver().update(DataProvider.AKUN_CONTENT_URI, values, null, null);

                            // A signature built from the current time gives Glide a fresh cache
                            // key on each load, so the new avatar is fetched instead of an older
                            // cached copy under the same URL.
                            Glide.with(context).load(CommonResources.INTERNETSITE + "/peduli/public/avatar/" + usn + ".jpg")
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                                    .dontAnimate()
                                    .into(avatar);

                        } else {
                            // When the server rejects the avatar, the default image is loaded in
                            // its place.
                            Glide.with(context).load(CommonResources.INTERNETSITE + "/peduli/public/avatar/noavatar.png")
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                                    .dontAnimate()
                                    .into(avatar);
                        }
                        // The local avatar file is deleted after any parsed reply, accepted or
                        // not, but stays on disk when parsing fails or no reply came back.
                        favatar.delete();
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        Toast.makeText(context, "Gagal Upload Foto : " + e.toString() + " xxx " + vresponse, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                    break;
            }
        } else {
            Toast.makeText(context, "response null : " + vresponse + " xxx " + verror + " xxx", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        }

    }

}
