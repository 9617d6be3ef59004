/*
 * Base class for the screen tests. Before each test it launches a separate Java process that
 * serves the app's server paths on a free port, points the app at it, fixes the device id, and
 * clears the session singleton. After each test it destroys that process. The helpers let tests
 * seed data the same way the app does: form posts through the app's FileUploader for server data,
 * and inserts through the content provider for local rows. Further helpers drive dialogs and
 * lists, and await turns the main looper, where the app's asynchronous replies are delivered.
 */
package pln.peduli;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test gets a fresh stand-in server (stubs/PeduliServer.java) on a free port of this machine,
 * with CommonResources.INTERNETSITE pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The device id this app runs as. signIn logs in with it, and upload with it files photos for
     * the user who signed in from that device.
     */
    protected static final String DEVICE = "perangkat-uji";
    protected Application app;
    private Process server;
    /**
     * Set by feed(); holds the main screen's list for the current test.
     */
    protected RecyclerView feed;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        int port;
        // Port 0 lets the operating system choose a free port. The socket is closed at once so
        // that the server process can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the single-file server source with this JVM's own java launcher. Its combined
        // output goes to target/stub.log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PeduliServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
        // Tries to connect every 100 ms until the server accepts. It fails after 301 failed tries,
        // about 30 s.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                break;
            } catch (Exception e) {
                if (i > 300) {
                    fail("stand-in server did not start");
                }
                Thread.sleep(100);
            }
        }
        // This is a static field, so it must be set before any screen builds a URL from it.
        CommonResources.INTERNETSITE = "http://localhost:" + port;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // The session singleton would otherwise keep the previous test's Application.
        Field session = UserSessionManager.class.getDeclaredField("mInstance");
        session.setAccessible(true);
        session.set(null, null);
    }

    @After
    public void stopServer() {
        // Destroys the server process, so the next test starts with a new one.
        server.destroy();
    }

    /** Starts the main screen and waits until its feed holds this many rows. */
    protected MainActivity feed(int rows) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = (RecyclerView) main.findViewById(R.id.recycler_view);
        await(() -> feed.getAdapter().getItemCount() == rows);
        return main;
    }

    /** Runs the main looper until the condition holds, as Volley, AsyncTask and Glide reply there. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle, so one that already holds costs no wait. The
        // test fails after 1001 idles, about 20 s plus the time the idles take.
        for (int i = 0; !condition.call(); i++) {
            if (i > 1000) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Signs in as the app does (server login with this device), then stores session and account. */
    protected void signIn(String usn, String pwd) throws Exception {
        // The login reply carries the account fields under upper-case keys, and they are copied
        // into the account row under lower-case names, for example KDUNIT into kdunit. A reply
        // missing any of these keys makes getString throw, which fails the test.
        JSONObject user = new JSONObject(post("login", "usn", usn, "pwd", pwd, "deviceid", DEVICE));
        UserSessionManager.getInstance(app).createUserLoginSession(usn, pwd);
        ContentValues values = new ContentValues();
        for (String key : new String[]{"usn", "nip", "nama", "email", "kdunit", "avatar"}) {
            values.put(key, user.getString(key.toUpperCase()));
        }
        app.getContentResolver().insert(DataProvider.AKUN_CONTENT_URI, values);
    }

    /** A multipart POST of form fields to the app's server path, through the app's FileUploader. */
    protected static FileUploader form(String path, String... fields) throws Exception {
        // Every server call in the tests goes under this path, and the charset is handed to
        // FileUploader.
        FileUploader uploader = new FileUploader(CommonResources.INTERNETSITE + "/peduli/index.php/android/" + path, "UTF-8");
        // The fields alternate name and value. An odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            uploader.addFormField(fields[i], fields[i + 1]);
        }
        return uploader;
    }

    protected static String post(String path, String... fields) throws Exception {
        // Returns the server's reply text, which callers parse as JSON.
        return form(path, fields).finish();
    }

    /** Uploads a photo to the server as the given device's user, returning its server id. */
    protected static int upload(String device, File photo, String tgl, String ket) throws Exception {
        // Coordinates and codes are fixed, and only the file, time, remark and device vary between
        // calls.
        FileUploader uploader = form("upload_foto", "foto", photo.getName(), "tglfoto", tgl, "lat", "-8.58", "lon", "116.1",
                "kdpemilik", "44", "kdpengelola", "110", "idbidang", "1", "ket", ket, "deviceid", device);
        uploader.addFilePart("uploaded_file[]", photo);
        // The reply must be JSON with a numeric idfoto, otherwise getInt throws and the test fails
        // here.
        return new JSONObject(uploader.finish()).getInt("idfoto");
    }

    /** A real JPEG of the given size, written to the file. */
    protected static File jpeg(File file, int width, int height) throws Exception {
        // The pixel content is never checked; only the JPEG format and the size matter.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** A real JPEG in the app's photo folder. */
    protected static File photo(String name, int width, int height) throws Exception {
        return jpeg(new File(CommonResources.getTempFileString(name)), width, height);
    }

    /** The column of the first row under the URI, in _id order; null when there is none. */
    protected static String first(Uri uri, String column) {
        // Sorting by _id makes the first row the earliest inserted one. The cursor is closed
        // before the value is returned.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{column}, null, null, "_id");
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    /** A tbfoto row not yet uploaded, as EntriDataActivity saves it. */
    protected long pending(File photo, String ket) {
        // No upload flag or tglfoto is set here. DataProviderTest shows the provider filling
        // upload with 0 and tglfoto with the current time.
        ContentValues values = new ContentValues();
        values.put("photo_path", photo.getAbsolutePath());
        values.put("koordinat_x", -8.6);
        values.put("koordinat_y", 116.2);
        values.put("kdpemilik", "44");
        values.put("kdpengelola", "210");
        values.put("keterangan", ket);
        values.put("idbidang", "2");
        // The returned URI ends in the new row's id, which tests keep so they can address that row
        // later.
        return Long.parseLong(app.getContentResolver().insert(DataProvider.FOTO_CONTENT_URI, values).getLastPathSegment());
    }

    /** The row at a position of a laid-out RecyclerView. */
    protected static View row(RecyclerView recyclerView, int position) {
        // RecyclerView only creates view holders for rows it has laid out. The fixed 480 by 20000
        // px layout reaches far enough down that the position has one; without it,
        // findViewHolderForAdapterPosition returns null and itemView throws.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 20000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the entry with this label in the latest dialog's list. */
    protected static void choose(String label) {
        // Entries are matched on their toString(), so the dialog's items must print as their
        // labels. The click passes the index as both the position and the id.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no entry has this label.
        fail("no " + label);
    }

    /** Answers Ya in the latest confirmation. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A pull on a SwipeRefreshLayout, which calls its listener. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout gives no public way to fire its listener. Reading the private
        // mListener field and calling onRefresh runs the screen's refresh handler as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** A GET of the app's server path. */
    protected static String get(String path) throws Exception {
        // The \A delimiter makes next() return the whole body as one token. An empty body makes it
        // throw NoSuchElementException.
        return new java.util.Scanner(new java.net.URL(CommonResources.INTERNETSITE + "/peduli/index.php/android/" + path)
                .openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Whether a TextView under the view shows exactly this text. */
    protected static boolean shows(View view, String text) {
        // Searches the tree depth first and matches only the whole text, so a view whose text
        // merely contains this string does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
