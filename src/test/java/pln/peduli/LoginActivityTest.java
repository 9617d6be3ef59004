package pln.peduli;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void launcherAsksToSignInThenWrongPasswordIsToldAndRightOneOpensMain() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.usn)).setText("budi");
        ((EditText) login.findViewById(R.id.pwd)).setText("salah");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> "User name atau password salah".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSessionManager.getInstance(app).isUserLoggedIn());

        ((EditText) login.findViewById(R.id.pwd)).setText("rahasia");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("budi", UserSessionManager.getInstance(app).getUserDetails().get(UserSessionManager.UsnSess));
        assertFalse(app.getSharedPreferences(UserSessionManager.PeduliSession, 0).getAll().containsValue("rahasia"));
        Cursor akun = app.getContentResolver().query(DataProvider.AKUN_CONTENT_URI,
                new String[]{"usn", "nip", "nama", "email", "kdunit", "avatar"}, null, null, null);
        assertTrue(akun.moveToFirst());
        assertEquals("budi|8506001Z|Budi Santoso|Budi.Santoso@PLN.co.id|101|noavatar.png", akun.getString(0) + "|"
                + akun.getString(1) + "|" + akun.getString(2) + "|" + akun.getString(3) + "|" + akun.getString(4) + "|" + akun.getString(5));
        assertEquals(1, akun.getCount());
    }

    @Test
    public void emptyFieldsGetTheirErrorsAndNothingIsSent() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.usn)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.pwd)).getError());
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
