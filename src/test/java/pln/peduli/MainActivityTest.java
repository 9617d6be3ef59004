package pln.peduli;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void feedShowsServerAndPendingPhotosAndMenuOpensAccountAndSignsOut() throws Exception {
        signIn("budi", "rahasia");
        post("login", "usn", "sari", "pwd", "sari123", "deviceid", "hp-sari");
        int id = upload("hp-sari", photo("gardu.jpg", 64, 48), "01-12-2026 08:00:00", "Gardu miring");
        post("set_feedback", "usn", "budi", "idfoto", String.valueOf(id), "feedback", "Segera");
        pending(photo("tiang.jpg", 48, 64), "Tiang retak");

        MainActivity main = feed(2);
        View local = row(feed, 0);
        assertTrue(shows(local, "Disimpan dulu"));
        assertTrue(shows(local, "4421 - Rayon Alas"));
        assertTrue(shows(local, "2 - Pembangkitan"));
        View server = row(feed, 1);
        assertTrue(shows(server, "Sari Dewi"));
        assertTrue(shows(server, "Area Sumbawa"));
        assertTrue(shows(server, "01-12-2026 08:00:00"));
        assertTrue(shows(server, "4411 - Rayon Ampenan"));
        assertTrue(shows(server, "Online"));
        assertTrue(shows(server, "1 komentar"));

        shadowOf(main).clickMenuItem(R.id.m_akun);
        assertEquals(AkunActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.m_logout);
        assertFalse(UserSessionManager.getInstance(app).isUserLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
