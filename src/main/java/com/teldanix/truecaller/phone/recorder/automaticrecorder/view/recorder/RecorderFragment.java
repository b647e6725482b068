/*
 * Lists the .mp3 recordings in the CallerPhoneRecorder folder on external storage and lets the
 * user delete, share or rename each one. onCreateView inflates the layout and calls setUpAdapter,
 * which reads the folder through getListRecord and builds a new RecorderListAdapter whose menu
 * callbacks route back into this fragment. After a delete or a rename, mLists is cleared and
 * setUpAdapter runs again, so the list is re-read from the folder rather than edited in place.
 * File names carry the number, the date and any renamed text, and getListRecord parses these back
 * into Audio fields.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.BuildConfig;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.GenericFileProvider;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.dialog.RenameDialog;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.RecyclerViewUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * View show list audio file
 */

public class RecorderFragment extends Fragment {
    /**
     * Filled from the folder each time setUpAdapter runs.
     */
    private List<Audio> mLists;
    private RecorderListAdapter mAdapter;
    private RecyclerView mRecycleView;
    private View rootView;
    /**
     * Holds the date of the recording most recently renamed; it is only set inside the rename
     * callback.
     */
    private Long strDates;
    private static final int REQUEST_CODE_SIGN_IN = 0;
    /**
     * Matched in onActivityResult, which only logs the outcome.
     */
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 1;
    private static final int REQUEST_CODE_CREATOR = 2;
    private static final String TAG = "drive-quickstart";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_recorder,container,false);
        mRecycleView=rootView.findViewById(R.id.mRecycleView);
        setUpAdapter();
        return rootView;
    }
    /**
     * If getListRecord throws, mLists keeps its old value, which is null on the first call; the
     * adapter counts a null list as empty.
     */
    private void setUpAdapter() {
        try {
            mLists=getListRecord();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        RecyclerViewUtils.Create().setUpVertical(getActivity(),mRecycleView);
        // A new adapter is made on every call and holds the same list object as mLists, so
        // clearing mLists also empties the adapter being replaced.
        mAdapter=new RecorderListAdapter(getActivity(), mLists, new RecorderListAdapter.OnMenuClickListener() {
            @Override
            public void menuClickDelete(Audio audio, int position) {
                onDeleteAudio(audio,position);
            }

            @Override
            public void menuClickShare(Audio audio, int position) {
                onShareAudio(audio,position);
            }

            @Override
            public void menuClickRename(Audio audio, int position) {
                onRenameAudio(audio,position);
            }
        });
        mRecycleView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
    // delete file when choose DELETE in more option
    private void onDeleteAudio(Audio audio, int position) {
        try {
            final File deleteFile = new File(audio.getPath());
            deleteFile.delete();
            // Clears before the rescan, so the removed file is never shown from the old contents.
            mLists.clear();
            setUpAdapter();
            mAdapter.notifyItemChanged(position);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // share file when choose share in more option
    private void onShareAudio(Audio audio, int position) {
        String path = audio.getPath();
        // The authority is the application id plus ".provider" and must match the authority the
        // provider is registered under, or no content Uri can be made for the file.
        Uri uri = GenericFileProvider.getUriForFile(getActivity(), BuildConfig.APPLICATION_ID + ".provider", new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app chosen in the chooser read the content Uri without holding storage
        // permission itself.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share Sound File"));
    }
    // rename file when choose rename in more options
    private void onRenameAudio(Audio audio, int position) {
        // message is the text typed in the dialog.
        RenameDialog renameDialog=new RenameDialog(getActivity(), R.style.WideDialog, message -> {
                File data = new File(Environment.getExternalStorageDirectory().getPath() + "/CallerPhoneRecorder");
                strDates=audio.getDate();
                if (data.exists()){
                    File from = new File(data.getPath()+"/",audio.getFileRename());
                    // Builds "<fileName>_<date>v1p<text>.mp3". For example, with fileName "12345",
                    // date 1700000000000 and typed "work", this gives
                    // "12345_1700000000000v1pwork.mp3", which getListRecord reads back as date
                    // 1700000000000 and name "12345_work.mp3".
                    File to = new File(data.getPath()+"/",audio.getFileName()+"_"+strDates+"v1p"+message+".mp3");
                    System.out.println("9438593845 "+to);
                    if (from.exists())
                        from.renameTo(to);
                }
                // Rescans even when the folder or the source file is missing, so the list matches
                // what is on disk.
                mLists.clear();
                setUpAdapter();
        });
        renameDialog.show();
    }

    @Override
    public void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_IMAGE:
                Log.i(TAG, "capture image request code");
                if (resultCode == Activity.RESULT_OK) {
                    Log.i(TAG, "Image captured successfully.");
                }
                break;
        }
    }
    /**
     * Get list audio exists in folder
     */
    private ArrayList<Audio> getListRecord() throws ParseException {
        // A name like "12345_01-02-23-10-30-00.mp3" gives fileName "12345" and the time parsed
        // from the second part. A renamed name gives the number plus the typed text, with the date
        // taken from before "v1p".
        ArrayList<Audio> list=new ArrayList<>();
    File root= new File(Environment.getExternalStorageDirectory().getPath());
        // listFiles returns null when the folder is missing or can't be read, and that case yields
        // an empty list.
        File[]files= new File(root,"/CallerPhoneRecorder").listFiles();

        if (files!=null){
            for (File file: files) {
                if (file.getName().endsWith(".mp3")){
                    String nameFile="";
                    String temp="";
                    String rename="";
                    long dates=0;
                    String [] strF=file.getName().split("_");
                    // With no "_" the whole name, ".mp3" included, becomes nameFile, and the date
                    // stays 0.
                    nameFile=strF[0];
                    // A name can contain several "_" after repeated renames, because getFileName
                    // already holds "<number>_<text>", and the typed text may hold "_" too. temp
                    // runs from the "_" before the last marker, so the newest date and text are read.
                    if (file.getName().contains("v1p")){
                        temp=file.getName().substring(file.getName().lastIndexOf("_", file.getName().lastIndexOf("v1p"))+1);
                    }else if (strF.length>1){
                        // For "12345_01-02-23-10-30-00.mp3" temp is "01-02-23-10-30-00.mp3";
                        // DateFormat.parse(String) stops after the pattern, so the trailing ".mp3"
                        // is ignored.
                        temp=strF[1];
                    }
                    if (strF.length>1){
                        // A name whose date can't be read keeps date 0, like a name without "_",
                        // and the other recordings still list.
                        try {
                            if (temp.contains("v1p")){
                                String [] strTemp= temp.split("v1p");
                                dates = Long.parseLong(strTemp[0]);
                                rename=strTemp[1];
                            }else{
                                // Parsed in the device's default time zone, with two-digit years.
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy-HH-mm-ss");
                                Date date = formatter.parse(temp);
                                dates = date.getTime();
                            }
                        } catch (ParseException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    Audio audio =new Audio();
                    if (rename.equals("")){
                        audio.setFileName(nameFile);
                    }else{
                        audio.setFileName(nameFile+"_"+rename);
                    }

                    // The full on-disk name is kept so that onRenameAudio can find the source
                    // file.
                    audio.setFileRename(file.getName());
                    audio.setPath(file.getAbsolutePath());
                    // A renamed file carries its date in its name, so every file takes the
                    // date read from its own name.
                    audio.setDate(dates);
                    list.add(audio);
                }
            }
        }

        return list;
    }
}
