/*
 * Fragment for the about page: app name with version, website and privacy links, and the game
 * logo. The inflated view is cached in a field and returned on later onCreateView calls, so
 * initViews and its listeners are set up only once per fragment instance. Tapping the logo ten
 * times flips a dev flag kept in Storages_For_WordRun. While the flag is on, a hidden panel lets
 * the user edit a stored IP and open a test sale popup. Because the flag is stored, the panel is
 * shown again the next time the views are built.
 */
package com.nortalor.screens;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.nortalor.alchemy.HelveticaFontTextView;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.amazon.SalePoupForGolds;
import com.telsalix.structure.ShopData;

import java.util.ArrayList;

public class AboutScreen extends Fragment {
    /**
     * Returns getActivity(), which is null while the fragment is detached; the link handlers check
     * for that before casting to MainActivity.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }


    private View rootView;
    /**
     * Only ever increases, so the toggle fires exactly once per fragment instance; taps after the
     * tenth do nothing.
     */
    int tapCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The event is logged before the cache check, so it is recorded on every onCreateView,
        // including when the cached view is returned.
        CommonUtils.logFirebaseScreenNameEvents(getLifecycleActivity(), "About Screen");

        // Reusing the cached view keeps its listeners and the panel's visibility as they were.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.about, container, false);

        initViews();
        return rootView;
    }

    private void initViews() {


        try {
            // Any lookup failure is caught below, and the label then keeps the text from the
            // layout.
            PackageInfo pInfo = getLifecycleActivity().getPackageManager().getPackageInfo(getLifecycleActivity().getPackageName(), 0);
            HelveticaFontTextView appName = (HelveticaFontTextView) rootView.findViewById(R.id.appNameAndVersion);
            appName.setText(getResources().getString(R.string.app_name) + " " + pInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView website = (TextView) rootView.findViewById(R.id.visitWebsite);
        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getLifecycleActivity()!=null)
                    ((MainActivity) getLifecycleActivity()).openUrl(getString(R.string.visit_website_link));
            }
        });
        TextView privacyLinkBtn = (TextView) rootView.findViewById(R.id.privacyLink);
        privacyLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getLifecycleActivity()!=null) {
                    ((MainActivity) getLifecycleActivity()).openUrl(getString(R.string.privacy_policy_link));
                }
            }
        });

        ImageView aboutLogo = (ImageView) rootView.findViewById(R.id.about_logo);
        CommonUtils.loadImage(getLifecycleActivity(), R.drawable.game_title, aboutLogo);
        // The tenth tap on the logo toggles dev mode
        aboutLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                tapCount++;

                if (tapCount == 10) {
                    // If dev mode was on, it is switched off and the panel hidden; otherwise it is
                    // switched on and the panel built by changeIp.
                    if (Storages_For_WordRun.getIpChanged()) {
                        Toast.makeText(getContext(), "Dev mode off", Toast.LENGTH_SHORT).show();
                        Storages_For_WordRun.setIpChanged(false);
                        ((RelativeLayout) rootView.findViewById(R.id.changeIp)).setVisibility(View.GONE);

                    } else {
                        Toast.makeText(getContext(), "Dev mode on", Toast.LENGTH_SHORT).show();
                        Storages_For_WordRun.setIpChanged(true);
                        changeIp();

                    }
                }
            }
        });
        // Restores the panel when the flag was already on from an earlier session.
        if(Storages_For_WordRun.getIpChanged()){
            changeIp();
        }

    }

    /**
     * Shows the dev panel, fills the editor with the stored IP and wires the save and sale-test
     * buttons; calling it again replaces the earlier click listeners.
     */
    private void changeIp(){

        ((RelativeLayout) rootView.findViewById(R.id.changeIp)).setVisibility(View.VISIBLE);
        final EditText editText = (EditText) rootView.findViewById(R.id.ipEditText);

        // Concatenating with an empty string turns whatever getIp returns into text for the
        // editor.
        editText.setText("" + Storages_For_WordRun.getIp());
        Button changeButton = (Button) rootView.findViewById(R.id.changeButton);

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty input is saved; an empty field leaves the stored IP unchanged.
                if (editText.getText().toString() != null && editText.getText().toString().length() > 0) {
                    Storages_For_WordRun.setIp("" + editText.getText().toString());
                }
            }
        });

        ((Button) rootView.findViewById(R.id.checkSalepopup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSalePopup();
            }
        });
    }

    /**
     * Picks the Amazon or Google shop object on MainActivity by BUILD_TYPE. A popup is shown only
     * when that object exists and returns at least one ShopData entry; otherwise nothing happens.
     */
    private void showSalePopup() {

        if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
            if (((MainActivity) getLifecycleActivity()).amazon_bswShopSdkSalePopup != null) {
                ArrayList<ShopData> shopData = ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkSalePopup.getShopData();

                if (shopData != null && shopData.size() > 0) {
                    SalePoupForGolds salePoupForGolds = new SalePoupForGolds();
                    salePoupForGolds.setShopDatas(shopData);
                    salePoupForGolds.show(getFragmentManager(), "salepopup");
                }
            }
        } else {
            if (((MainActivity) getLifecycleActivity()).google_bswShopSdkSalePopup != null) {
                ArrayList<ShopData> shopData = ((MainActivity) getLifecycleActivity()).google_bswShopSdkSalePopup.getShopData();

                if (shopData != null && shopData.size() > 0) {

                    // The Google build uses a dialog class with the same simple name from another
                    // package, hence the fully qualified name.
                    com.nortalor.wordrun.fragment_dialog.google.SalePoupForGolds salePoupForGolds = new com.nortalor.wordrun.fragment_dialog.google.SalePoupForGolds();
                    salePoupForGolds.setShopDatas(shopData);
                    salePoupForGolds.show(getFragmentManager(), "salepopup");

                }
            }

        }

    }

}
