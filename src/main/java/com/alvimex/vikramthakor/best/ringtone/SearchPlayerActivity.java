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

public class SearchPlayerActivity extends BaseActivity{
    /**
     * Current player. Next and Previous release it and replace it with a new one, so code must not
     * keep a reference to an old instance.
     */
    MediaPlayer mp;
    /**
     * Index of the shown entry in SearchAct.Ringtone_list. Every label, path and download refers
     * to the list through it.
     */
    int Pos = 0;
    SeekBar seekbar;
    TextView txttime,txtalbum, txttitle, txtartist, txttotaltime, cur_val, txt_filesize;
    ProgressBar spinner, pb, spinner1;
    ImageButton img_next, img_pre, img_play;
    /**
     * Data source for the next Preparing run: either the absolute path of the saved copy or the
     * entry's URL with spaces written as %20.
     */
    String Path = "";
    private static final int PERMISSION_REQUEST_CODE = 865;
    /**
     * Where a downloaded copy of the current entry lives or would live. Whether it exists decides
     * between local and streamed playback, and whether share and set can go ahead at once.
     */
    File rfile;
    /**
     * Replaced on every MP_Seek call and cancelled on completion, Next, Previous and destroy.
     */
    Timer timer;
    DBHelper mydb;
    /**
     * Id passed to showDialog and removeDialog; onCreateDialog builds the download progress dialog
     * for it.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    Dialog dialog;
    /**
     * Folder path relative to external storage, plus the file name, shown in the "Ringtone Saved"
     * message.
     */
    String SavedLocation;
    BaseActivity base;

    String FolderPath = "";
    MediaPlayer.OnCompletionListener onCompletion;
    MediaPlayer.OnPreparedListener onPrepared;
    MediaPlayer.OnBufferingUpdateListener onBuffering;
    // Set when Prepare shows the interstitial, so that only that ad's close starts preparing.
    boolean PrepareOnAdClosed = false;

    /**
     * Static, so a new activity instance replaces the ad and its listener in onCreate.
     */
    private static  InterstitialAd interstitialAd;
    LinearLayout adContainer;

    /**
     * Hours are dropped by the modulo, so only minutes and seconds show. For example, 125000 ms
     * gives 125 s, min 2 and sec 5, so "02:05"; 3725000 ms gives 3725 % 3600 = 125, also "02:05".
     */
    public String Gettime(long miliTime) {
        long seconds = miliTime / 1000;
        long sec = seconds % 3600;
        int min = (int) (sec / 60);
        sec = sec - min * 60;

        return String.format("%02d:%02d", min, sec);
    }

    /**
     * Starts loading a new interstitial. Load results go to the listener from Show_Ads_Lis, which
     * onCreate installs before calling this.
     */
    private void refreshAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);

        base = SearchPlayerActivity.this;
        spinner = findViewById(R.id.progressBar);
        spinner1 = findViewById(R.id.progressBar1);
        img_next = findViewById(R.id.Img_next);
        img_pre = findViewById(R.id.Img_Previous);
        img_play = findViewById(R.id.Img_play);

        spinner.getIndeterminateDrawable().setColorFilter(0xFFE1E1E1,
                PorterDuff.Mode.MULTIPLY);
        spinner1.getIndeterminateDrawable().setColorFilter(0xFFE1E1E1,
                PorterDuff.Mode.MULTIPLY);

        mydb = new DBHelper(this);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adContainer = findViewById(R.id.banner_container);
        Constants.Show_Banner_Big(this, adContainer);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));

        Show_Ads_Lis();
        refreshAd();

        // Same folder that DownloadFileAsync writes into, so a file downloaded earlier is found
        // here by name.
        FolderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS
                + File.separator
                + getString(R.string.foldername);
        txttime = findViewById(R.id.txt_duration);
        txttotaltime = findViewById(R.id.txt_totalduration);
        txttitle = findViewById(R.id.txt_title);
        txtalbum = findViewById(R.id.Txt_Album);
        txtartist = findViewById(R.id.Txt_artistname);

        // Index of the tapped entry in the search results. The 0 default applies only when extras
        // exist but lack the key.
        Pos = getIntent().getExtras().getInt("Pos", 0);

        txttitle.setText(SearchAct.Ringtone_list.get(Pos).Name);
        txtalbum.setText(SearchAct.Ringtone_list.get(Pos).A_name);
        txtartist.setText(SearchAct.Ringtone_list.get(Pos).Artist);
        mp = new MediaPlayer();
        seekbar =  findViewById(R.id.Slider_Player);
        seekbar.setProgress(0);

        Path = SearchAct.Ringtone_list.get(Pos).Path;

        // Saved copies are named after the last segment of the entry's path, e.g. ".../tones/my
        // tone.mp3" maps to "my tone.mp3" in FolderPath.
        rfile = new File(FolderPath, Path.substring(Path.lastIndexOf('/') + 1));


        // A saved copy plays without any network access.
        if (rfile.exists()) {
            Path = rfile.getAbsolutePath();

            new Preparing().execute();
        } else {

            // Spaces are encoded for streaming, e.g. "my tone.mp3" becomes "my%20tone.mp3".
            Path = SearchAct.Ringtone_list.get(Pos).Path.replaceAll(" ", "%20");

            if (Constants.isOnline(this)) {

                new Preparing().execute();
            } else {
                // With no saved copy and no connection there is nothing to play, so the activity
                // closes after showing the message.
                ShowSnackbar(txttitle, "No Internet Connection");
                if (!rfile.exists())
                    finish();
            }
        }

        // The listeners are kept, so the players of Next and Previous get them too.
        mp.setOnCompletionListener(onCompletion = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Tag "1" makes the next play click start again. A player that has completed
                // starts from the beginning.
                timer.cancel();
                seekbar.setProgress(0);
                txttime.setText("00:00");
                img_play.setImageResource(R.drawable.play_selector);
                img_play.setTag("1");
            }
        });
        mp.setOnPreparedListener(onPrepared = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Seek bar units are milliseconds, so progress values map directly to seekTo
                // positions.
                seekbar.setMax(mp.getDuration());
                txttotaltime.setText(Gettime(mp.getDuration()));
            }
        });
        mp.setOnBufferingUpdateListener(onBuffering = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Buffered share in milliseconds. For example, 40 percent of a 30000 ms clip gives
                // a secondary progress of 12000.
                double unit = ((double) (percent * mp.getDuration())) / 100;
                seekbar.setSecondaryProgress((int) unit);
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the user lets go of the thumb, not while dragging, so the player
                // gets one seek per drag.
                mp.seekTo(seekbar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // MP_Seek cancels this timer when Preparing's onPostExecute clicks play. That callback
        // runs on the UI thread only after onCreate returns, so the timer already exists by then.
        timer = new Timer();

        // Shows the waiting state again; Preparing.onPostExecute hides the spinners and restores
        // the album and artist text.
        spinner.setVisibility(View.VISIBLE);
        spinner1.setVisibility(View.VISIBLE);

        txtalbum.setText("Please Wait...");
        txtartist.setText("Buffering...");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // check whether storage permission granted or not.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Clicks the Img_Download view again, so its handler repeats now that storage
                    // can be written.
                    findViewById(R.id.Img_Download).performClick();

                } else {

                    // shouldShowRequestPermissionRationale is false when the system will no longer
                    // show the prompt. The only way left is the app's settings page, which this
                    // dialog opens.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        new AlertDialog.Builder(this)
                                .setTitle("Permission")
                                .setMessage("Permission Required for Download Ringtone, Please Allow Storage Permission")
                                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        // onActivityResult acts only on code 333, so coming back
                                        // from this screen changes nothing here; the user has to
                                        // tap download again.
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
     * Ad gate in front of every track change. Once adcount exceeds Constants.ShowAdds and an ad is
     * ready, the ad is shown, the count resets to 1 and preparation waits for onAdClosed.
     * Otherwise the count goes up and preparation starts at once; if the ad wasn't ready, a new
     * load is requested so it can be shown on a later change.
     */
    private void Prepare() {

        // Check Admob
        if (Constants.adcount > Constants.ShowAdds) {

            if (interstitialAd.isLoaded()) {
                PrepareOnAdClosed = true;
                interstitialAd.show();
                Constants.adcount = 1;
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                Constants.adcount++;
                new Preparing().execute();

            }
        } else {
            Constants.adcount++;
            new Preparing().execute();
        }

    }

    private void Show_Ads_Lis() {
        interstitialAd.setAdListener(new AdListener() {
            // Load results need no handling: Prepare and Btn_Download check isLoaded before
            // showing.
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            // Closing the interstitial that Prepare showed starts Preparing; one shown from
            // Btn_Download leaves the player as it is.
            public void onAdClosed() {
                if (PrepareOnAdClosed) {
                    PrepareOnAdClosed = false;
                    new Preparing().execute();
                }
            }
        });
    }

    public class Preparing extends AsyncTask<Void, Void, Void> {
        /**
         * Set on the background thread when loading fails; onPostExecute then reads it on the UI
         * thread.
         */
        boolean error = false;

        @Override
        protected void onPreExecute() {

            // Next and Previous release mp, so they stay disabled while the background thread
            // works on it. onPostExecute turns them back on.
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

                Log.e("PATH", Path);
                // mp must be a fresh, idle player, which is why Next and Previous create a new one
                // before calling Prepare. Path may be a file path or an http URL.
                mp.setDataSource(Path);
                mp.prepare();

            } catch (Exception e) {
                // onPostExecute then says so and leaves the unprepared player alone.
                error = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Replaces the "Please Wait..." and "Buffering..." placeholders with the entry's own
            // text.
            txtalbum.setText(SearchAct.Ringtone_list.get(Pos).A_name);
            txtartist.setText(SearchAct.Ringtone_list.get(Pos).Artist);
            spinner.setVisibility(View.GONE);
            spinner1.setVisibility(View.GONE);

            img_next.setEnabled(true);
            // After a failure only Next and Previous come back, so the user can still move on but
            // cannot press play on a player that was never prepared.
            img_play.setEnabled(!error);
            img_pre.setEnabled(true);
            if (error) {
                ShowSnackbar(txttitle, "Some Server Problem, Please try again");
                return;
            }

            txttotaltime.setText(Gettime(mp.getDuration()));
            seekbar.setMax(mp.getDuration());
            // Tag "1" makes the click below go through the start branch of BtnPlayRing, so
            // playback and the seek timer begin without user input.
            img_play.setTag("1");
            img_play.performClick();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            mp.release();
            super.onCancelled();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 333 is the write-settings request from setringtone. If the permission was granted,
        // img_set is clicked again so setringtone continues. The request is only sent from API 23
        // on, hence the version check.
        if (requestCode == 333) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    findViewById(R.id.img_set).performClick();
                } else {
                    ShowSnackbar(txttitle, "Need Permission to set Ringtone");
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void BtnNextRing(View v) {
        // The button is disabled while its track loads; Preparing.onPostExecute enables it again.
        v.setEnabled(false);
        if (Pos + 1 < SearchAct.Ringtone_list.size()) {
            Pos = Pos + 1;
            // The old player is dropped, and the timer stopped so its ticks don't read the
            // released player, before a new player takes its place.
            mp.reset();
            mp.release();
            timer.cancel();
            // The new track's first play click must start it.
            img_play.setTag("1");
            txttitle.setText(SearchAct.Ringtone_list.get(Pos).Name);
            txtalbum.setText(SearchAct.Ringtone_list.get(Pos).A_name);
            txtartist.setText(SearchAct.Ringtone_list.get(Pos).Artist);
            // Entries with id 0 keep their path as stored; all others get spaces encoded as %20
            // for streaming.
            if (SearchAct.Ringtone_list.get(Pos).id == 0) {
                Path = SearchAct.Ringtone_list.get(Pos).Path;
            } else {
                Path = SearchAct.Ringtone_list.get(Pos).Path.replace(" ", "%20");
            }

            // Decoding %20 again gives the same file name DownloadFileAsync saves under. For
            // example, ".../a%20b.mp3" maps to "a b.mp3" in FolderPath.
            rfile = new File(FolderPath, Path.substring(Path.lastIndexOf('/') + 1).replace("%20", " "));
            // The new player gets the same listener objects the first player got in onCreate.
            mp = new MediaPlayer();
            mp.setOnCompletionListener(onCompletion);
            mp.setOnPreparedListener(onPrepared);
            mp.setOnBufferingUpdateListener(onBuffering);
            Prepare();
            // Runs right away, even while Prepare waits for an ad to close.
            seekbar.setProgress(0);

        }
    }

    public void BtnPreviousRing(View v) {
        // Mirrors BtnNextRing, one step toward the start of the list.
        v.setEnabled(false);
        if (Pos - 1 >= 0) {
            Pos = Pos - 1;
            // Same teardown order as in BtnNextRing: reset, release, then stop the timer.
            mp.reset();
            mp.release();
            timer.cancel();
            img_play.setTag("1");
            txttitle.setText(SearchAct.Ringtone_list.get(Pos).Name);
            txtalbum.setText(SearchAct.Ringtone_list.get(Pos).A_name);
            txtartist.setText(SearchAct.Ringtone_list.get(Pos).Artist);

            // Same id rule as in BtnNextRing: id 0 keeps the stored path, others get %20 in place
            // of spaces.
            if (SearchAct.Ringtone_list.get(Pos).id == 0) {
                Path = SearchAct.Ringtone_list.get(Pos).Path;
            } else {
                Path = SearchAct.Ringtone_list.get(Pos).Path.replace(" ", "%20");
            }

            // Local name with %20 turned back into spaces, matching DownloadFileAsync's naming.
            rfile = new File(FolderPath, Path.substring(Path.lastIndexOf('/') + 1).replace("%20", " "));
            mp = new MediaPlayer();
            mp.setOnCompletionListener(onCompletion);
            mp.setOnPreparedListener(onPrepared);
            mp.setOnBufferingUpdateListener(onBuffering);
            Prepare();
            seekbar.setProgress(0);

        }

    }

    @Override
    public void onPause() {
        // Only pauses; the player and its position are kept for when the activity comes back.
        if (mp != null && mp.isPlaying())
            mp.pause();
        super.onPause();
    }

    /**
     * Other apps can't open a plain file path from this app, so the file is exposed as a content
     * URI. The authority must match a FileProvider declared with package name +
     * ".GenericFileProvider".
     */
    private Uri getFileUri(String filePath) {
        File file = new File(filePath);
        return FileProvider.getUriForFile(base, base.getPackageName() + ".GenericFileProvider", file);
    }

    public void Btn_Download(View v) {
        // Playback pauses and the play tag returns to "1", so the next play click resumes.
        if (mp != null) {
            img_play.setTag("1");
            img_play.setImageResource(R.drawable.play_selector);
            mp.pause();
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The result comes back in onRequestPermissionsResult, which clicks Img_Download again
            // when it is granted.
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST_CODE);
        } else if (rfile.exists()) {
            // Nothing is downloaded again; the snackbar offers to open the saved copy through a
            // read-granted content URI.
            Snackbar.make(txttitle, "Ringtone Already Downloaded", Snackbar.LENGTH_LONG).setAction("Open", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    target.setDataAndType(getFileUri(rfile.getPath()), "audio/mp3");
                    startActivity(target);
                }
            }).show();
        } else {

            // This ad does not set PrepareOnAdClosed, so closing it leaves the player alone.
            // Showing it resets adcount to 1, the same counter Prepare uses.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                Constants.adcount = 1;
            } else {
                Constants.adcount++;

            }

            // Both tags go to "0" so that, once this download ends, onPostExecute shows the saved
            // message instead of clicking either view.
            findViewById(R.id.ImageButton01).setTag("0");
            findViewById(R.id.img_set).setTag("0");
            new AlertDialog.Builder(this)
                    .setTitle("Download File")
                    .setMessage("Are you sure you want to Download ringtone?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new DownloadFileAsync()
                                    .execute(SearchAct.Ringtone_list.get(Pos).Path,SearchAct.Ringtone_list.get(Pos).Name);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * Tag "1" means stopped or paused, so this click starts; any other tag pauses.
     */
    public void BtnPlayRing(View v) {
        if (v.getTag().toString().equalsIgnoreCase("1") && mp != null) {// For Play
            img_play.setTag("0");
            img_play.setImageResource(R.drawable.pause_selector);
            mp.start();

        } else if (mp != null) {
            img_play.setTag("1");
            img_play.setImageResource(R.drawable.play_selector);
            mp.pause();
        }

        // Runs for pause too, restarting the timer; while paused, its ticks keep showing the same
        // position.
        MP_Seek();

    }

    private void MP_Seek() {
        // The previous Timer stops first, or its ticks would outlive completion.
        timer.cancel();
        timer = new Timer();
        // Ticks run on a Timer thread, so each one moves the view update onto the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SearchPlayerActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A tick can still arrive after mp has been released by Next, Previous or
                        // destroy. getCurrentPosition then throws, and the tick is skipped.
                        try {
                            seekbar.setProgress(mp.getCurrentPosition());
                            txttime.setText(Gettime(mp.getCurrentPosition()));
                        } catch (Exception e) {

                        }

                    }
                });
            }
        }, 0, 100);

    }

    @Override
    protected void onDestroy() {
        // Failures from the player calls are logged, not thrown, so destruction goes on.
        try {
            mp.stop();
            mp.release();
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Called by showDialog from DownloadFileAsync.onPreExecute. removeDialog in onPostExecute
        // drops the dialog, so each download builds a new one with the current entry's name.
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
                dialog = new Dialog(this, R.style.TransparentProgressDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.myprogressdialog);
                // The dialog can't be dismissed by back or outside taps; only onPostExecute closes
                // it.
                dialog.setCancelable(false);
                (pb = dialog.findViewById(R.id.progress_bar)).setProgress(0);
                TextView tv1 = dialog.findViewById(R.id.tv1);
                tv1.setText("Downloading file");

                TextView cur_pg_tv = dialog.findViewById(R.id.cur_pg_tv);
                cur_pg_tv.setText(SearchAct.Ringtone_list.get(Pos).Name);

                cur_val = dialog.findViewById(R.id.cur_pg_per);
                txt_filesize = dialog.findViewById(R.id.txt_filesize);
                cur_val.setText(pb.getProgress() + "");
                dialog.show();
                return dialog;
            default:
                return null;
        }
    }

    public void setringtone(View v) {
        // From API 23 the default sounds can only be changed with the write-settings permission.
        // Without it, the user is sent to that screen and onActivityResult (code 333) clicks
        // img_set again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivityForResult(intent, 333);
        } else {
            if (rfile.exists()) {
                // Tag "1" means "set after download"; it is cleared here because the file is
                // already present.
                v.setTag("0");
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The item index "which" selects the sound type: 0 is ringtone, 1 notification, 2
                // alarm.
                builder.setItems(new CharSequence[]
                                {"Set as Ringtone", "Set as Notification", "Set As Alaram"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item


                                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                // Duration and artist come from the file's own metadata; the title
                                // comes from the list entry.
                                mediaMetadataRetriever.setDataSource(rfile.getAbsolutePath());
                                String title = SearchAct.Ringtone_list.get(Pos).Name;
                                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                String artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                                try {
                                    // release() is declared to throw IOException on newer SDKs,
                                    // hence the catch.
                                    mediaMetadataRetriever.release();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, rfile.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, title);
                                values.put(MediaStore.MediaColumns.SIZE, rfile.length());
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                                values.put(MediaStore.Audio.Media.ARTIST, artist);
                                values.put(MediaStore.Audio.Media.DURATION, duration);

                                Uri uric = MediaStore.Audio.Media.getContentUriForPath(rfile.getAbsolutePath());
                                // Removes any earlier MediaStore row for the same file path, so
                                // repeated setting does not leave duplicate rows.
                                getContentResolver().delete(uric, MediaStore.MediaColumns.DATA + "=?", new String[]{rfile.getAbsolutePath()});
                                // The inserted row's URI is what RingtoneManager stores as the new
                                // default.
                                Uri uri = SearchPlayerActivity.this.getContentResolver().insert(uric, values);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, true);

                                if (which == 0) {
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, false);

                                    RingtoneManager.setActualDefaultRingtoneUri(
                                            SearchPlayerActivity.this,
                                            RingtoneManager.TYPE_RINGTONE,
                                            uri);
                                } else if (which == 1) {
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, false);

                                    RingtoneManager.setActualDefaultRingtoneUri(
                                            SearchPlayerActivity.this,
                                            RingtoneManager.TYPE_NOTIFICATION,
                                            uri);
                                } else if (which == 2) {
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                    values.put(MediaStore.Audio.Media.IS_ALARM, true);

                                    RingtoneManager.setActualDefaultRingtoneUri(
                                            SearchPlayerActivity.this,
                                            RingtoneManager.TYPE_ALARM,
                                            uri);
                                }
                                // The flags above come after the insert, so the row is updated
                                // with them.
                                getContentResolver().update(uri, values, null, null);
                                ShowSnackbar(txttitle, "Ringtone Set Successfully");

                            }
                        });
                builder.show();
            } else {

                // Tag "1" makes DownloadFileAsync.onPostExecute click img_set again, so setting
                // continues once the file is saved. "No" clears the tag.
                v.setTag("1");
                new AlertDialog.Builder(this)
                        .setTitle("Set As Ringtone")
                        .setMessage("Download Ringtone First Before Set,Download?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new DownloadFileAsync().execute(SearchAct.Ringtone_list.get(Pos).Path,SearchAct.Ringtone_list.get(Pos).Name);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                v.setTag("0");
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            }

        }

    }

    /**
     * Same flow as setringtone: share at once if the file exists, otherwise offer the download and
     * mark the view with "1".
     */
    public void Share_ringtone(View v) {

        if (rfile.exists()) {
            v.setTag("0");
            Uri uri = getFileUri(rfile.getPath());
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            // The receiving app gets read access to the content URI only through this grant.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Ringtone File"));
        } else {
            // Tag "1" asks onPostExecute to resume this action after the download; "No" clears it.
            v.setTag("1");

            new AlertDialog.Builder(this)
                    .setTitle("Share Ringtone")
                    .setMessage("Download Ringtone First Before Share,Download?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new DownloadFileAsync().execute(SearchAct.Ringtone_list.get(Pos).Path,SearchAct.Ringtone_list.get(Pos).Name);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            v.setTag("0");
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }

    }

    /**
     * Downloads the URL given as the first argument into FolderPath under its decoded file name.
     * Progress goes to the dialog that onCreateDialog builds.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        boolean  error =false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset on each run, because doInBackground appends the file name to it.
            SavedLocation = Environment.DIRECTORY_DOWNLOADS + File.separator
                    + getString(R.string.foldername);
            File dir = new File(FolderPath);
            if (!dir.exists()) {
                // mkdir creates only the last folder, so the Downloads folder must already exist.
                dir.mkdir();
            }
            // showDialog runs onCreateDialog at once, which assigns cur_val and txt_filesize used
            // on the next lines.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
            cur_val.setText("00%");


            txt_filesize.setText("0Kb / "+Utils.getInstance().getSize(SearchAct.Ringtone_list.get(Pos).Size));
        }

        @Override
        protected String doInBackground(String... aurl) {
            // Same name rule as rfile: the last URL segment with %20 turned back into spaces.
            String fname = aurl[0].substring(aurl[0].lastIndexOf('/') + 1).replace("%20", " ");
            int count;

            try {
                SavedLocation = SavedLocation + File.separator + fname;

                // Spaces are encoded here, so both raw and encoded paths work.
                URL url = new URL(aurl[0].replace(" ", "%20"));
                URLConnection conection = url.openConnection();
                conection.connect();

                // Total size in bytes, used as the divisor for the progress percentage.
                int lenghtOfFile = conection.getContentLength();
                // The bytes come from a second request opened by openStream, separate from the
                // connection used for the length.
                InputStream input = new BufferedInputStream(url.openStream());
                File file = new File(FolderPath + File.separator + fname);
                if (!file.exists())
                    file.createNewFile();
                OutputStream output = new FileOutputStream(FolderPath + File.separator + fname);
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Percent of bytes read so far, sent once per 1024-byte chunk. For example,
                    // 51200 of 204800 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();

                output.close();
                input.close();
            } catch (Exception e) {
                error  = true;
                // A partial or empty file would count as downloaded, so it goes.
                new File(FolderPath + File.separator + fname).delete();
                e.printStackTrace();
            }
            // The path is returned even on failure; onPostExecute checks error before using it.
            return FolderPath + File.separator + fname;
        }

        protected void onProgressUpdate(String... progress) {
            cur_val.setText(String.format("%02d", Integer.parseInt(progress[0])) + "%");
            pb.setProgress(Integer.parseInt(progress[0]));

           // The entry's Size is parsed as a float and truncated, and the received amount is
           // scaled by the percentage. For example, Size "350.7" at 40% gives 350 and 140, shown
           // as "140Kb / " plus getSize("350").
           int total_siz = (int) Float.parseFloat(SearchAct.Ringtone_list.get(Pos).Size);
           int total_siz_rcv  = Integer.parseInt(progress[0]) * total_siz / 100;
            txt_filesize.setText(total_siz_rcv+"Kb / "+Utils.getInstance().getSize(total_siz+""));

        }


        @Override
        protected void onPostExecute(String path) {

            path = path.replace("%20", " ");

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // This is the shared list object, so the change below is also seen by every later read
            // of this entry.
            Ringtone_Model rm = SearchAct.Ringtone_list.get(Pos);

            // Only a finished download is stored, reported and taken as the local copy.
            if (!error) {
                rm.Path = path;

                // Recorded locally and reported to the server, only after a finished download.
                mydb.insertRingtone(rm);
                Update_Download(rm.id+"");
                rfile = new File(path);
            }
            removeDialog(DIALOG_DOWNLOAD_PROGRESS);
            // A share or set action that started this download (tag "1") resumes by clicking its
            // view again. After a failure rfile is unchanged, so that view offers the download
            // again.
            if(findViewById(R.id.ImageButton01).getTag().toString() == "1"){
                findViewById(R.id.ImageButton01).performClick();
            }
            else if(findViewById(R.id.img_set).getTag().toString() == "1"){
                findViewById(R.id.img_set).performClick();
            }
            else {
                if (error){
                    ShowSnackbar(txttitle, "Some Error Occur, Please Check Permission");
                }
                else {
                    ShowSnackbar(txttitle, "Ringtone Saved :-" + SavedLocation);

                    // When the stored "download" count is above 5 and "rate" is still 0, the
                    // rating dialog appears instead of updatedownload.
                    int rate = sharedPreferences.getInt("rate", 0);
                    int countadd = sharedPreferences.getInt("download", 0);
                    if (countadd > 5 && rate == 0) {
                        showRateDialog();
                    } else {
                        updatedownload();
                    }
                }
            }

        }

    }

    private void Update_Download(String id){
        // Offline, nothing is sent and the user only sees a snackbar; the count is not queued for
        // later.
        if (Utils.getInstance().isInternetAvailable(base)){
            Map<String, String> rMap = new HashMap<>();
            rMap.put("category",  "vikram_thakor");
            rMap.put("thread", "download");
            rMap.put("id", id+"");
            // The request runs asynchronously and its callbacks arrive on the main thread. The
            // response body is not used, and failures are only logged.
            base.apiService.updateDownload(rMap).enqueue(new Callback<Download_Response>() {
                @Override
                public void onResponse(Call<Download_Response> call, Response<Download_Response> response) {
                    if (response.isSuccessful()){
                        Download_Response rResponse = response.body();
                    }
                }

                @Override
                public void onFailure(Call<Download_Response> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
        else{
            Utils.getInstance().showSnackBar(txttitle,"No Internet Connection");
        }
    }

}
