/*
 * Shows photo records as cards in a RecyclerView and turns taps into screens and server requests.
 * The constructor keeps the caller's list for display, takes a copy for restoring, and opens the
 * session preferences. onBindViewHolder fills each card, loads the avatar and photo with Glide,
 * and wires three tap targets. The comment count opens FeedbackActivity with the photo id, and so
 * does the menu's Komentar item. The photo opens AlbumActivity with its details, and the other
 * menu items go through a confirmation dialog to a PostData hide request or a PostImage upload,
 * each given this adapter, the list and the row position.
 */
package pln.peduli;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.MyViewHolder> {

    private MyViewHolder holder;
    private Context mContext;
    /**
     * The caller's own list object, not a copy, so clearData, resetData and hapusAlbum change the
     * caller's list as well.
     */
    private List<Album> albumList;
    /**
     * A snapshot taken once in the constructor that shares its Album objects with albumList.
     * resetData refills from it, so entries added to albumList after construction are dropped by a
     * reset.
     */
    private List<Album> albumListOriginal;

    /**
     * Only the UsnPeduli entry is read from these preferences here: it is the user name sent with
     * hide requests.
     */
    SharedPreferences pref; //menyimpan sesi

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView username, bidang, userunit, unit, tglfoto, keterangan, jmlFb, ketupload;
        public SquareImageView thumbnail;
        public ImageView menu;

        public MyViewHolder(View view) {
            super(view);
            avatar=(CircleImageView) view.findViewById(R.id.ivavatar);
            username = (TextView) view.findViewById(R.id.username);
            bidang = (TextView) view.findViewById(R.id.bidang);
            userunit = (TextView) view.findViewById(R.id.userunit);
            unit = (TextView) view.findViewById(R.id.unit);
            tglfoto = (TextView) view.findViewById(R.id.tglfoto);
            ketupload=(TextView) view.findViewById(R.id.ketupload);
            keterangan = (TextView) view.findViewById(R.id.keterangan);
            thumbnail = (SquareImageView) view.findViewById(R.id.thumbnail);
            menu = (ImageView) view.findViewById(R.id.iv_menu);
            jmlFb = (TextView) view.findViewById(R.id.jmlFb);
        }
    }


    public AlbumsAdapter(Context mContext, List<Album> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.albumListOriginal = new ArrayList<Album>(albumList);

        pref =this.mContext.getSharedPreferences("PeduliPLNSession", UserSessionManager.PRIVATE_MODE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card, parent, false);

        holder=new MyViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Declared final so that every listener created below refers to the record of this bind.
        final Album album = albumList.get(position);

        holder.username.setText(album.getNamauser());
        holder.bidang.setText(album.getKetBidang());
        holder.userunit.setText(album.getKetUnitUser());
        holder.unit.setText(album.getKetRayon());
        holder.tglfoto.setText(album.getTglfoto());
        // The text is parsed as HTML, so any markup in keterangan is interpreted too. For "Tiang
        // miring" the card shows the text between curly quotes padded with non-breaking spaces.
        holder.keterangan.setText(Html.fromHtml( "&ldquo;&nbsp;" + album.getKeterangan() + "&nbsp;&rdquo;"));
        holder.ketupload.setText(album.getKetUpload());

        // tampilkan komentar
        if(album.getJmlFeedback()>0) {
            // For a count of 3 the label reads "3 komentar". Tapping it passes the photo id to
            // FeedbackActivity under the key "id".
            holder.jmlFb.setText(String.valueOf(album.getJmlFeedback()) + " komentar");
            holder.jmlFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, FeedbackActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("id", album.getId());
                    intent.putExtras(extras);
                    mContext.startActivity(intent);
                }
            });
        }
        else {
            // Holders are recycled, so a card with no feedback must clear both the text and the
            // click listener left over from an earlier item with comments.
            holder.jmlFb.setText("");
            holder.jmlFb.setOnClickListener(null);
        }

        // loading avatar cover using Glide library
        Glide.with(mContext)
                .load(CommonResources.INTERNETSITE + "/peduli/public/avatar/" + album.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(holder.avatar);

        // loading album cover using Glide library
        Glide.with(mContext)
                .load(album.getThumbnail())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .signature(new StringSignature(album.getTglfoto()))
                .into(holder.thumbnail);


        // image album click listener
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the row up again at click time using the position captured when the card
                // was bound, instead of the album captured above.
                Album album = albumList.get(position);

                Intent intent = new Intent(mContext, AlbumActivity.class);
                Bundle extras = new Bundle();
                extras.putString("username", album.getNamauser());
                extras.putString("unit", album.getKetRayon());
                extras.putString("tgl", album.getTglfoto());
                // Latitude and longitude travel as two separate doubles read from the album's
                // coordinate.
                extras.putDouble("lat", album.getKoordinat().latitude);
                extras.putDouble("lon", album.getKoordinat().longitude);
                extras.putString("ketupload", album.getKetUpload());
                extras.putString("bidang", album.getKetBidang());
                extras.putString("ket", album.getKeterangan());
                extras.putString("filepath", album.getFoto());
                intent.putExtras(extras);
                mContext.startActivity(intent);
            }
        });

        // overflow menu click listener
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built anew on every tap, so the offered actions always match the album's current
                // upload flag.
                final List<String> items = new ArrayList<String>();

                // An upload flag of 1 offers Sembunyikan and Komentar. Any other value offers only
                // Upload.
                if (album.getUpload()==1) {

                    items.add("Sembunyikan");
                    items.add("Komentar");

                } else {
                  items.add("Upload");
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // setItems needs an array. The tapped index maps back into items, which has the
                // same order.
                builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int item) {
                        // Actions are chosen by comparing label text, so the strings added above
                        // and the strings compared here must stay identical.
                        if (items.get(item).equals("Upload")) {
                            dialog.dismiss();
                            showUploadAlert(position, album);

                        } else if (items.get(item).equals("Sembunyikan")){
                            dialog.dismiss();
                            showDeleteAlert(albumList, position);

                        } else if (items.get(item).equals("Komentar")){
                            //mengirim data ke FeedbackActivity
                            Intent intent = new Intent(mContext, FeedbackActivity.class);
                            Bundle extras = new Bundle();
                            extras.putInt("id", album.getId());
                            intent.putExtras(extras);
                            mContext.startActivity(intent);
                        }
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Only the Ya button starts the hide request; Tidak just closes the dialog.
     */
    private void showDeleteAlert(final List<Album> albumList, final int position){
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle("Konfirmasi");
        alertDialog.setMessage("Yakin akan disembunyikan ?");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The stored photo path is split with '/' and '.' as separators, and the name and
                // extension are rejoined with a dot on the next line.
                Filename fotofile = new Filename(albumList.get(position).getFoto(), '/', '.');
                String foto = fotofile.filename() + "." + fotofile.extension();
                // If UsnPeduli is missing from the preferences, getString returns null and
                // PostData receives null as the user name.
                new PostData(PostData.UPLOAD_HIDE_FOTO, mContext, pref.getString("UsnPeduli", null), foto, AlbumsAdapter.this, albumList, position).execute();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Only the Ya button sends the upload; Tidak just closes the dialog.
     */
    private void showUploadAlert(final int position, final Album album){
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle("Konfirmasi");
        alertDialog.setMessage("Yakin akan upload foto ini ?");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The record id goes as a string, together with the path, date, coordinates, owner
                // and manager codes, description and idbidang taken from the same Album.
                new PostImage(PostImage.UPLOAD_PENDING, AlbumsAdapter.this, albumList, position, mContext, String.valueOf(album.getId()), album.getFoto(), album.getTglfoto(), album.getKoordinat().latitude, album.getKoordinat().longitude, album.getKdPemilik(), album.getKdPengelola(), album.getKeterangan(), album.getIdbidang()).execute();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Deleting album image from SQL Database
     *
     */
    private void hapusAlbum(int selectedPos){
        // The thumbnail path is read before the row and the list entry are removed below, since
        // both lookups need the item still present at selectedPos.
        String photoPath = albumList.get(selectedPos).getThumbnail();

        // The id is bound through a ? placeholder. The request reaches the FOTO case of
        // DataProvider.delete, which applies this selection to the foto table.
        String selection = DataProvider.KEY_ROWID + " = ? ";
        String[] selectionArgs = {String.valueOf(albumList.get(selectedPos).getId())};
        mContext.getContentResolver().delete(DataProvider.FOTO_CONTENT_URI, selection, selectionArgs);

        File file = new File(photoPath);
        if (file.exists()) {
            // Runtime.exec starts the shell command without waiting for it to finish. An
            // IOException is swallowed, so the list entry below is removed whether or not the file
            // went away.
            String deleteCmd = "rm -r " + photoPath;
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (IOException e) {
            }
        }

        // The item is removed from the list before the notifications, so RecyclerView sees the new
        // size when it reacts to them.
        albumList.remove(selectedPos);
        notifyItemRemoved(selectedPos);
        notifyItemRangeChanged(selectedPos, albumList.size());
    }



    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Removes index 0 once per original element. With three items, index 0 is removed three times,
     * leaving the shared list empty.
     */
    public void clearData() {
        // clear the data
        int size = this.albumList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.albumList.remove(0);
            }

        }
    }

    /**
     * Empties albumList, then appends the constructor's snapshot in its original order, so the
     * list holds exactly the entries it had when the adapter was made.
     */
    public void resetData() {
        // clear the data
        clearData();

        //replace the original data
        int size = albumListOriginal.size();
        for (int i = 0; i < size; i++) {
            Album albumtemp = albumListOriginal.get(i);
            this.albumList.add(albumtemp);
        }
    }



}
