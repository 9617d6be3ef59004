package pln.peduli;

import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One photo of the feed: either a server photo (upload 1) or a local tbfoto row not yet uploaded
 * (upload 0).
 */
public class Album {

    /**
     * The tbfoto columns that fromCursor reads, in its order.
     */
    public static final String[] PROJECTION = { "_id",
            "photo_path",
            "tglfoto",
            "koordinat_x",
            "koordinat_y",
            "kdpemilik",
            "kdpengelola",
            "keterangan",
            "upload",
            "idbidang"
    };

    private int id;
    private String avatar;
    private String namauser;
    private String foto;
    private String thumbnail;
    private String tglfoto;
    private LatLng koordinat;
    private String kdPemilik;
    private String kdPengelola;
    private String uKdUnit;
    private String keterangan;
    private int upload;
    private String idbidang;
    private int jmlFeedback;

    /**
     * A tbfoto row read with PROJECTION.
     */
    public static Album fromCursor(Cursor cursor) {
        long date = cursor.getLong(2);
        // tglfoto is stored in seconds since the epoch, and Date expects milliseconds,
        // hence the factor of 1000.
        Date dateObj = new Date(date * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        double lat = cursor.getDouble(3);
        double lon = cursor.getDouble(4);
        LatLng flatLng = new LatLng(lat,lon);

        Album ins = new Album();
        ins.setId(cursor.getInt(0));
        // For local photos the thumbnail and the full image are the same on-device path.
        ins.setThumbnail(cursor.getString(1));
        ins.setFoto(cursor.getString(1));
        ins.setTglfoto(sdf.format(dateObj));
        ins.setKoordinat(flatLng);
        ins.setKdPemilik(cursor.getString(5));
        ins.setKdPengelola(cursor.getString(6));
        ins.setKeterangan(cursor.getString(7));
        ins.setUpload(cursor.getInt(8));
        ins.setIdbidang(cursor.getString(9));
        return ins;
    }

    /**
     * A photo of the server's getData reply.
     */
    public static Album fromJson(JSONObject object) throws JSONException {
        // The thumbnail is the small mobile variant: the base name plus
        // "_mbl_sml" plus the original extension, served from public/foto.
        Filename fotofile = new Filename(object.getString("FOTO"), '/', '.');
        String mobileFotoSmall = fotofile.filename()+"_mbl_sml."+fotofile.extension();

        Album ins = new Album();
        ins.setAvatar(object.getString("AVATAR"));
        ins.setNamauser(object.getString("NAMA"));
        ins.setFoto(CommonResources.INTERNETSITE+"/peduli/public/foto/"+object.getString("FOTO"));
        ins.setThumbnail(CommonResources.INTERNETSITE+"/peduli/public/foto/"+mobileFotoSmall);
        ins.setTglfoto(object.getString("TGLFOTO"));

        LatLng koordinat = new LatLng(Double.valueOf(object.getString("KOORDINAT_X")),
                Double.valueOf(object.getString("KOORDINAT_Y")));
        ins.setKoordinat(koordinat);
        ins.setKdPemilik(object.getString("KD_PEMILIK"));
        ins.setKdPengelola(object.getString("KD_PENGELOLA"));
        ins.setuKdUnit(object.getString("USER_KDUNIT"));
        ins.setKeterangan(object.getString("KETERANGAN"));
        ins.setIdbidang(object.getString("ID_BIDANG"));
        // Server entries are always marked as uploaded, so the
        // online/offline filters can tell them apart.
        ins.setUpload(1);
        return ins;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNamauser() {
        return namauser;
    }

    public void setNamauser(String namauser) {
        this.namauser = namauser;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTglfoto() {
        return tglfoto;
    }

    public void setTglfoto(String tglfoto) {
        this.tglfoto = tglfoto;
    }

    public LatLng getKoordinat() {
        return koordinat;
    }

    public void setKoordinat(LatLng koordinat) {
        this.koordinat = koordinat;
    }

    public String getKdPemilik() {
        return kdPemilik;
    }

    public void setKdPemilik(String kdPemilik) {
        this.kdPemilik = kdPemilik;
    }

    public String getKdPengelola() {
        return kdPengelola;
    }

    public void setKdPengelola(String kdPengelola) {
        this.kdPengelola = kdPengelola;
    }

    public void setuKdUnit(String uKdUnit) {
        this.uKdUnit = uKdUnit;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public String getIdbidang() {
        return idbidang;
    }

    public void setIdbidang(String idbidang) {
        this.idbidang = idbidang;
    }

    public int getJmlFeedback() {
        return jmlFeedback;
    }

    public void setJmlFeedback(int jmlFeedback) {
        this.jmlFeedback = jmlFeedback;
    }

    /**
     * Online when uploaded, else saved on the device for later.
     */
    public String getKetUpload() {
        return upload == 1 ? "Online" : "Disimpan dulu";
    }

    /**
     * The rayon label that EntriDataActivity turned into kdPemilik and kdPengelola, or "".
     */
    public String getKetRayon() {
        for (int array : new int[]{R.array.mtr, R.array.sbw, R.array.bima}) {
            for (String label : VolleyAPI.getInstance().getResources().getStringArray(array)) {
                if (label.substring(0, 2).equals(kdPemilik) && (label.substring(2, 4) + "0").equals(kdPengelola)) {
                    return label;
                }
            }
        }
        return "";
    }

    /**
     * The bidang label whose first character is idbidang, or "".
     */
    public String getKetBidang() {
        for (String label : VolleyAPI.getInstance().getResources().getStringArray(R.array.bidang)) {
            if (label.substring(0, 1).equals(idbidang)) {
                return label;
            }
        }
        return "";
    }

    public String getKetUnitUser() {
        return CommonResources.getNamaUnitSAP(uKdUnit);
    }
}
