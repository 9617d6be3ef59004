/*
 * Holds the SQL that creates the app's three local tables and runs it when the database file is
 * first made; onUpgrade is the hook DbHelper calls when the schema version changes.
 */
package pln.peduli;

import android.database.sqlite.SQLiteDatabase;

public class DbTable {
    /**
     * Photo records: tglfoto defaults to the insert time in Unix seconds and upload to 0, so an
     * insert can leave both out; idbidang is the only data column that may be null.
     */
    private static final String TBFOTO_CREATE =
            "create table tbfoto (_id integer primary key autoincrement, " +
                    "photo_path text not null, " +
                    " tglfoto integer not null default (strftime('%s','now')), " +
                    " koordinat_x text not null default '-5.00000000000000000', " +
                    "koordinat_y text not null default '105.0000000000000000', " +
                    "kdpemilik text not null, " +
                    "kdpengelola text not null, " +
                    "keterangan text not null, " +
                    "idbidang text, " +
                    "upload integer not null default 0); ";
    /**
     * registered and ver are stored as text, with defaults '0' and '1.0'.
     */
    private static final String TBVERSION_CREATE =
            "create table tbversion (_id integer primary key autoincrement, " +
                    "internet text, " +
                    " registered text default '0', " +
                    " ver text not null default '1.0'); ";
    /**
     * _id has no autoincrement, so an id supplied on insert is kept as given.
     */
    private static final String TBACCOUNT_CREATE =
            "create table tbakun (_id integer primary key, " +
                    "usn text not null, " +
                    " nip text not null, " +
                    " nama text not null, " +
                    " email text not null, " +
                    " kdunit text, " +
                    " avatar text default 'noavatar.png'); ";

    /**
     * SQLiteOpenHelper calls this only when the database does not exist yet; the three tables are
     * created in this order, one execSQL call each.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TBFOTO_CREATE);
        database.execSQL(TBVERSION_CREATE);
        database.execSQL(TBACCOUNT_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
    }
}
