package pln.peduli;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with user name and password; on success saves the session and the account row, then
 * opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    EditText edUsn;
    EditText edPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edUsn = (EditText) findViewById(R.id.usn);
        edPwd = (EditText) findViewById(R.id.pwd);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        final String usn = edUsn.getText().toString().trim();
        final String pwd = edPwd.getText().toString();
        boolean valid = true;
        if (usn.isEmpty()) {
            edUsn.setError("User name harus diisi");
            valid = false;
        }
        if (pwd.isEmpty()) {
            edPwd.setError("Password harus diisi");
            valid = false;
        }
        if (!valid) {
            return;
        }

        StringRequest req = new StringRequest(Request.Method.POST, CommonResources.INTERNETSITE + "/peduli/index.php/android/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getInt("sukses") == 1) {
                                UserSessionManager.getInstance(getApplicationContext()).createUserLoginSession(usn, pwd);
                                ContentValues values = new ContentValues();
                                values.put(DataProvider.KEY_USN, result.getString("USN"));
                                values.put(DataProvider.KEY_NIP, result.getString("NIP"));
                                values.put(DataProvider.KEY_NAMA, result.getString("NAMA"));
                                values.put(DataProvider.KEY_EMAIL, result.getString("EMAIL"));
                                values.put(DataProvider.KEY_KDUNIT, result.getString("KDUNIT"));
                                values.put(DataProvider.KEY_AVATAR, result.getString("AVATAR"));
                                // One account row: the previous user's is replaced.
                                getContentResolver().delete(DataProvider.AKUN_CONTENT_URI, null, null);
                                getContentResolver().insert(DataProvider.AKUN_CONTENT_URI, values);
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, "User name atau password salah", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(LoginActivity.this, "Gagal Login : " + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, "Gagal Login : " + error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usn", usn);
                params.put("pwd", pwd);
                params.put("deviceid", MainActivity.DEVICEID);
                return params;
            }
        };
        VolleyAPI.getInstance().add(req);
    }
}
