/*
 * Serves three SQLite tables, foto, versi and akun, to other components through content URIs under
 * the authority pln.peduli. A static UriMatcher turns each URI into a code for a whole table or,
 * with a numeric suffix, a single row. query, getType, insert, update and delete switch on that
 * code, and any URI that does not match throws IllegalArgumentException. onCreate must have built
 * the DbHelper before any of these run, because each one opens the database through it. Every
 * change notifies the content resolver, and every cursor from query is registered on its URI, so
 * cursors on the same table are told to refresh.
 */
package pln.peduli;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * DataProvider untuk menset, get dan delete data
 */
public class DataProvider extends ContentProvider {

    // AUTHORITY untuk meyakinkan ini unik untuk semua providers
    private static final String AUTHORITY = "pln.peduli";

    // Path ke semua data
    private static final String FOTO_PATH = "foto";
    /**
     * These path segments also serve as the keys in the UriMatcher table below, so a path and its
     * URI must stay in step.
     */
    private static final String VERSI_PATH = "versi";
    private static final String AKUN_PATH = "akun";

    // Content URI untuk tiap data
    public static final Uri FOTO_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + FOTO_PATH);
    public static final Uri VERSI_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + VERSI_PATH);
    public static final Uri AKUN_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + AKUN_PATH);

    // MIME type
    // Digunakan ketika mengambil this data
    public static final String FOTO_ALL_TYPE = "vnd.android.cursor.dir/foto";
    /**
     * getType returns the dir types for whole-table URIs and the item types for URIs ending in a
     * row id.
     */
    public static final String FOTO_ITEM_TYPE = "vnd.android.cursor.item/foto";
    public static final String VERSI_ALL_TYPE = "vnd.android.cursor.dir/versi";
    public static final String VERSI_ITEM_TYPE = "vnd.android.cursor.item/versi";
    public static final String AKUN_ALL_TYPE = "vnd.android.cursor.dir/akun";
    public static final String AKUN_ITEM_TYPE = "vnd.android.cursor.item/akun";

    // Nama tabel database
    private static final String DB_TABLE_FOTO = "tbfoto";
    /**
     * These names are used only inside this class. Callers reach the tables through the content
     * URIs above.
     */
    private static final String DB_TABLE_VERSION = "tbversion";
    private static final String DB_TABLE_ACCOUNT = "tbakun";

    // Database column row
    public static final String KEY_ROWID = "_id";

    /**
     * Columns of the foto table. The coordinates are stored as koordinat_x for latitude and
     * koordinat_y for longitude.
     */
    public static final String KEY_TGLFOTO = "tglfoto";
    public static final String KEY_UPLOAD = "upload";
    public static final String KEY_KDPEMILIK = "kdpemilik";
    public static final String KEY_KDPENGELOLA = "kdpengelola";
    public static final String KEY_KDUNIT = "kdunit";
    public static final String KEY_LATITUDE = "koordinat_x";
    public static final String KEY_LONGITUDE = "koordinat_y";
    public static final String KEY_KETERANGAN = "keterangan";
    public static final String KEY_IDBIDANG = "idbidang";
    public static final String KEY_PATHFOTO = "photo_path";

    /**
     * ver is the column of the version table, and the KEY_USN through KEY_REGISTERED group below
     * belongs to the account table.
     */
    public static final String KEY_VER = "ver";

    public static final String KEY_USN = "usn";
    public static final String KEY_NAMA = "nama";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_NIP = "nip";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_INTERNET = "internet";
    public static final String KEY_REGISTERED = "registered";


    // Integer untuk URI matcher
    public static final int FOTO = 100;
    /**
     * Each table has two codes: the round number for the whole table and the next number for a
     * single row, for example 100 for foto and 101 for foto/<id>.
     */
    public static final int FOTO_ID = 101;
    public static final int VERSI = 110;
    public static final int VERSI_ID = 111;
    public static final int AKUN = 120;
    public static final int AKUN_ID = 121;


    // URI matcher untuk semua URI yang mungkin.
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The # wildcard matches digits only, so foto/12 maps to FOTO_ID while foto/abc gives
        // NO_MATCH and every operation throws for it.
        sURIMatcher.addURI(AUTHORITY, FOTO_PATH, FOTO);
        sURIMatcher.addURI(AUTHORITY, FOTO_PATH + "/#", FOTO_ID);
        sURIMatcher.addURI(AUTHORITY, VERSI_PATH, VERSI);
        sURIMatcher.addURI(AUTHORITY, VERSI_PATH + "/#", VERSI_ID);
        sURIMatcher.addURI(AUTHORITY, AKUN_PATH, AKUN);
        sURIMatcher.addURI(AUTHORITY, AKUN_PATH + "/#", AKUN_ID);
    }

    // Database helper instance
    private DbHelper database;

    @Override
    public boolean onCreate() {
        // The DbHelper must exist before query, insert, update or delete run, since each calls
        // getWritableDatabase on it.
        database = new DbHelper(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Akan mending kalau create content query builder instance dyunakan untuk DB query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Checking lakukan berdasarkan URI input.
        boolean raw = false;
        String squery = "";
        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case FOTO:
                // Set table
                queryBuilder.setTables(DB_TABLE_FOTO);
                break;
            case FOTO_ID:
                // Set table
                queryBuilder.setTables(DB_TABLE_FOTO);
                // Menambah ID
                queryBuilder.appendWhere(KEY_ROWID + "=" + uri.getLastPathSegment());
                break;
            case  VERSI:
                // Set table
                queryBuilder.setTables(DB_TABLE_VERSION);
                break;
            case  VERSI_ID:
                // Set table
                queryBuilder.setTables(DB_TABLE_VERSION);
                // Menambah ID
                queryBuilder.appendWhere(KEY_ROWID + "=" + uri.getLastPathSegment());
                break;
            case AKUN:
                // Set table
                queryBuilder.setTables(DB_TABLE_ACCOUNT);
                break;
            case AKUN_ID:
                // Set table
                queryBuilder.setTables(DB_TABLE_ACCOUNT);
                // Menambah ID
                queryBuilder.appendWhere(KEY_ROWID + "=" + uri.getLastPathSegment());
                break;
            default:
                // Unrecognised URIs fail here, before the database is opened.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The writable database is opened even for reads.
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor;

        if (raw) {
            cursor = db.rawQuery(squery, null);
        } else {
            // melakukan query untuk di database
            cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }
        // pastikan URIs sama tiap data jika perubahan terjadi
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Every matched URI assigns a type and anything else throws, so no null is ever returned.
        String result = null;
        int uriType = sURIMatcher.match(uri);

        switch (uriType) {
            case FOTO:
                result = FOTO_ALL_TYPE;
                break;
            case FOTO_ID:
                result = FOTO_ITEM_TYPE;
                break;
            case  VERSI:
                result = VERSI_ALL_TYPE;
                break;
            case VERSI_ID:
                result = VERSI_ITEM_TYPE;
                break;
            case AKUN:
                result = AKUN_ALL_TYPE;
                break;
            case AKUN_ID:
                result = AKUN_ITEM_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: "+uri);
        }

        return result;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // melakukan insert value baru untuk DB
        // id baru kan kamu dapat dari uri berdasarkan yang di dapat
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        long id;
        Uri _uri = null;

        switch (uriType) {
            // Only whole-table URIs accept inserts. A row URI such as foto/5 falls to the default
            // case and throws.
            case FOTO:
                id = sqlDB.insert(DB_TABLE_FOTO, null, values);
                if (id>0) {
                    _uri = ContentUris.withAppendedId(FOTO_CONTENT_URI, id);
                }
                break;
            case VERSI:
                id = sqlDB.insert(DB_TABLE_VERSION, null, values);
                if (id>0) {
                    _uri = ContentUris.withAppendedId(VERSI_CONTENT_URI, id);
                }
                break;
            case AKUN:
                id = sqlDB.insert(DB_TABLE_ACCOUNT, null, values);
                if (id>0) {
                    _uri = ContentUris.withAppendedId(AKUN_CONTENT_URI, id);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: "+uri);
        }

        //Informasi inserted kepada content observer untuk UI refresh.
        if (_uri != null) {
            getContext().getContentResolver().notifyChange(_uri, null);
        }
        return _uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsDeleted = 0;
        String id;

        switch (uriType) {
            case FOTO:
                // The caller's selection is passed through unchanged. A null selection makes
                // SQLite delete every row in the table.
                rowsDeleted = sqlDB.delete(DB_TABLE_FOTO, selection, selectionArgs);
                break;
            case FOTO_ID:
                id= uri.getLastPathSegment();
                // For an id URI the id from the path always applies; a non-empty selection is
                // ANDed with it.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete(DB_TABLE_FOTO, KEY_ROWID + "=" + id, null);
                } else {
                    // The id is written straight into the clause, so selectionArgs bind only the ?
                    // marks of the caller's selection. foto/7 with "upload = ?" becomes _id=7 and
                    // (upload = ?).
                    rowsDeleted = sqlDB.delete(DB_TABLE_FOTO, KEY_ROWID + "=" + id + " and (" + selection + ")", selectionArgs);
                }
                break;
            case VERSI:
                rowsDeleted = sqlDB.delete(DB_TABLE_VERSION, selection, selectionArgs);
                break;
            case VERSI_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete(DB_TABLE_VERSION, KEY_ROWID+"="+id, null);
                } else {
                    rowsDeleted = sqlDB.delete(DB_TABLE_VERSION, KEY_ROWID + "=" + id + " and (" + selection + ")", selectionArgs);
                }
                break;
            case AKUN:
                rowsDeleted = sqlDB.delete(DB_TABLE_ACCOUNT, selection, selectionArgs);
                break;
            case AKUN_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete(DB_TABLE_ACCOUNT, KEY_ROWID+"="+id, null);
                } else {
                    rowsDeleted = sqlDB.delete(DB_TABLE_ACCOUNT, KEY_ROWID + "=" + id + " and (" + selection + ")", selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: "+uri);
        }
        //Informasi update kepada content observer untuk UI refresh.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsUpdated = 0;
        String id;

        switch (uriType) {
            case FOTO:
                // As with delete, a null selection here changes every row of the table.
                rowsUpdated = sqlDB.update(DB_TABLE_FOTO, values, selection, selectionArgs);
                break;
            case FOTO_ID:
                id = uri.getLastPathSegment();
                // As in delete, the path id always applies, ANDed with any selection.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update(DB_TABLE_FOTO, values, KEY_ROWID + "=" + id, null);
                } else {
                    // For foto/7 with selection "upload = ?", only row 7 is updated, and only if
                    // it also satisfies the selection.
                    rowsUpdated = sqlDB.update(DB_TABLE_FOTO, values, KEY_ROWID + "=" + id + " and (" + selection + ")", selectionArgs);
                }
                break;
            case VERSI:
                rowsUpdated = sqlDB.update(DB_TABLE_VERSION, values, selection, selectionArgs);
                break;
            case VERSI_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update(DB_TABLE_VERSION, values, KEY_ROWID+"="+id, null);
                } else {
                    rowsUpdated = sqlDB.update(DB_TABLE_VERSION, values, KEY_ROWID + "=" + id + " and (" + selection + ")", selectionArgs);
                }
                break;
            case AKUN:
                rowsUpdated = sqlDB.update(DB_TABLE_ACCOUNT, values, selection, selectionArgs);
                break;
            case AKUN_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update(DB_TABLE_ACCOUNT, values, KEY_ROWID+"="+id, null);
                } else {
                    rowsUpdated = sqlDB.update(DB_TABLE_ACCOUNT, values, KEY_ROWID + "=" + id + " and (" + selection + ")", selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: "+uri);
        }
        //Informasi update kepada content observer untuk UI refresh.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
