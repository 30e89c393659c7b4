/*
 * Offers an app update and drives a download that ends in an install intent. showUpdateDialog
 * shows a dialog that cannot be dismissed with back when the versions differ. Its positive button
 * opens the app store; in forced mode the negative button exits the app, otherwise it just closes.
 * showProgressDialog builds the progress views and starts a DownloadTask thread that shares
 * downloadUrl, savePath, apkPath, progress and cancelled with this object. The handler turns the
 * task's codes into progress updates, opening the file, or an error toast.
 */
package com.obriBex.sdk.facebook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.ActivityStack;
import com.obriBex.sdk.activitystack.AppUtils;

import java.io.File;

public final class UpdateDialog {
    private Context context;
    private AlertDialog updateAlert;
    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressText;


    private String latestVersion;

    private boolean forced;
    /**
     * These codes must match the literals DownloadTask sends: 1 for progress, 2 for finished, 3
     * for failed.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_DONE = 2;
    private static final int MSG_ERROR = 3;

    String downloadUrl = StringDecryptor.decrypt("");
    String currentVersion;
    String savePath;
    String apkPath;
    /**
     * Set by the progress dialog's cancel button and read by DownloadTask after each chunk.
     */
    boolean cancelled = false;
    /**
     * Percentage written by DownloadTask just before each progress message.
     */
    int progress;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * its messages run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // progressBar and progressText are assigned only in showProgressDialog, so
                    // this branch depends on that having run first.
                    progressBar.setProgress(progress);
                    progressText.setText(progress + StringDecryptor.decrypt(""));
                    break;
                case MSG_DONE:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // When the task finishes, the progress dialog is closed first, then the
                    // downloaded file is opened.
                    openApk();
                    break;
                case MSG_ERROR:
                    Toast.makeText(context, StringDecryptor.decrypt(""), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private UpdateDialog(Context context, String currentVersion, String latestVersion, boolean forced) {
        this.context = context;
        this.currentVersion = currentVersion;
        this.latestVersion = latestVersion;
        this.forced = forced;
    }

    private void showUpdateDialog() {

        String updateDescription = context.getString(R.string.sdk_version_updateDescription);
        String title = context.getString(R.string.sdk_version_title);
        String now_update = context.getString(R.string.sdk_version_now_update);
        String nextTime_update = context.getString(R.string.sdk_version_nextTime_update);
        String later_update = context.getString(R.string.sdk_version_later_update);

        // Only exact string equality skips the dialog, so "1.0" and "1.0.0" count as different and
        // the dialog shows.
        if (currentVersion.equals(latestVersion)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title + currentVersion);
        builder.setMessage(updateDescription);

        builder.setPositiveButton(now_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtils.openAppStore(context);
            }
        });
        // The two negative-button cases are exclusive: forced exits the whole app, otherwise the
        // dialog just closes.
        if (forced) {
            builder.setNegativeButton(nextTime_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityStack.getInstance().exitApp();
                }
            });
        }
        if (!forced) {
            builder.setNegativeButton(later_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        updateAlert = builder.create();
        // Not cancelable, so back or an outside tap cannot close it; the user must pick a button.
        updateAlert.setCancelable(false);
        updateAlert.show();


    }

    private void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringDecryptor.decrypt(""));
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        progressText = (TextView) view.findViewById(R.id.tv_progress);

        builder.setView(view);

        // The cancel button appears only for non-forced updates; it sets cancelled so the task
        // stops after its current chunk.
        if (!forced) {
            builder.setNegativeButton(StringDecryptor.decrypt(""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    cancelled = true;
                }
            });
        }
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The thread starts only after the progress views are assigned above, so the first
        // progress message finds them.
        new Thread(new DownloadTask(this)).start();
    }


    /**
     * Starts a DownloadTask without building the progress dialog.
     */
    private void startDownload() {
        new Thread(new DownloadTask(this)).start();
    }

    /**
     * Returns the external storage root when its state matches the expected value; otherwise it
     * shows a toast and returns null.
     */
    public String getDownloadDir() {

        if (Environment.getExternalStorageState().equals(StringDecryptor.decrypt(""))) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            Toast.makeText(context, StringDecryptor.decrypt(""), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Returns quietly when no file exists at apkPath. Otherwise it starts a view intent for the
     * file's URI and type, then exits the app.
     */
    public void openApk() {
        File apkfile = new File(apkPath);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(StringDecryptor.decrypt(""));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse(StringDecryptor.decrypt("") + apkfile.toString()), StringDecryptor.decrypt(""));
        context.startActivity(i);
        ActivityStack.getInstance().exitApp();

    }

}
