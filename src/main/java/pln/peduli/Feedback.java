package pln.peduli;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One comment as returned by the server. tglkomentar keeps the raw text and tglkomentar2 keeps its
 * parsed Date.
 */
public class Feedback {
    private int id;
    private String avatar;
    private String namauser;
    private String komentar;
    private String tglkomentar;
    private Date tglkomentar2;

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

    public String getKomentar() {
        return komentar;
    }

    public void setKomentar(String komentar) {
        this.komentar = komentar;
    }

    public String getTglkomentar() {
        return tglkomentar;
    }

    /**
     * The raw text is stored before parsing. On a ParseException, tglkomentar2 keeps its old
     * value. Example input: "05-03-2017 14:20:00", read in the device time zone.
     */
    public void setTglkomentar(String tglkomentar) throws ParseException {
        this.tglkomentar = tglkomentar;
        SimpleDateFormat toDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        this.setTglkomentar2(toDate.parse(tglkomentar));
    }

    public Date getTglkomentar2() {
        return tglkomentar2;
    }

    public void setTglkomentar2(Date tglkomentar2) {
        this.tglkomentar2 = tglkomentar2;
    }
}
