/*
 * Turns the list of Feedback comments into RecyclerView rows, each showing the user's name, the
 * comment, a relative time and a round avatar loaded from the server. The adapter only reads the
 * list it was given; its owner fills that same list and calls notifyDataSetChanged.
 */
package pln.peduli;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.MyViewHolder> {

    private Context mContext;
    private List<Feedback> feedbackList;
    private MyViewHolder holder;

    public FeedbackAdapter(Context mContext, List<Feedback> feedbackList) {
        this.mContext = mContext;
        // The caller's list is stored as is, not copied, so getItemCount follows later changes to
        // it.
        this.feedbackList = feedbackList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_area, parent, false);
        holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Feedback feedback = feedbackList.get(position);
        holder.username.setText(feedback.getNamauser());
        holder.comment.setText(feedback.getKomentar());
        // tglkomentarDate is never null for items from prepareFeedback, because an entry whose date
        // fails to parse is dropped before it is added.
        holder.commentTime.setReferenceTime(feedback.getTglkomentarDate().getTime());

        // The avatar URL is the server base plus the file name. Glide uses the raw date text as
        // the cache signature, so a different comment date loads the avatar afresh instead of
        // reusing the cached image.
        Glide.with(mContext).load(CommonResources.INTERNETSITE + "/peduli/public/avatar/" + feedback.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .signature(new StringSignature(feedback.getTglkomentar()))
                .into(holder.avatar);

    }

    @Override
    public int getItemCount() {
        return feedbackList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView username;
        public TextView comment;
        public RelativeTimeTextView commentTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per inflated row and reused on every bind.
            avatar = (CircleImageView) itemView.findViewById(R.id.fbAvatar);
            username = (TextView) itemView.findViewById(R.id.username);
            comment = (TextView) itemView.findViewById(R.id.comment);
            commentTime = (RelativeTimeTextView) itemView.findViewById(R.id.timestamp);
        }
    }
}
