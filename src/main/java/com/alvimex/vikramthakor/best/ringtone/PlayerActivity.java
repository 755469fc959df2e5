/*
 * Plays one ringtone from a shared list, chosen by the "Pos" extra, and lets the user step through
 * the list, download the file, share it or set it as ringtone, notification or alarm sound.
 * Playback uses one MediaPlayer at a time, prepared off the UI thread by Preparing, and a Timer
 * that moves the seek bar. Next and Previous release the player and build a new one with the same
 * listeners. rfile is the local copy that decides whether a download is needed; DownloadFileAsync
 * writes it, records it in the database and may then re-click the share or set button that asked
 * for it. An interstitial counter kept in Constants decides when an ad delays preparation.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.alvimex.vikramthakor.best.ringtone.model.Download_Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields below are shared by the click handlers and the two AsyncTask inner classes; Pos, Path,
 * rfile and mp together describe the track on screen.
 */
public class PlayerActivity extends BaseActivity {
    /**
     * Id passed to showDialog and matched in onCreateDialog for the download progress dialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Request code sent with the storage permission request in Btn_Download and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 865;
    /**
     * Formats milliseconds as mm:ss; whole hours are split off and not printed. Example: 125400 ms
     * gives sec 125, hours 0, mins 2, secs 5, so "02:05".
     */
    public String Gettime(long val) {
        long sec = val/1000;
        long hours = (int)(sec / 3600);
        long remainder = sec - hours * 3600;
        int mins = (int)(remainder / 60);
        remainder = remainder - mins * 60;
        int secs = (int)remainder;

        return String.format("%02d:%02d",mins,secs);
    }
    LinearLayout adContainer;

    /**
     * Static, so one interstitial object is shared by every instance of this activity; onCreate
     * replaces it each time it runs.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Requests an interstitial so that isLoaded can be true by the time Prepare or Btn_Download
     * checks it.
     */
    private void refreshAd() {
        // Load the next interstitial.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Index of the current track in MainActivity.Ringtone_list; Next and Previous move it and undo
     * the move when it would leave the list.
     */
    int Pos=0;
    ProgressBar spinner,spinner1;
    TextView txttime,txttotaltime,txttitle,txtalbum,txtartist;
    Timer timer;
    MediaPlayer mp;
    SeekBar seekbar;
    /**
     * Path is the source handed to MediaPlayer, either a local absolute path or a URL with spaces
     * as %20; FolderPath is the download folder under external storage.
     */
    String Path="",FolderPath="";
    /**
     * Local copy of the current track inside FolderPath; whether it exists decides between
     * downloading, sharing and setting.
     */
    File rfile;
    BaseActivity base;
    Dialog dialog;
    TextView cur_val,txt_filesize;
    ProgressBar pb;
    ImageButton img_next,img_pre,img_play;
    MediaPlayer.OnCompletionListener onCompletion;
    MediaPlayer.OnBufferingUpdateListener onBuffering;
    // Set when Prepare shows the interstitial, so that only that ad's close starts preparing.
    boolean PrepareOnAdClosed=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        base=this;
        spinner=findViewById(R.id.progressBar);
        spinner1=findViewById(R.id.progressBar1);
        img_next=findViewById(R.id.Img_next);
        img_pre=findViewById(R.id.Img_Previous);
        img_play=findViewById(R.id.Img_play);
        spinner.getIndeterminateDrawable().setColorFilter(0xffe1e1e1, PorterDuff.Mode.MULTIPLY);
        spinner1.getIndeterminateDrawable().setColorFilter(0xffe1e1e1, PorterDuff.Mode.MULTIPLY);
        // mydb stores a ringtone once its download has finished.
        mydb=new DBHelper(this);
        //ad
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //Banner Add
        adContainer = findViewById(R.id.banner_container);
        //Show Add
        Constants.Show_Banner_Big(this, adContainer);
        //Interstitial Ads Code
        interstitialAd = new InterstitialAd(this);
        // The listener is attached before the first load, so onAdClosed is in place whenever the
        // ad is shown later.
        interstitialAd.setAdUnitId(getString(R.string.full));
        Show_Ads_Lis();
        refreshAd();
        // Download folder, built as external storage, then Download, then the folername resource;
        // DownloadFileAsync writes into it and rfile is looked up there.
        FolderPath= Environment.getExternalStorageDirectory() + File.separator +"Download"+ File.separator +getString(R.string.foldername);
        txttime=findViewById(R.id.txt_duration);
        txttotaltime=findViewById(R.id.txt_totalduration);
        txttitle=findViewById(R.id.txt_title);
        txtalbum=findViewById(R.id.Txt_Album);
        txtartist=findViewById(R.id.Txt_artistname);
        Bundle extras =getIntent().getExtras();
        // Pos defaults to 0 when the key is missing, but the extras bundle itself is read without
        // a null check, so the starting intent must carry extras.
        Pos=extras.getInt("Pos",0);
        txttitle.setText(MainActivity.Ringtone_list.get(Pos).Name);
        txtalbum.setText(MainActivity.Ringtone_list.get(Pos).A_name);
        txtartist.setText(MainActivity.Ringtone_list.get(Pos).Artist);
        mp=new MediaPlayer();
        seekbar=findViewById(R.id.Slider_Player);
        seekbar.setProgress(0);
        Path=MainActivity.Ringtone_list.get(Pos).Path;
        // Only the last path segment is kept as the local file name, so a remote entry and its
        // download map to the same file. Example: a Path ending in /tones/a.mp3 gives
        // FolderPath/a.mp3.
        rfile = new File(FolderPath, Path.substring(Path.lastIndexOf('/') + 1));
        // A local copy takes priority and plays without network.
        if(rfile.exists()){
            Path= rfile.getAbsolutePath();
            new Preparing().execute();
        }else {
            // Streaming needs spaces encoded; only spaces are replaced, other characters pass as
            // they are.
            Path = MainActivity.Ringtone_list.get(Pos).Path.replaceAll(" ", "%20");
            if (Constants.isOnline(this)) {
                new Preparing().execute();
            } else {
                // With neither a local copy nor a connection nothing can play, so the activity
                // closes.
                ShowSnackbar(txttitle, "No Internet Connection");
                if (!rfile.exists()) {
                    finish();
                }
            }
        }
        // The completion and buffering listeners are kept, so the players of Next and Previous
        // get them too.
        mp.setOnCompletionListener(onCompletion=new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                timer.cancel();
                seekbar.setProgress(0);
                txttime.setText("00:00");
                img_play.setImageResource(R.drawable.play_selector);

                img_play.setTag("1");
            }
        });
        // Turns the buffered percentage into milliseconds so the secondary progress shares the
        // seek bar's millisecond scale. Example: 40 percent of 30000 ms gives 12000.
        mp.setOnBufferingUpdateListener(onBuffering=new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                double bufferingLevel=percent*mediaPlayer.getDuration()/100;
                seekbar.setSecondaryProgress((int) bufferingLevel);
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, not on every progress change, because the timer
                // also sets progress every 100 ms.
                mp.seekTo(seekbar.getProgress());
            }
        });
        // Created here so MP_Seek can cancel it; Preparing.onPostExecute, which reaches MP_Seek
        // through the play click, runs later on the UI thread, after onCreate returns.
        timer=new Timer();
        // Preparing.onPreExecute already ran inside execute() and set the same buffering state;
        // its onPostExecute later restores the track's album and artist.
        spinner.setVisibility(View.VISIBLE);
        spinner1.setVisibility(View.VISIBLE);
        txtalbum.setText("Please Wait...");
        txtartist.setText("Buffering...");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the download's request code is handled; other codes fall through silently.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant the download button is clicked again, so the user's original action
                    // resumes without another tap.
                    findViewById(R.id.Img_Download).performClick();
                } else {
                    // A false rationale result after a denial is taken as a lasting refusal, so
                    // the user is sent to the app's settings page instead of being asked again.
                    boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!showRationale) {
                        new AlertDialog.Builder(this)
                                .setTitle("Permission")
                                .setMessage("Permission Required for Download Ringtone, Please Allow Storage Permission")
                                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        // Request code 200 is not matched in onActivityResult, so
                                        // returning from settings triggers nothing; the next
                                        // download tap checks the permission again.
                                        startActivityForResult(intent, 200);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .show();
                    }
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }
    /**
     * Decides whether an interstitial runs before preparing the new track. Once Constants.adcount
     * exceeds Constants.ShowAdds and an ad is loaded, the ad shows, the counter resets to 1 and
     * preparation waits for onAdClosed; otherwise the counter grows and preparation starts at
     * once. Example with ShowAdds 3: calls made while the count is 1, 2 or 3 prepare directly, and
     * the call at 4 shows a loaded ad.
     */
    private void Prepare() {
        if (Constants.adcount > Constants.ShowAdds) {
            if (interstitialAd.isLoaded()) {
                PrepareOnAdClosed=true;
                interstitialAd.show();
                Constants.adcount = 1;
            } else {
                // No ad ready: a new load is requested for a later call and playback is not held
                // up.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                Constants.adcount++;
                new Preparing().execute();
            }
        }else {
            Constants.adcount++;
            new Preparing().execute();
        }
    }
    /**
     * Attaches the single listener for the interstitial, used both by Prepare and by Btn_Download.
     */
    private void Show_Ads_Lis() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) { }
            @Override
            public void onAdClosed() {
                // Starts the preparation that Prepare held back while the interstitial was on
                // screen; an ad shown by the download button leaves the player as it is.
                if (PrepareOnAdClosed) {
                    PrepareOnAdClosed=false;
                    new Preparing().execute();
                }}
        });
    }
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // 333 is the code setringtone uses when it sends the user to grant write-settings access.
        if (requestCode == 333) {
            // canWrite exists from API 23; below that setringtone never asks, so there is nothing
            // to retry.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    // Re-clicks the set button so the ringtone menu opens now that system settings
                    // can be written.
                    findViewById(R.id.img_set).performClick();
                } else {
                    ShowSnackbar(txttitle, "Need Permission to set Ringtone");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Moves to the next track in the list. The old player is reset and released and a fresh
     * MediaPlayer takes its place, because a released player cannot be used again; the stored
     * listeners and the preparation then go to the new one. At the last index Pos is incremented
     * and restored, so the track stays the same.
     */
    public void BtnNextRing(View v)
    {
        // The tapped view is disabled against repeat taps while the switch runs;
        // Preparing.onPreExecute and onPostExecute manage img_next, img_pre and img_play.
        v.setEnabled(false);
        Pos++;
        if(Pos<MainActivity.Ringtone_list.size()) {
            mp.reset();
            mp.release();
            // The running timer would read the released player, so it stops here; MP_Seek starts a
            // new one.
            timer.cancel();
            // Tag "1" marks the play button as paused, so the click made by
            // Preparing.onPostExecute starts playback.
            img_play.setTag("1");
            txttitle.setText(MainActivity.Ringtone_list.get(Pos).Name);
            txtalbum.setText(MainActivity.Ringtone_list.get(Pos).A_name);
            txtartist.setText(MainActivity.Ringtone_list.get(Pos).Artist);
            // An id of 0 keeps Path as it is; other entries get spaces encoded for streaming.
            // Either way rfile decodes %20 back to spaces. Example: a Path ending in my tone.mp3
            // becomes my%20tone.mp3 and maps to FolderPath/my tone.mp3.
            if (MainActivity.Ringtone_list.get(Pos).id==0){
                Path=MainActivity.Ringtone_list.get(Pos).Path;
            }else
                Path=MainActivity.Ringtone_list.get(Pos).Path.replace(" ","%20");
            rfile = new File(FolderPath, Path.substring(Path.lastIndexOf('/') + 1).replace("%20"," "));
            mp=new MediaPlayer();
            // The listeners saved in onCreate are reattached, since a new player starts with none.
            mp.setOnCompletionListener(onCompletion);
            mp.setOnBufferingUpdateListener(onBuffering);
            Prepare();
            seekbar.setProgress(0);
        }else{
            // Undoes the step so Pos stays a valid index.
            Pos--;
        }

    }
    /**
     * Mirror of BtnNextRing that moves one index back; at index 0 the decrement is undone and the
     * track stays the same.
     */
    public void BtnPreviousRing(View v)
    {
        v.setEnabled(false);
        Pos--;
        if(Pos>=0) {
            mp.reset();
            mp.release();
            timer.cancel();
            img_play.setTag("1");
            txttitle.setText(MainActivity.Ringtone_list.get(Pos).Name);
            txtalbum.setText(MainActivity.Ringtone_list.get(Pos).A_name);
            txtartist.setText(MainActivity.Ringtone_list.get(Pos).Artist);
            if (MainActivity.Ringtone_list.get(Pos).id==0){
                Path=MainActivity.Ringtone_list.get(Pos).Path;
            }else
                Path=MainActivity.Ringtone_list.get(Pos).Path.replace(" ","%20");
            rfile = new File(FolderPath, Path.substring(Path.lastIndexOf('/') + 1).replace("%20"," "));
            mp=new MediaPlayer();
            mp.setOnCompletionListener(onCompletion);
            mp.setOnBufferingUpdateListener(onBuffering);
            Prepare();
            seekbar.setProgress(0);
        }else {
            Pos++;
        }
    }
    @Override
    public void onPause() {
        // Only pauses; the player stays prepared and can be resumed from its current position.
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
        super.onPause();
    }
    /**
     * Wraps a file path in a content URI through FileProvider, so another app can read the file
     * under the read grant set on the intent; the authority, package name plus
     * .GenericFileProvider, has to match the provider declared for the app.
     */
    private Uri getFileUri(String filePath) {
        File file = new File(filePath);
        return FileProvider.getUriForFile(base, base.getPackageName() + ".GenericFileProvider", file);
    }
    /**
     * Pauses playback and marks the play button as paused, then checks storage permission; without
     * it the request goes out and onRequestPermissionsResult clicks this button again once
     * granted. If the file is already present only an Open action is offered, otherwise the user
     * confirms the download.
     */
    public void Btn_Download(View view){
        if (mp!=null){
            img_play.setTag("1");
            img_play.setImageResource(R.drawable.play_selector);
            mp.pause();
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }else{
            if (rfile.exists()) {
                Snackbar.make(txttitle, "Ringtone Already Downloaded", Snackbar.LENGTH_LONG)
                        .setAction("Open", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // Opens the local file through its content URI, with read access
                                // granted to the app that handles the view intent.
                                intent.setDataAndType(getFileUri(rfile.getPath()),"audio/mp3");
                                startActivity(intent);
                            }
                        }).show();
            }else {
                // Uses the same counter as Prepare: a loaded ad shows and resets it to 1,
                // otherwise it grows.
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                    Constants.adcount=1;
                }else{
                    Constants.adcount++;
                }
                // Clears the follow-up tags of both buttons, so a download started here ends with
                // the saved message instead of re-clicking share or set.
                findViewById(R.id.ImageButton01).setTag("0");
                findViewById(R.id.img_set).setTag("0");
                new AlertDialog.Builder(this)
                        .setTitle("Download File")
                        .setMessage("Are you sure you want to Download ringtone?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The list entry's Path goes in as it is; doInBackground both
                                // encodes spaces for the URL and decodes %20 for the file name.
                                new DownloadFileAsync().execute(MainActivity.Ringtone_list.get(Pos).Path, MainActivity.Ringtone_list.get(Pos).Name);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }
    /**
     * Toggles playback by tag: "1" means paused, so the player starts and the pause icon shows;
     * any other tag pauses it. The tag is read from v and written to img_play.
     */
    public void BtnPlayRing(View v)
    {
        if ((v.getTag().toString().equalsIgnoreCase("1"))&&mp!=null){
            img_play.setTag("0");
            img_play.setImageResource(R.drawable.pause_selector);
            mp.start();
        }else if (mp!=null){
            img_play.setTag("1");
            img_play.setImageResource(R.drawable.play_selector);
            mp.pause();
        }
        // The timer is restarted on both branches, so the seek bar keeps showing the position
        // while paused too.
        MP_Seek();

    }
    private void MP_Seek(){
        // Ticks every 100 ms. TimerTask runs on the timer thread, so the views are updated through
        // runOnUiThread. The previous Timer stops first, or its ticks would outlive completion.
        timer.cancel();
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception here, such as reading a released player, is dropped so a
                        // late tick cannot crash the UI.
                        try {
                            // Progress is in milliseconds, matching the seek bar maximum taken
                            // from getDuration.
                            seekbar.setProgress(mp.getCurrentPosition());
                            txttime.setText(Gettime(mp.getCurrentPosition()));
                        }catch(Exception ex)
                        {

                        }
                    }
                });
            }
        },0, 100);
    }

    @Override
    protected void onDestroy() {
        // stop throws IllegalStateException when the player was never prepared, so the cleanup
        // sits inside the try.
        try {
            mp.stop();
            mp.release();
            timer.cancel();
        }catch (Exception e) {e.printStackTrace();}
        super.onDestroy();
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                dialog = new Dialog(this, R.style.TransparentProgressDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.myprogressdialog);
                // Not cancelable, so the user cannot dismiss it while the download runs.
                dialog.setCancelable(false);
                pb = dialog.findViewById(R.id.progress_bar);
                pb.setProgress(0);
                TextView tv1 = dialog.findViewById(R.id.tv1);
                tv1.setText("Downloading file");
                TextView cur_pg_tv = dialog.findViewById(R.id.cur_pg_tv);
                cur_pg_tv.setText(MainActivity.Ringtone_list.get(Pos).Name);
                cur_val = dialog.findViewById(R.id.cur_pg_per);
                txt_filesize = dialog.findViewById(R.id.txt_filesize);
                cur_val.setText("" + pb.getProgress());
                dialog.show();
                return dialog;
            default:
                return null;
        }
    }

    /**
     * Sets the local copy as default ringtone, notification or alarm sound. From API 23 writing
     * system settings needs a grant, so the user is first sent to the system screen, and
     * onActivityResult with 333 re-clicks the set button. Without a local copy a download is
     * offered, and the tag "1" marks a pending set that DownloadFileAsync.onPostExecute checks on
     * img_set.
     */
    public void setringtone(final View view){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 333);
                return;
            }
        }
        if (rfile.exists()) {
            view.setTag("0");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The item index which is 0 for ringtone, 1 for notification and 2 for alarm, matched
            // below.
            builder.setItems(new String[]{"Set as Ringtone", "Set as Notification", "Set As Alaram"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Duration and artist are read from the file itself for the MediaStore row;
                    // the title comes from the list entry.
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    metaRetriever.setDataSource(rfile.getAbsolutePath());
                    String title = MainActivity.Ringtone_list.get(Pos).Name;
                    String duration=metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String Artist=metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    // release is declared to throw IOException, so the call has to be caught.
                    try { metaRetriever.release(); } catch (IOException e) { e.printStackTrace(); }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, rfile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, title);
                    values.put(MediaStore.MediaColumns.SIZE, rfile.length());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    values.put(MediaStore.Audio.Media.ARTIST, Artist);
                    values.put(MediaStore.Audio.Media.DURATION, duration);
                    // Any row already holding this file path is deleted first, so setting the same
                    // file again does not leave duplicate entries; the fresh insert returns the
                    // URI given to RingtoneManager.
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(rfile.getAbsolutePath());
                    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{rfile.getAbsolutePath()});
                    final Uri newUri = getContentResolver().insert(uri, values);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                    if (which == 0) {
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        // setActualDefaultRingtoneUri writes to system settings, which is why
                        // canWrite is checked before the menu opens.
                        RingtoneManager.setActualDefaultRingtoneUri(PlayerActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
                    } else if (which == 1) {
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        RingtoneManager.setActualDefaultRingtoneUri(PlayerActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
                    } else if (which == 2) {
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                        RingtoneManager.setActualDefaultRingtoneUri(PlayerActivity.this, RingtoneManager.TYPE_ALARM, newUri);
                    }
                    // The flags above come after the insert, so the row is updated with them.
                    getContentResolver().update(newUri, values, null, null);


                    ShowSnackbar(txttitle, "Ringtone Set Successfully");
                }
            });
            builder.show();
        }else {
            view.setTag("1");
            new AlertDialog.Builder(this)
                    .setTitle("Set As Ringtone")
                    .setMessage("Download Ringtone First Before Set,Download?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new DownloadFileAsync().execute(MainActivity.Ringtone_list.get(Pos).Path, MainActivity.Ringtone_list.get(Pos).Name);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            view.setTag("0");
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }

    }
    /**
     * Download folder relative to external storage plus the file name, built by DownloadFileAsync
     * for the saved message.
     */
    String SavedLocation;
    DBHelper mydb;
    /**
     * Shares the local copy through a chooser with a content URI and a read grant. With no local
     * copy a download is offered, and the tag "1" asks DownloadFileAsync to click the share button
     * again afterwards; choosing No resets the tag so a later download does not reopen sharing.
     */
    public void Share_ringtone(final View view) {
        if(rfile.exists()) {
            view.setTag("0");
            Uri intentUri = getFileUri(rfile.getPath());
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, intentUri);
            startActivity(Intent.createChooser(share, "Share Ringtone File"));
        }
        else{
            view.setTag("1");
            new AlertDialog.Builder(this)
                    .setTitle("Share Ringtone")
                    .setMessage("Download Ringtone First Before Share,Download?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new DownloadFileAsync().execute(MainActivity.Ringtone_list.get(Pos).Path, MainActivity.Ringtone_list.get(Pos).Name);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            view.setTag("0");
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }
    }

    /**
     * Downloads the file at the given URL into FolderPath on a background thread, showing progress
     * in the dialog from onCreateDialog; only the first parameter, the URL, is read. On success
     * the current list entry gets the local path, is stored with mydb and reported to the server,
     * and rfile points at the new file; then a pending share or set resumes, or the result is
     * shown.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        /**
         * Set by doInBackground on any exception and read by onPostExecute on the UI thread.
         */
        boolean error=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset for each download, so a second download does not append its name to the
            // previous one.
            SavedLocation="Download"+File.separator+getString(R.string.foldername);
            File folder = new File(FolderPath);
            if (!folder.exists()) {
                // mkdir makes only the last folder, so the parent Download folder must already
                // exist.
                folder.mkdir();
            }
            //show Dialog
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
            // cur_val and txt_filesize exist only after onCreateDialog ran, so they are set after
            // showDialog.
            cur_val.setText("00%");
            txt_filesize.setText("0Kb / "+ Utils.getInstance().getSize(MainActivity.Ringtone_list.get(Pos).Size));
        }
        @Override
        protected String doInBackground(String... aurl) {
            int count;
            // The local name is the last URL segment with %20 turned back into spaces, the same
            // rule BtnNextRing uses for rfile, so rfile finds this file later. Example: a URL
            // ending in a%20b.mp3 is saved as a b.mp3.
            String name=aurl[0].substring(aurl[0].lastIndexOf('/')+1).replace("%20"," ");
            try {
                SavedLocation+=File.separator+name;
                // Spaces are encoded for the request; a URL that already holds %20 passes
                // unchanged.
                URL url = new URL(aurl[0].replace(" ","%20"));
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // The connection supplies the content length for the percentage; the bytes
                // themselves are read from a second stream opened by url.openStream.
                int lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                File file = new File(FolderPath+ File.separator + name);
                if (!file.exists()) {
                    file.createNewFile();
                }
                OutputStream output = new FileOutputStream(FolderPath+ File.separator + name);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percentage is computed in long before the cast, so total*100 cannot
                    // overflow an int. Example: 51200 of 204800 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                error=true;
                // A partial or empty file would count as downloaded, so it goes.
                new File(FolderPath+ File.separator + name).delete();
                e.printStackTrace();
            }

            return FolderPath + File.separator + name;
        }
        /**
         * Runs on the UI thread. The Kb shown is the list entry's Size scaled by the percentage,
         * not the bytes read. Example: Size "300.5" becomes 300, and at 25 percent the label reads
         * 75Kb.
         */
        protected void onProgressUpdate(String... progress) {
            // %02d pads single digits, so 5 shows as 05%.
            String s = String.format("%02d", Integer.parseInt(progress[0]));
            cur_val.setText(s + "%");
            pb.setProgress(Integer.parseInt(progress[0]));
            int size= (int) Float.parseFloat(MainActivity.Ringtone_list.get(Pos).Size);
            int current=size*Integer.parseInt(progress[0])/100;
            txt_filesize.setText(current+"Kb / "+ Utils.getInstance().getSize(""+ size));
        }
        @Override
        protected void onPostExecute(String Path) {
            // The returned path is built from FolderPath and the decoded name, whether or not the
            // download failed.
            Path=Path.replace("%20"," ");
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
            // obj is the list entry itself, so setting its Path changes the shared list.
            Ringtone_Model obj= MainActivity.Ringtone_list.get(Pos);
            // Only a finished download is stored, reported and taken as the local copy.
            if (!error) {
                obj.Path=Path;
                mydb.insertRingtone(obj);
                Update_Download(""+obj.id);
                rfile=new File(obj.Path);
            }
            removeDialog(DIALOG_DOWNLOAD_PROGRESS);
            // A pending share is resumed first, then a pending set; only when neither is pending
            // is the outcome reported.
            if ((findViewById(R.id.ImageButton01).getTag().toString()=="1")) {
                findViewById(R.id.ImageButton01).performClick();
            }else if ((findViewById(R.id.img_set).getTag().toString()=="1")) {
                findViewById(R.id.img_set).performClick();
            }else {
                if (error)
                    ShowSnackbar(txttitle,"Some Error Occur, Please Check Permission");
                else {
                    ShowSnackbar(txttitle,"Ringtone Saved :-" + SavedLocation);
                    // sharedPreferences, showRateDialog and updatedownload come from BaseActivity;
                    // once the stored download count exceeds 5 while rate is still 0, the rate
                    // dialog shows instead of updatedownload being called.
                    int count = sharedPreferences.getInt("download", 0);
                    int israte = sharedPreferences.getInt("rate", 0);
                    if (count>5&&israte==0){
                        showRateDialog();
                    }else{
                        updatedownload();
                    }
                }
            }
        }
    }
    /**
     * Reports the download of the given id to the server as a map of parameters through
     * apiService, only when the network is available; failures are printed. Offline it shows a
     * snackbar, and the local save stands either way.
     */
    private void Update_Download(String id) {
        if (Utils.getInstance().isInternetAvailable(base)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("category", "vikram_thakor");
            params.put("thread", "download");
            params.put("id", id+"");
            apiService.updateDownload(params).enqueue(new Callback<Download_Response>() {
                @Override
                public void onResponse(Call<Download_Response> call, Response<Download_Response> response) {
                    if (response.isSuccessful()) {
                        Download_Response jresponse = response.body();
                    }

                }

                @Override
                public void onFailure(Call<Download_Response> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
        else {
            Utils.getInstance().showSnackBar(txttitle, "No Internet Connection");
        }
    }
    /**
     * Prepares mp with the current Path off the UI thread, since prepare blocks while a remote
     * source buffers. onPreExecute locks the three buttons and shows the buffering state;
     * onPostExecute unlocks them, fills in the duration and seek bar range, then starts playback
     * by clicking play. It must run on a freshly created or reset player, because setDataSource is
     * valid only in the idle state.
     */
    public class Preparing extends AsyncTask<Void, Void, Void>{
        boolean error=false;
        @Override
        protected void onPreExecute() {
           img_next.setEnabled(false);
            img_play.setEnabled(false);
            img_pre.setEnabled(false);
            spinner.setVisibility(View.VISIBLE);
            spinner1.setVisibility(View.VISIBLE);
            txtalbum.setText("Please Wait...");
            txtartist.setText("Buffering...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.e("PATH",Path);
                mp.setDataSource(Path);
                mp.prepare();
            } catch (Exception e) {
                // onPostExecute then says so and leaves the unprepared player alone.
                error=true;
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            txtalbum.setText( MainActivity.Ringtone_list.get(Pos).A_name);
            txtartist.setText( MainActivity.Ringtone_list.get(Pos).Artist);
            spinner.setVisibility(View.GONE);
            spinner1.setVisibility(View.GONE);
            img_next.setEnabled(true);
            // Play stays disabled after a failure, while Next and Previous stay usable so the user
            // can move on.
            img_play.setEnabled(!error);
            img_pre.setEnabled(true);
            if (error) {
                ShowSnackbar(txttitle, "Some Server Problem, Please try again");
                return;
            }
            txttotaltime.setText(Gettime(mp.getDuration()));
            // The seek bar maximum is the duration in milliseconds, matching the timer's
            // getCurrentPosition values.
            seekbar.setMax(mp.getDuration());
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    seekbar.setMax(mp.getDuration());
                    txttotaltime.setText(Gettime(mp.getDuration()));
                }
            });
            // Tag "1" marks the button as paused, so the click starts playback, as BtnPlayRing
            // reads that tag, and also starts the seek timer.
            img_play.setTag("1");
            img_play.performClick();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // A cancelled preparation releases mp, so that player cannot be used afterwards.
            mp.release();
            super.onCancelled();
        }
    }
}
