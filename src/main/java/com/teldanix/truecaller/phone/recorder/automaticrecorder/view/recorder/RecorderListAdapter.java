/*
 * Binds each Audio to a row that shows a title, a date, a duration and an avatar, plus a popup
 * menu whose choices go to the listener the fragment supplies. The title comes from a contacts
 * lookup that treats the file-name text as a phone number; with no match, it falls back to text
 * cut from the name. While each row binds, two contact queries run and the file is opened with
 * MediaPlayer to read its length. The adapter does not change the list itself: delete, share and
 * rename are handed back through OnMenuClickListener.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.R;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.Function;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter list Audio has in folder
 */

public class RecorderListAdapter extends BaseAdapter {
    /**
     * The same list object the fragment holds, not a copy.
     */
    private List<Audio> mList;
    public  OnMenuClickListener mListener;
    public RecorderListAdapter(Context mContext,List<Audio>mList,OnMenuClickListener mListener) {
        super(mContext);
        this.mList=mList;
        this.mListener=mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recorder,parent,false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates ViewHolderItem, so this cast holds.
        final ViewHolderItem viewHolderItem= (ViewHolderItem) holder;
        onBindViewHolderItem(viewHolderItem,position);
    }

    private void onBindViewHolderItem(ViewHolderItem viewHolderItem, final int position) {
        final Audio audio =mList.get(position);
        String name=getContactName(audio.getFileName(),getContext());
        // getContactName returns "Unknown" both when nothing matches and when the query fails, and
        // a contact actually named "Unknown" takes this branch too.
        if (name.equals("Unknown")){
            String temp=audio.getFileName();
            boolean isCheck=temp.contains("v1p");
            if (isCheck){
                String [] strF= temp.split("v1p");
                // Each pass assigns the last piece, so temp ends up as the text after the final
                // "v1p".
                for (int i=0;i<strF.length;i++){
                    temp=strF[strF.length-1];
                }
                // replaceAll reads ".acc" as a regex, so any character followed by "acc" is
                // removed, not only the literal suffix.
                viewHolderItem.typeCall.setText(temp.replaceAll(".acc",""));
            }else {
                if (temp.contains("_")){
                    // For "12345_work.mp3" the last piece is "work.mp3", which is shown as the
                    // title.
                    String [] strF= temp.split("_");
                    for (int i=0;i<strF.length;i++){
                        temp=strF[strF.length-1];
                    }
                    viewHolderItem.typeCall.setText(temp.replaceAll(".acc",""));
                }else{
                    viewHolderItem.typeCall.setText(audio.getFileName());
                }
            }
        }else{
            viewHolderItem.typeCall.setText(name.replaceAll(".acc",""));
        }

        // A date of 0, from a name that could not be parsed, shows as the start of the epoch in
        // the device's time zone.
        Date date = new Date(audio.getDate());
        // "HH" is the 24-hour clock, so 02:00 and 14:00 are told apart.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dateString = format.format(date);
        viewHolderItem.time.setText(dateString);
        viewHolderItem.duration.setText("( "+getDuration(audio.getPath())+" )");
        // getPhoto falls back to decoding ic_user itself, so the else branch runs only when that
        // decode also returns null.
        Bitmap avatar=getPhoto(audio.getFileName());
        if (avatar!=null){
            viewHolderItem.imgType.setImageBitmap(avatar);
        }else{
            Drawable dr =getResources().getDrawable(R.drawable.ic_user);
            viewHolderItem.imgType.setImageDrawable(dr);
        }
        viewHolderItem.ll.setOnClickListener(view -> {
                Function.openAudio(audio.getPath(),view.getContext());
        });
        viewHolderItem.more.setOnClickListener(view -> {
            // Wraps the context in the MyPopup style so that the popup menu takes that theme.
            Context wrapper = new ContextThemeWrapper(getContext(), R.style.MyPopup);
            PopupMenu popupMenu=new PopupMenu(wrapper,viewHolderItem.more);
            popupMenu.inflate(R.menu.item_menu_more);
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                switch (menuItem.getItemId()){
                    case R.id.delete:
                        // position is the one captured when the row was bound; the fragment
                        // rescans the folder anyway, so no other row is shifted by hand.
                        mListener.menuClickDelete(audio,position);
                        return true;
                    case R.id.share:
                        mListener.menuClickShare(audio,position);
                        return true;
                    case R.id.rename:
                        mListener.menuClickRename(audio,position);
                        return true;
                }
                return false;
            });
            popupMenu.show();
        });
    }

    /**
     * Calculation duration audiofile
     * @param path path audio file
     */
    private String getDuration(String path){
        final File audio = new File(path);

        // prepare runs synchronously on the calling thread, and the finally block releases the
        // player on both the success and the failure path.
        MediaPlayer mp = new MediaPlayer();
        // Stays 0 on an IOException, so an unreadable file shows "00:00".
        int duration=0;
        try {
            mp.setDataSource(audio.getPath());
            mp.prepare();
            duration = mp.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mp.release();
        }
        return milliSecondsToTimer(Long.valueOf(duration));
    }

    /**
     * Convert long to String time
     */
    private String milliSecondsToTimer(Long milliseconds) {
            // For 3725000 ms: hours 1, minutes 2, seconds 5, giving "01:02:05". For 65000 ms:
            // hours 0, so the result is "01:05". A duration of -1 divides to all zeros.
            Long hours = milliseconds / (1000 * 60 * 60);
            Long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
            Long seconds = (milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000);
            return hours>0?  String.format("%02d:%02d:%02d", hours, minutes,seconds)
                    :String.format("%02d:%02d", minutes,seconds);
    }

    @Override
    public int getItemCount() {
        // Handles a null list.
        return mList!=null? mList.size():0;
    }
    /**
     * Looks up the row's views once, when the row is created, so binding can reuse them.
     */
    private static class ViewHolderItem extends RecyclerView.ViewHolder{
        private TextView typeCall;
        private TextView duration;
        private TextView time;
        private RelativeLayout ll;
        private ImageView imgType;
        private ImageView more;
        public ViewHolderItem(View itemView) {
            super(itemView);
            typeCall=itemView.findViewById(R.id.typeCall);
            duration=itemView.findViewById(R.id.duration);
            time=itemView.findViewById(R.id.time);
            ll=itemView.findViewById(R.id.ll);
            imgType=itemView.findViewById(R.id.imgType);
            more=itemView.findViewById(R.id.more);
        }
    }
    /**
     * The fragment implements this to act on the file and then rescan the folder.
     */
    public interface OnMenuClickListener{
        void menuClickDelete(Audio audio,int position);
        void menuClickShare(Audio audio,int position);
        void menuClickRename(Audio audio,int position);
    }

    /**
     * Search contact name if number phone have
     */
    private String getContactName(String number, Context context) {
        String name = "Unknown";
        try {
            // Uri.encode escapes characters such as "+" and "#" so the number fits in the lookup
            // path.
            Uri sPhoneContactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] projection = new String[] { PhoneLookup.DISPLAY_NAME };

            Cursor cur = context.getContentResolver().query(sPhoneContactUri,projection, null, null, null);
            if (cur != null) {
                // Only the first matching contact's display name is used.
                if (cur.moveToFirst()) {
                    name = cur.getString(0);
                }
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Search image contact if number phone have
     */
    private Bitmap getPhoto(String number) {
        try {
            Uri phoneUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            ContentResolver contentResolver = getContext().getContentResolver();
            Cursor cursor = contentResolver.query(phoneUri, new String[]{PhoneLookup._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Uses the first matching contact; openContactPhotoInputStream returns null when
                // that contact has no photo.
                long contactId = cursor.getLong(cursor.getColumnIndex(PhoneLookup._ID));

                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver
                        , ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
                // Closed before decoding, since only the id was needed from it.
                cursor.close();
                if (input != null) {
                    Bitmap photo = BitmapFactory.decodeStream(input);
                    input.close();
                    return photo;
                }
            }
            // A query with no row is closed here too.
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
         // Reached when no contact matches, when the contact has no photo, or after an exception.
         return  BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_user);

    }
}
