/*
 * Shows a grid of album thumbnails and opens AlbumActivity with a photo's details when one is
 * tapped. albumList is the list on screen and albumListOriginal is the full set. The filter
 * methods empty albumList and refill it from albumListOriginal, keeping all albums, only uploaded
 * ones or only not-uploaded ones. They change the list in place without notifying, so the caller
 * must call notifyDataSetChanged afterwards. The two lists must be separate objects, because
 * clearing albumList would otherwise empty the source too.
 */
package pln.peduli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.util.List;

public class SmallAlbumAdapter extends RecyclerView.Adapter<SmallAlbumAdapter.MyViewHolder> {

    private Context mContext;
    private List<Album> albumList;
    private List<Album> albumListOriginal;
    private MyViewHolder holder;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SquareImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (SquareImageView) view.findViewById(R.id.thumbnail);
        }
    }


    public SmallAlbumAdapter(Context mContext, List<Album> albumList, List<Album> albumListOriginal) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.albumListOriginal = albumListOriginal;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.small_album_card, parent, false);
        holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Album album = albumList.get(position);
        // The photo date serves as the Glide cache signature, so a thumbnail is fetched again only
        // when its date string changes.
        Glide.with(mContext).load(album.getThumbnail()).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate()
                .signature(new StringSignature(album.getTglfoto())).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the album up again at click time using the position bound here, so it
                // reads whatever albumList holds at that index when tapped.
                Album album = albumList.get(position);
                Intent i = new Intent(mContext, AlbumActivity.class);
                Bundle params = new Bundle();
                params.putString("username", album.getNamauser());
                params.putString("unit", album.getKetRayon());
                params.putString("tgl", album.getTglfoto());
                params.putDouble("lat", album.getKoordinat().latitude);
                params.putDouble("lon", album.getKoordinat().longitude);
                params.putString("ketupload", album.getKetUpload());
                params.putString("bidang", album.getKetBidang());
                params.putString("ket", album.getKeterangan());
                params.putString("filepath", album.getFoto());
                i.putExtras(params);
                mContext.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Removes the head element size times, which empties the list whatever its length; an empty
     * list is left unchanged.
     */
    public void clearData() {
        int size = albumList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                albumList.remove(0);
            }
        }
    }

    public void resetData() {
        clearData();
        int size = albumListOriginal.size();
        for (int i = 0; i < size; i++) {
            Album albumtemp = albumListOriginal.get(i);
            albumList.add(albumtemp);
        }
    }

    /**
     * Keeps albums with upload flag 1, while showOfflineOnly keeps flag 0, so an album with any
     * other value appears only after resetData.
     */
    public void showOnlineOnly() {
        clearData();
        int size = albumListOriginal.size();
        for (int i = 0; i < size; i++) {
            Album albumtemp = albumListOriginal.get(i);
            if (albumtemp.getUpload() == 1) {
                albumList.add(albumtemp);
            }
        }
    }

    public void showOfflineOnly() {
        clearData();
        int size = albumListOriginal.size();
        for (int i = 0; i < size; i++) {
            Album albumtemp = albumListOriginal.get(i);
            if (albumtemp.getUpload() == 0) {
                albumList.add(albumtemp);
            }
        }
    }

}
