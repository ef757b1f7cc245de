/*
 * Shows the first scratch card from the list CommonUtils holds and lets the user play it by
 * touching its cover. The touch listener turns a finger-down into a click, and onClick sends the
 * cover to playScratchCard and the prizes link to FragScratchPrize. playScratchCard checks the
 * stored user id and the connection, then asks the server to play the card. On success it hides
 * the cover and writes either the reward title of a win or the loss text. The prizes link is shown
 * while the count of uncollected prizes is above zero, first from countScrtachHistory and then
 * from each answer.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.model.ScratchModel;
import com.jalrefen.bombercaffe.model.ScratchPrizeModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The card of FragScratchWin to scratch: a touch over its cover asks the server to play it for
 * the user, and the cover gives way to the prize won or to the loss.
 */
public class FragScratch extends Fragment implements View.OnClickListener {

    /** The user's prizes not yet collected, as FragScratchWin last read them. */
    public Integer countScrtachHistory = 0;

    /**
     * Guards the one-time view setup across back-stack returns, when the kept root view is reused.
     */
    private boolean mAlreadyLoaded;
    private View rootView;
    private Context mContext;
    private ImageView imgScratchCover;
    private TextView txtScratchResult, txtScratchPrizes;
    /**
     * Taken once in initViews; its scratch id is sent with the play request.
     */
    private ScratchModel mScratchModel;
    /** Set once the play is asked for, so the card is played once. */
    private boolean mScratched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept view is returned again on a back-stack return, so the cover's hidden or shown
        // state survives.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_scratch, container, false);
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
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragScratch.this, getResources().getString(R.string.nav_menu_3));
        }
    }

    private void initViews() {
        imgScratchCover = rootView.findViewById(R.id.imgScratchCover);
        txtScratchResult = rootView.findViewById(R.id.txtScratchResult);
        txtScratchPrizes = rootView.findViewById(R.id.txtScratchPrizes);

        // The shared scratch list must hold at least one card before this screen is built, since
        // get(0) throws on an empty list.
        mScratchModel = CommonUtils.getmScratchList().get(0);
        // fitCenter keeps the whole cover image inside the view.
        CommonUtils.loadImageWithGlideScratch(imgScratchCover, mScratchModel.getForegroundImage(), mContext);

        imgScratchCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The finger landing on the cover starts the scratch: one play a touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // performClick runs the click listener set below, so a touch and an
                    // accessibility click both reach playScratchCard.
                    v.performClick();
                }
                // Returning true consumes the whole gesture, so the view's own handling of the
                // lift does not fire a second click.
                return true;
            }
        });
        imgScratchCover.setOnClickListener(this);
        txtScratchPrizes.setOnClickListener(this);
        // Sets the link's first visibility from the count the caller put in countScrtachHistory
        // before the view was built.
        setScratchHistory(countScrtachHistory);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgScratchCover:
                playScratchCard();
                break;
            case R.id.txtScratchPrizes:
                ((ActHome) mContext).switchContent(new FragScratchPrize(), "FragScratchPrize", true);
                break;
        }
    }

    private void setScratchHistory(int count) {
        // A count of zero or below hides the link; for example, 0 hides it and 2 shows it.
        txtScratchPrizes.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The server plays the card for the stored user; without one the login page opens first.
     */
    private void playScratchCard() {
        // Touches after a request has been sent do nothing.
        if (mScratched) {
            return;
        }
        String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        // An empty id means no user is stored, so the login page opens and mScratched stays false;
        // the card can be played after logging in.
        if (userId.equals("")) {
            ((ActHome) mContext).openLoginPage();
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            // Set before the request is queued, so touches while it runs are ignored.
            mScratched = true;
            // The blocking loader is closed in both callbacks.
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().playScratchCard(Config.MANAGER_ID, userId, mScratchModel.getScratchId()).enqueue(new Callback<JsonArrayResponse<ScratchPrizeModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ScratchPrizeModel>> call, Response<JsonArrayResponse<ScratchPrizeModel>> response) {
                    CommonUtils.dismissLoader();
                    // A body carrying the system-update flag logs the user out and opens the
                    // maintenance dialog instead of showing a result.
                    if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        Log.e("FragScratch", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // A win answers the prize, a loss no record.
                            imgScratchCover.setVisibility(View.GONE);
                            txtScratchResult.setVisibility(View.VISIBLE);
                            // An empty data array is the loss case; otherwise the first prize's
                            // reward title fills the win text.
                            if (response.body().getData().size() > 0) {
                                txtScratchResult.setText(getString(R.string.scratch_win, response.body().getData().get(0).getRewardTitle()));
                            } else {
                                txtScratchResult.setText(getString(R.string.scratch_lose));
                            }
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                        // The uncollected-prize count arrives as a string and is parsed to set the
                        // link's visibility; for example, "1" shows it.
                        setScratchHistory(Integer.parseInt(response.body().getCountScratchWin()));
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ScratchPrizeModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // Clearing the flag lets the user touch the cover again to retry.
                    mScratched = false;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // Offline, the flag is not set and nothing is sent, so a later touch can try again.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
