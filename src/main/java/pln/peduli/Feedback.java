package pln.peduli;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One comment as returned by the server. tglkomentar keeps the raw text and tglkomentarDate keeps
 * its parsed Date.
 */
public class Feedback {
    private int id;
    private String avatar;
    private String namauser;
    private String komentar;
    private String tglkomentar;
    private Date tglkomentarDate;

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
     * The raw text is stored before parsing. On a ParseException, tglkomentarDate keeps its old
     * value. Example input: "05-03-2017 14:20:00", read in the device time zone.
     */
    public void setTglkomentar(String tglkomentar) throws ParseException {
        this.tglkomentar = tglkomentar;
        SimpleDateFormat toDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        this.setTglkomentarDate(toDate.parse(tglkomentar));
    }

    public Date getTglkomentarDate() {
        return tglkomentarDate;
    }

    public void setTglkomentarDate(Date tglkomentarDate) {
        this.tglkomentarDate = tglkomentarDate;
    }
}
