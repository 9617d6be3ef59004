package pln.peduli;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The photo detail: the photo (a server URL or a local path) and DataFragment with the extras that
 * the feed or the account grid gave.
 */
public class AlbumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_undo);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        Glide.with(this).load(extras.getString("filepath")).dontAnimate().into((ImageView) findViewById(R.id.foto));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, DataFragment.newInstance(
                    extras.getString("username"), extras.getString("unit"), extras.getString("tgl"),
                    extras.getDouble("lat") + "," + extras.getDouble("lon"), extras.getString("ketupload"),
                    extras.getString("bidang"), extras.getString("ket"))).commit();
        }
    }
}
