/*
 * Sends one of three form posts to the server off the UI thread and applies the JSON reply to the
 * screen and to local data. Each constructor fills only the fields its kind of post needs, so the
 * jenisPost passed in must match the constructor used. onPreExecute shows a progress dialog.
 * doInBackground then picks an upload method by jenisPost, which leaves either the reply text in
 * vresponse or the exception text in verror. Finally onPostExecute reads vresponse on the UI
 * thread, checks its "sukses" flag and dismisses the dialog on every path.
 */
package pln.peduli;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostData extends AsyncTask<String, Void, Void> {

    private static final String CHARSET = "UTF-8";

    /**
     * Values for jenisPost; each one chooses both the endpoint called in doInBackground and the
     * reply handling in onPostExecute.
     */
    public static final int UPLOAD_USER_UNIT = 1;
    public static final int UPLOAD_HIDE_FOTO = 2;
    public static final int UPLOAD_FEEDBACK = 3;

    int jenisPost;
    Context context;
    String usn;
    String userunit;
    String foto;
    TextView feedback;
    int idFoto;
    ProgressDialog progressDialog;
    TextView tvUserUnit;
    /**
     * Written by the background upload and read by onPostExecute; vresponse stays null whenever
     * the request threw, and verror then carries the exception text for the failure toast.
     */
    private String vresponse;
    private String verror;
    private String msgdialog;

    List<Album> albumList;
    AlbumsAdapter adapter;
    int position;

    /**
     * Used with UPLOAD_USER_UNIT; tvUserUnit is relabelled only when the server accepts the unit.
     */
    public PostData(int jenisPost, Context context, String usn, String userunit, TextView tvUserUnit) {
        this.jenisPost = jenisPost;
        this.context = context;
        this.usn = usn;
        // Keep only the unit code in front of " - "
        this.userunit = userunit.substring(0,userunit.indexOf(" - "));
        this.tvUserUnit = tvUserUnit;
        msgdialog = "Mengupload data mohon tunggu...";
    }

    /**
     * Used with UPLOAD_HIDE_FOTO; position is the index in albumList of the photo to drop once the
     * server confirms.
     */
    public PostData(int jenisPost, Context context, String usn, String foto, AlbumsAdapter adapter, List<Album> albumList, int position) {
        this.jenisPost = jenisPost;
        this.context = context;
        this.usn = usn;
        this.foto = foto;
        this.adapter = adapter;
        this.albumList = albumList;
        this.position = position;
        msgdialog = "Menyembunyikan foto " + this.usn + " " + this.foto + " mohon tunggu...";
    }

    /**
     * Used with UPLOAD_FEEDBACK; the comment text is read from the feedback view when the request
     * is built, not when this task is created.
     */
    public PostData(int jenisPost, Context context, String usn, int idFoto, TextView feedback) {
        this.jenisPost = jenisPost;
        this.context = context;
        this.usn = usn;
        this.idFoto = idFoto;
        this.feedback = feedback;
        msgdialog = "Mengirim komentar, mohon tunggu...";
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msgdialog);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(String... strings) {

        // An unknown jenisPost runs no upload, so vresponse stays null and onPostExecute shows the
        // null-response toast.
        switch (jenisPost) {
            case UPLOAD_USER_UNIT:
                upload_user_unit();
                break;
            case UPLOAD_HIDE_FOTO:
                upload_hide_foto();
                break;
            case UPLOAD_FEEDBACK:
                upload_feedback();
                break;
        }

        return null;
    }

    protected void upload_user_unit() {

        try {
            // Posts usn and the trimmed unit code; finish() returns the server body, which is kept
            // as-is for JSON parsing on the UI thread.
            FileUploader multipart = new FileUploader(CommonResources.INTERNETSITE + "/peduli/index.php/android/set_user_unit", CHARSET);
            multipart.addHeaderField("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36");
            multipart.addHeaderField("Test-Header", "Header-Value");

            multipart.addFormField("usn", usn);
            multipart.addFormField("unit", userunit);

            vresponse = multipart.finish();

        } catch (Exception ex) {
            verror = ex.toString();
            System.err.println(ex);
        }

    }

    protected void upload_hide_foto() {

        try {
            FileUploader multipart = new FileUploader(CommonResources.INTERNETSITE + "/peduli/index.php/android/set_hide_foto", CHARSET);
            multipart.addHeaderField("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36");
            multipart.addHeaderField("Test-Header", "Header-Value");

            multipart.addFormField("usn", usn);
            multipart.addFormField("foto", foto);

            vresponse = multipart.finish();

        } catch (Exception ex) {
            verror = ex.toString();
            System.err.println(ex);
        }

    }

    protected void upload_feedback() {

        try {
            FileUploader multipart = new FileUploader(CommonResources.INTERNETSITE + "/peduli/index.php/android/set_feedback", CHARSET);
            multipart.addHeaderField("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36");
            multipart.addHeaderField("Test-Header", "Header-Value");

            multipart.addFormField("usn", usn);
            multipart.addFormField("idfoto", String.valueOf(idFoto));
            multipart.addFormField("feedback", feedback.getText().toString());

            vresponse = multipart.finish();

        } catch (Exception ex) {
            verror = ex.toString();
            System.err.println(ex);
        }

    }

    @Override
    protected void onPostExecute(Void v) {

        // A non-null reply can still be rejected: a body that is not JSON or has no integer
        // "sukses" lands in the JSONException branch, and a "sukses" other than 1 shows the raw
        // reply.
        if (vresponse != null) {
            switch (jenisPost) {
                case UPLOAD_USER_UNIT:
                    try {
                        JSONObject result = new JSONObject(vresponse);
                        Log.i("SIMAPIMG", vresponse);
                        if (result.getInt("sukses") == 1) {
                            final ContentValues values = new ContentValues();
                            // The update has a null selection, so every row behind
                            // AKUN_CONTENT_URI gets the new kdunit.
                            values.put("kdunit", userunit);
                            context.getContentResolver().update(DataProvider.AKUN_CONTENT_URI, values, null, null);

                            // The visible label is looked up from the stored unit code through
                            // CommonResources.getNamaUnitSAP.
                            tvUserUnit.setText("PT PLN (Persero) " + CommonResources.getNamaUnitSAP(userunit));
                        } else {
                            Toast.makeText(context, "Gagal Upload Data : " + vresponse + " " + userunit, Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        Toast.makeText(context, "Gagal Upload Data : " + e.toString() + " xxx " + vresponse + " " + userunit, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                    break;
                case UPLOAD_HIDE_FOTO:

                    try {
                        JSONObject result = new JSONObject(vresponse);
                        Log.i("SIMAPIMG", vresponse);
                        if (result.getInt("sukses") == 1) {
                            // Removes by index, so albumList must not have been reordered or
                            // shrunk while the request was running, or a different photo is
                            // dropped.
                            albumList.remove(position);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "Gagal : " + vresponse, Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        Toast.makeText(context, "Gagal : " + e.toString() + " xxx " + vresponse, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                    break;
                case UPLOAD_FEEDBACK:

                    try {
                        JSONObject result = new JSONObject(vresponse);
                        Log.i("SIMAPIMG", vresponse);
                        if (result.getInt("sukses") == 1) {
                            ((FeedbackActivity) context).prepareFeedback();
                            feedback.setText("");
                        } else {
                            Toast.makeText(context, "Gagal : " + vresponse, Toast.LENGTH_LONG).show();
                        }

                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        Toast.makeText(context, "Gagal : " + e.toString() + " xxx " + vresponse, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                    break;
            }
        } else {
            // Reached when the request threw or when jenisPost matched no case; in the second case
            // verror is also null.
            Toast.makeText(context, "response null : " + vresponse + " xxx " + verror + " xxx", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        }

    }

}
