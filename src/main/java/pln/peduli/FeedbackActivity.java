/*
 * Shows and adds comments for one item whose id comes from the launching intent. prepareFeedback
 * requests that item's comments as a JSON array through the shared Volley queue, turns each object
 * into a Feedback and refills the list that FeedbackAdapter displays. Pull-to-refresh repeats the
 * request, and the send button hands the typed text, the stored user name and the id to PostData.
 * The back icon returns RESULT_CANCELED.
 */
package pln.peduli;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Each screen keeps its own item id, list and adapter, so an older screen on the back stack
     * still loads and posts for its own item.
     */
    static VolleyAPI helper;
    /**
     * The same list object is handed to FeedbackAdapter, so changes made here appear on screen
     * after a notify call.
     */
    private List<Feedback> feedbackList;
    private FeedbackAdapter feedbackAdapter;
    private int id;
    @InjectView(R.id.feedback)
    EditText edFeedback;
    @InjectView(R.id.ivsend)
    ImageButton ivsend;
    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefresh;
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    SharedPreferences pref;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_undo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Komentar");

        helper = VolleyAPI.getInstance();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_feedback);
        ButterKnife.inject(this);

        // Session preferences; the user name for posting is read from the key "UsnPeduli" and is
        // null when none is stored.
        pref = getSharedPreferences("PeduliPLNSession", UserSessionManager.PRIVATE_MODE);
        // The intent must carry extras; a missing "id" reads as 0.
        id = getIntent().getExtras().getInt("id");
        feedbackList = new ArrayList<Feedback>();
        feedbackAdapter = new FeedbackAdapter(this, feedbackList);

        // This only queues the request; Volley delivers the reply later on the main thread, after
        // the adapter below has been attached.
        prepareFeedback();

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, CommonResources.dpToPx(this, 10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(feedbackAdapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                prepareFeedback();
                // The spinner stops right after the request is queued, not when the reply arrives.
                swipeRefresh.setRefreshing(false);
            }
        });

        ivsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of whitespace is refused with a snackbar instead of being posted.
                if (edFeedback.getText().toString().trim().length() > 0) {
                    // PostData receives the EditText itself, not its text.
                    PostData p = new PostData(PostData.UPLOAD_FEEDBACK, FeedbackActivity.this, pref.getString("UsnPeduli", null), id, edFeedback);
                    p.execute();
                } else {
                    Snackbar.make(coordinatorLayout, "Feedback belum ditulis", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    public void prepareFeedback() {
        // Example: id 7 requests INTERNETSITE + "/peduli/index.php/android/getFeedback/7".
        JsonArrayRequest req = new JsonArrayRequest(CommonResources.INTERNETSITE + "/peduli/index.php/android/getFeedback/" + String.valueOf(id),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("PEDULI", response.toString());

                        // The list is cleared only for a non-empty reply, so an empty array leaves
                        // the old comments on screen.
                        if (response.length() > 0) {
                            feedbackList.clear();
                        }
                        // An object with a missing key or an unparsable TGLKOMENTAR throws before
                        // add, so it is skipped and the remaining entries still load.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);

                                Feedback fb = new Feedback();
                                fb.setAvatar(object.getString("AVATAR"));
                                fb.setNamauser(object.getString("NAMA"));
                                fb.setKomentar(object.getString("KOMENTAR"));
                                fb.setTglkomentar(object.getString("TGLKOMENTAR"));
                                feedbackList.add(fb);

                            } catch (JSONException e) {
                                Log.e("PEDULI", "Json parsing error: " + e.getMessage());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // The whole list is redrawn once, after all entries are added.
                        feedbackAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When the request fails, the list stays as it was and the error is only logged.
                Log.e("PEDULI", "Error: " + error.getMessage());
            }
        });
        helper.add(req);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; the toolbar's home icon is still handled in
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id hides the item-id field within this method.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                Intent data = new Intent();
                // The caller receives RESULT_CANCELED with the data Uri "CANCEL".
                data.setData(Uri.parse("CANCEL"));
                setResult(Activity.RESULT_CANCELED, data);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
