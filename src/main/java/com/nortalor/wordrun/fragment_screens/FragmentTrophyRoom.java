/*
 * Loads the player's award records from the game server, keeps the highest award per calendar
 * month, and shows them in a RecyclerView at three months per row. It can also share a PNG
 * snapshot of the list through a send intent. onViewCreated sets up the list and the share button,
 * then calls fetchAwards. When offline, and on each callback path that passes the
 * attached-activity check, fetchAwards ends in renderTrophy, which builds a new adapter. The
 * caller sets the public fields fromGameScreen and currentDateTime; onSaveInstanceState and
 * onCreateView carry them across recreation. ScreenShot captures the list on the UI thread, writes
 * the file in the background, then launches the share.
 */
package com.nortalor.wordrun.fragment_screens;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.adapter.TrophyRoomAdapter;
import com.nortalor.wordrun.helper.TrophyComparator;
import com.nortalor.wordrun.helper.TrophyRoomItems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTrophyRoom extends FragamentWithBackPress implements View.OnClickListener {

    public static final String TAG = FragmentTrophyRoom.class.getName();
    /**
     * When true, a back press pops two back-stack entries instead of one.
     */
    public boolean fromGameScreen;
    /**
     * Epoch milliseconds, formatted as yyyy-MM-dd in the default time zone and sent with the award
     * request.
     */
    public long currentDateTime;
    private RecyclerView trophiesList;
    private TrophyRoomAdapter trophyRoomAdapter;
    private ImageView btnShare;

    public FragmentTrophyRoom() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_trophy_room, container, false);
        // These are restored before onViewCreated runs, so fetchAwards sends the restored
        // currentDateTime rather than the default 0.
        if (savedInstanceState != null) {
            fromGameScreen = savedInstanceState.getBoolean("fromGameScreen", false);
            currentDateTime = savedInstanceState.getLong("currentDateTime", 0);
        }
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trophiesList = view.findViewById(R.id.trophiesList);
        trophiesList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        trophiesList.setVerticalScrollBarEnabled(true);

        btnShare = view.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);

        fetchAwards();
    }

    private void fetchAwards() {
        // Keys are "month,year" with the zero-based Calendar.MONTH, so a forDate in March becomes
        // "2,<year>". The map is final so both callbacks can capture and fill it.
        final HashMap<String, Integer> award = new HashMap<>();
        if(getContext() != null) {
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                // An empty map gives an empty adapter, so the list is cleared rather than left
                // without one.
                renderTrophy(award);
                Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            } else {
                GameServerInteraction gameServerInteraction = new GameServerInteraction(getContext());
                gameServerInteraction.fetchAwards(new GameServerInteraction.ResponseCallBack() {
                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the fragment has left its activity.
                        // Stopping here avoids getString and Toast calls, which need an attached
                        // fragment.
                        if (getLifecycleActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject resObject = new JSONObject(response);
                            // Only a true status with a response array counts as success. Anything
                            // else renders the empty map and shows the no-trophy message.
                            if (resObject.has("status") && resObject.getBoolean("status")
                                    && resObject.has("response")) {
                                JSONArray resArray = resObject.getJSONArray("response");
                                if (resArray != null && resArray.length() > 0) {
                                    JSONObject object;
                                    for (int i = 0; i < resArray.length(); i++) {
                                        // A non-object element throws a ClassCastException. That
                                        // goes to the outer catch, which renders whatever months
                                        // were collected before it.
                                        object = (JSONObject) resArray.get(i);
                                        if (object != null && object.has("status") && object.has("forDate")) {
                                            // A non-numeric status throws outside the inner try,
                                            // so it also ends the whole loop through the outer
                                            // JSONException catch.
                                            int status = object.getInt("status");
                                            Calendar calendar = Calendar.getInstance();
                                            try {
                                                // A parse failure here is caught just below, so only
                                                // this entry is skipped and the loop continues.
                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                                calendar.setTime(format.parse(object.getString("forDate")));
                                                // keep the best award (1..3) per "month,year" key
                                                if(status > 0 && status < 4) {
                                                    if (award.containsKey(calendar.get(Calendar.MONTH) + "," + calendar.get(Calendar.YEAR))) {
                                                        // A higher status replaces a lower one. Entries of 1
                                                        // and then 3 for the same month leave 3, while 2
                                                        // followed by 1 leaves 2.
                                                        if (award.get(calendar.get(Calendar.MONTH) + "," + calendar.get(Calendar.YEAR)) < status) {
                                                            award.put((calendar.get(Calendar.MONTH) + "," + calendar.get(Calendar.YEAR)), status);
                                                        }
                                                    } else {
                                                        award.put((calendar.get(Calendar.MONTH) + "," + calendar.get(Calendar.YEAR)), status);
                                                    }
                                                }
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // This renders even when every entry was skipped, which gives
                                    // an empty list without the no-trophy message.
                                    renderTrophy(award);
                                } else {
                                    renderTrophy(award);
                                    Toast.makeText(getLifecycleActivity(),getString(R.string.no_trophy_avl), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                renderTrophy(award);
                                Toast.makeText(getLifecycleActivity(),getString(R.string.no_trophy_avl), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            renderTrophy(award);
                            e.printStackTrace();
                            Toast.makeText(getLifecycleActivity(),getString(R.string.failed_to_fetch_trophy), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            renderTrophy(award);
                            e.printStackTrace();
                            Toast.makeText(getLifecycleActivity(),getString(R.string.failed_to_fetch_trophy), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (getLifecycleActivity() == null) {
                            return;
                        }
                        ((MainActivity) getLifecycleActivity()).stopLoader();
                        renderTrophy(award);
                        Toast.makeText(getLifecycleActivity(), getString(R.string.failed_to_fetch_trophy), Toast.LENGTH_SHORT).show();
                    }
                }, (new SimpleDateFormat("yyyy-MM-dd")).format(currentDateTime));
            }
        }
    }

    /**
     * Sorts the month keys with TrophyComparator and packs them into rows of three slots. With
     * five keys, keys 0–2 fill row one, which is added when its third slot is set. Key 3 starts
     * row two and key 4 fills its second slot; being the last key, row two is added with its third
     * slot empty. A single key gives one row with only the first slot filled.
     */
    private void renderTrophy(HashMap<String, Integer> awards) {
        ArrayList<TrophyRoomItems> trophyRoomItemsArrayList = new ArrayList<>();
        TrophyRoomItems trophyRoomItems = null;
        ArrayList<String> keys = new ArrayList<>(awards.keySet());
        Collections.sort(keys, new TrophyComparator());
        if (awards != null && awards.size() > 0) {
            for (int i = 0; i < keys.size(); i++) {
                // Every third key starts a fresh row. A row is added either when its third slot is
                // filled or when the key is the last one, so no partial row is dropped.
                if (i % 3 == 0) {
                    trophyRoomItems = new TrophyRoomItems();
                    trophyRoomItems.setFirstTrophyMonth(keys.get(i));
                    trophyRoomItems.setFirstTrophy(awards.get(keys.get(i)));
                    if (i == (keys.size() - 1)) {
                        trophyRoomItemsArrayList.add(trophyRoomItems);
                    }
                } else if ((i % 3 == 1) && trophyRoomItems != null) {
                    trophyRoomItems.setSecondTrophyMonth(keys.get(i));
                    trophyRoomItems.setSecondTrophy(awards.get(keys.get(i)));
                    if (i == (keys.size() - 1)) {
                        trophyRoomItemsArrayList.add(trophyRoomItems);
                    }
                } else if ((i % 3 == 2) && trophyRoomItems != null) {
                    trophyRoomItems.setThirdTrophyMonth(keys.get(i));
                    trophyRoomItems.setThirdTrophy(awards.get(keys.get(i)));
                    trophyRoomItemsArrayList.add(trophyRoomItems);
                }
            }
        }
        trophyRoomAdapter = new TrophyRoomAdapter(trophyRoomItemsArrayList);
        trophiesList.setAdapter(trophyRoomAdapter);
    }

    @Override
    public void onBackPressedFromFragment() {
        if(fromGameScreen){
            // The first pop removes the extra entry left when this screen was opened from the game
            // screen. The unconditional pop below then removes this fragment.
            getFragmentManager().popBackStack();
        }

        getFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // The fragment listens only to the share button, so other views are ignored.
        if(v.getId() == btnShare.getId()){
            new ScreenShot().execute("");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromGameScreen", fromGameScreen);
        // Stored under the same keys onCreateView reads, so the two must stay in sync.
        outState.putLong("currentDateTime", currentDateTime);
    }

    /**
     * Builds an ACTION_SEND intent. With a file, it sends a content URI from the FileProvider
     * whose authority is the package name plus ".provider", grants the receiver read access and
     * sets the image/png type. With a null file, the intent carries no stream or type. If no app
     * can handle it, the launch is silently dropped.
     */
    public static void onWriteUs(Context context, File file) {
        if(context == null)return;
        Intent sendEmail = new Intent(android.content.Intent.ACTION_SEND);
        if (file != null) {
            sendEmail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            final Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

            sendEmail.putExtra(Intent.EXTRA_STREAM, fileUri);
            sendEmail.setType("image/png");
        }
        try {
            context.startActivity(sendEmail);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * The bitmap is drawn in onPreExecute because view drawing must happen on the UI thread. Only
     * compression and file I/O run in doInBackground.
     */
    private class ScreenShot extends AsyncTask<String, Void, Void>{

        Bitmap bitmap;
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(getLifecycleActivity() != null) {
                // Disabling the button stops a second capture from starting while one is in
                // progress. onPostExecute re-enables it.
                btnShare.setEnabled(false);
            }
            if(trophiesList != null){
                // The list must already be laid out, because a zero width or height makes
                // createBitmap throw. Only the rows currently on screen are drawn.
                bitmap = Bitmap.createBitmap(trophiesList.getWidth(), trophiesList.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                trophiesList.draw(canvas);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            if(bitmap != null) {
                FileOutputStream fileOutputStream = null;
                try {
                    // If the fragment has left its activity by the time the background work runs,
                    // no file is written or shared.
                    if(getLifecycleActivity() == null) return null;
                    // Uses a fixed name in the external cache directory, so each share overwrites
                    // the previous snapshot.
                    file = new File(getLifecycleActivity().getExternalCacheDir(),"MyTrophyRoom.png");
                    fileOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    // Makes the file readable by every app, in addition to the URI grant added by
                    // onWriteUs.
                    file.setReadable(true, false);
                    // getContext can be null here, and onWriteUs returns early in that case.
                    onWriteUs(getContext(), file);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(getLifecycleActivity() != null) {
                btnShare.setEnabled(true);
            }
        }
    }
}
