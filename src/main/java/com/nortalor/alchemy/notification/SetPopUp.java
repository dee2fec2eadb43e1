/*
 * Decides in the background whether to show a server-configured "New Game!" dialog, then shows it
 * on the UI thread. doInBackground needs an active network, fills the fields from the server
 * through getPopupParams, and returns 1 only when is_on is "1", the package named by the server is
 * not installed, and the stored popup date differs from today. AsyncTask runs onPostExecute after
 * doInBackground, so the fields written in the background phase are ready when the dialog is
 * built. onPostExecute reports a shown event, builds Yes/No buttons that report the choice, and
 * records the date once the dialog is shown.
 */
package com.nortalor.alchemy.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import com.nortalor.alchemy.MyApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The Integer result is a flag: 1 means show the dialog, 0 means do nothing.
 */
public class SetPopUp extends AsyncTask<String, Void, Integer> {
    AlertDialog.Builder alertBuilder;
    AlertDialog dialog;
    String message = "";
    /**
     * Defaults to "no" so the popup stays off unless the server sends exactly "1".
     */
    String isOn = "no";
    String cn = "";
    String url = "";
    String pckg = "";
    /**
     * Stays 0 when the server's id is missing or not a number.
     */
    int message_id = 0;
    Context context;

    public SetPopUp(Context c) {
        context = c;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        Log.i("Notif", "In doInBg");
        int toLaunch = 0;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) MyApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // Without an active connection the task returns 0 and never contacts the server.
            if (networkInfo != null && networkInfo.isConnected()) {

                if (getPopupParams()) {
                    // A null is_on from the map makes compareTo throw a NullPointerException,
                    // which the outer catch turns into a result of 0.
                    if (isOn.compareTo("1") == 0) {


                        boolean pckgExists = false;
                        // An empty package_check skips the install check, so pckgExists stays
                        // false and the popup can still show.
                        if (pckg.length() > 0)
                            pckgExists = isPackageExists(pckg);
                        Log.i("BsWPopup", "Package Exists : " + pckgExists);

                        if (!pckgExists) {
                            // Both dates use the same yyyy-MM-dd text form, so a plain string
                            // comparison detects "same day".
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = new Date();

                            String cur_date = dateFormat.format(date);

                            String last_date = ServerInteraction.getPopupDate();
                            Log.i("BsWPopup", "Last shown: " + last_date);
                            Log.i("BsWPopup", "Today: " + cur_date);

                            // Show the popup at most once per day
                            if (last_date.compareToIgnoreCase(cur_date) != 0) {
                                toLaunch = 1;
                            } else {
                                Log.i("BsWPopup", "Popup was shown earlier today!");
                            }
                        }
                    }


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception along the way leaves this at 0.
        return toLaunch;
    }

    @Override
    protected void onPostExecute(Integer toLaunch) {
        Log.i("Notif", "In post execute");
        try {
            if (toLaunch == 1) {


                // The event label prefers url and falls back to cn, the same order the Yes button
                // uses.
                if (url != null && url.length() > 0)
                    NotificationUtils.sendNotificationEvent("word_alchemy", NotificationUtils.POPUP_SHOWN, url);
                else
                    NotificationUtils.sendNotificationEvent("word_alchemy", NotificationUtils.POPUP_SHOWN, cn);


                alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setMessage(message)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialogInterface, int i) {

                                Intent in = null;
                                in = new Intent(context, PopupClicked.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // url takes priority over cn; if both are empty the intent carries
                                // neither extra.
                                if (url != null && url.length() > 0) {
                                    NotificationUtils.sendNotificationEvent("word_alchemy", NotificationUtils.POPUP_CLICKED_YES, url);
                                    Log.i("BsWPopup", "Url is : " + url);
                                    in.putExtra("url", url);
                                } else if (cn != null && cn.length() > 0) {
                                    NotificationUtils.sendNotificationEvent("word_alchemy", NotificationUtils.POPUP_CLICKED_YES, cn);
                                    Log.i("BsWPopup", "classname is : " + cn);
                                    in.putExtra("cn", cn);

                                }
                                // The message id is stored only on Yes; No records nothing beyond
                                // the event.
                                ServerInteraction.savePopupMsgId(message_id);
                                context.startActivity(in);

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();

                                if (url != null && url.length() > 0) {
                                    NotificationUtils.sendNotificationEvent("word_alchemy", NotificationUtils.POPUP_CLICKED_NO, url);
                                } else if (cn != null && cn.length() > 0) {
                                    NotificationUtils.sendNotificationEvent("word_alchemy", NotificationUtils.POPUP_CLICKED_NO, cn);
                                }
                            }
                        })
                        .setTitle("New Game!");
                dialog = alertBuilder.create();

                dialog.show();
                // Runs after show(), so if show() throws BadTokenException the date is not saved
                // and a later run may try again.
                ServerInteraction.savePopupDate();

            }


        } catch (ArrayIndexOutOfBoundsException e) {

        } catch (WindowManager.BadTokenException e) {
            Log.i("BsWPopup", "Window no longer available, popup not shown");
        }
    }

    /**
     * Scans every installed application linearly for an exact package-name match; any exception
     * yields false.
     */
    public boolean isPackageExists(String targetPackage) {
        try {
            List<ApplicationInfo> packages;
            PackageManager pm;
            pm = MyApp.getContext().getPackageManager();
            packages = pm.getInstalledApplications(0);

            Log.i("BsWPopup", "No of pckgs : " + packages.size());
            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(targetPackage))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Copies the server map into the shared fields and returns true only if every get ran without
     * throwing; keys absent from the map leave those fields null. The id goes through
     * Integer.parseInt: "42" gives 42, while "abc" or null throws and gives 0.
     */
    boolean getPopupParams() {
        Log.i("BsWPopup", "Getting popup params");
        HashMap<String, String> res = ServerInteraction.callServiceToGetPopupParams(getVersion());
        if (res != null)
            Log.i("BsWPopup", "Got map from server of size " + res.size());
        else
            Log.i("BsWPopup", "Got null map");
        boolean received = false;
        // The size check only counts entries; it does not confirm that these six keys are present.
        if (res != null && res.size() >= 6) {

            String idStr = "0";
            try {
                message = res.get("message");
                isOn = res.get("is_on");
                url = res.get("url");
                pckg = res.get("package_check");
                cn = res.get("activity_name");
                idStr = res.get("id");
                received = true;
            } catch (Exception e) {
                idStr = "0";
            }
            try {
                message_id = Integer.parseInt(idStr);
            } catch (Exception e) {
                message_id = 0;

            }
            Log.i("BsWPopup", "Parameters rcvd  ");
        }
        return received;
    }

    public String getVersion() {
        // Used as the version sent to the server if the app's own package lookup fails.
        String verName = "1.0";
        try {
            verName = MyApp.getContext().getPackageManager().getPackageInfo(MyApp.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("BsWPopup", "Err in gettting config file name : " + e.getMessage());
            e.printStackTrace();

        }
        return verName;
    }
}
