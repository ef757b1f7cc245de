/*
 * Shows the shop's contact details from saved preferences and lists its opening hours through
 * TimetableAdapter, using the working details of the first manager entry that ActHome holds. The
 * setup runs once per instance, while the toolbar title is set each time the activity is created.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.adapter.TimetableAdapter;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;

/**
 * Shop information: the shop's address, its phone (a tap opens the dialer) and the opening hours
 * of the manager's working days.
 */
public class FragApp extends Fragment {

    private Context mContext;
    private View rootView;
    private boolean mAlreadyLoaded;
    private TextView txtAppAddress, txtAppContact;
    private ListView listTimetable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across returns from the back stack, so its fields keep their contents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_app, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(FragApp.this, getResources().getString(R.string.nav_menu_13));
    }

    private void initViews() {
        txtAppAddress = rootView.findViewById(R.id.txtAppAddress);
        txtAppContact = rootView.findViewById(R.id.txtAppContact);
        listTimetable = rootView.findViewById(R.id.listTimetable);

        // Shows empty text when the preference was never written.
        txtAppAddress.setText(PreferenceConnector.readString(mContext, "KEY_APP_ADDRESS", ""));
        txtAppContact.setText(PreferenceConnector.readString(mContext, "KEY_APP_CONTACT", ""));
        txtAppContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read again at tap time instead of being taken from the label.
                CommonUtils.openPhoneDialer(mContext, PreferenceConnector.readString(mContext, "KEY_APP_CONTACT", ""));
            }
        });
        // Takes get(0) of the manager detail list, so ActHome must have loaded that list before
        // this fragment opens.
        listTimetable.setAdapter(new TimetableAdapter(mContext, ((ActHome) mContext).getManagerDetail().get(0).getWorkingDetail()));
    }
}
