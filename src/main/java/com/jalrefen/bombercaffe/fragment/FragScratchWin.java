/*
 * Shows the user's scratch-card offer. On the first activity creation it reads the stored user id,
 * binds the views and requests the card from the API. The response callback fills mScratchList,
 * passes it to CommonUtils and calls setData, which uses the first item's win/lose value to pick
 * one of three displays. Error, offline and failure paths fall back to the "no card" panel. The
 * past-win count from the same response decides whether the prize-history row appears, and it is
 * handed to FragScratch when the card image is tapped.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragScratchWin extends Fragment implements View.OnClickListener {

    /**
     * Guards initViews so that returning to this fragment, which reuses the cached rootView,
     * neither rebinds the views nor repeats the API request.
     */
    private boolean mAlreadyLoaded;
    private View rootView;
    private Context mContext;

    private TextView txtScratchTermCondition, txtScratchList, txtNoScratchCard, txtScratchString;
    private ImageView imgScratch;
    private ArrayList<ScratchModel> mScratchList;
    private RelativeLayout relativeScratchList;
    private String userId;
    /**
     * Starts at 0, so a tap on the card before any response arrives passes zero to FragScratch; it
     * is overwritten by the response's getCountScratchWin.
     */
    private Integer countScrtachHistory = 0;
    private LinearLayout LinearScratchTermsCondition, linearScratchDetail;
    private ShimmerFrameLayout mShimmerViewContainer;
    private ScrollView scrollScratch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once and then returns the same view, so the view fields bound in initViews
        // stay valid when the fragment is shown again.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.frag_scratch_win, container, false);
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
        // mContext is set only inside the first-load branch, so the toolbar is set up only once it
        // is known.
        if (mContext != null)
        ((ActHome) mContext).setUpToolBar(new FragScratchWin(), getResources().getString(R.string.nav_menu_3));
    }

    private void initViews() {

        // An empty string stands for no logged-in user; the value is sent unchanged with the
        // scratch-card request.
        userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");

        txtScratchString = rootView.findViewById(R.id.txtScratchString);
        txtScratchTermCondition = rootView.findViewById(R.id.txtScratchTermCondition);
        txtNoScratchCard = rootView.findViewById(R.id.txtNoScratchCard);
        txtScratchList = rootView.findViewById(R.id.txtScratchList);
        imgScratch = rootView.findViewById(R.id.imgScratch);
        LinearScratchTermsCondition = rootView.findViewById(R.id.LinearScratchTermsCondition);
        linearScratchDetail = rootView.findViewById(R.id.linearScratchDetail);
        relativeScratchList = rootView.findViewById(R.id.relativeScratchList);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container_scratch);
        scrollScratch = rootView.findViewById(R.id.scrollScratch);

        imgScratch.setOnClickListener(this);
        LinearScratchTermsCondition.setOnClickListener(this);
        relativeScratchList.setOnClickListener(this);

        // Stays hidden until a response reports a past-win count above zero (see
        // setScrtachHistory).
        relativeScratchList.setVisibility(View.GONE);

        // Must come after the bindings above, because the response callbacks write to these views.
        getScratchCardDetail();
    }

    private void setData() {
        String isScrachCard = CommonUtils.getIsScrachCard();
        // Needs both a non-empty list and the CommonUtils flag equal to "1"; only the first item
        // is ever read. Any other combination shows the no-card panel.
        if (mScratchList.size() > 0 && isScrachCard.equals("1")) {
            String isPayerWinLose = mScratchList.get(0).getPlayerWinLose();
            // "No" shows the plain no-card panel, "Never" shows the same panel with the
            // never-play-again text, and any other value shows the card itself.
            if (isPayerWinLose.equals("No")) {
                setNoScratchCard();
            } else if (isPayerWinLose.equals("Never")) {
                setDataNeverPlayAgain();

            }else {

                linearScratchDetail.setVisibility(View.VISIBLE);
                txtNoScratchCard.setVisibility(View.GONE);


                // The two-argument Html.fromHtml exists from API 24 (N); older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtScratchString.setText(Html.fromHtml(mScratchList.get(0).getDescription(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    txtScratchString.setText(Html.fromHtml(mScratchList.get(0).getDescription()));
                }
                CommonUtils.loadImageWithGlideScratch(imgScratch, mScratchList.get(0).getForegroundImage(), mContext);

                // The key is cleared before it is written, so it always holds this card's term
                // path afterwards.
                PreferenceConnector.writeString(mContext, "KEY_TERM_CONDITION_PATH", "");
                String termPath = mScratchList.get(0).getTermPath();
                PreferenceConnector.writeString(mContext, "KEY_TERM_CONDITION_PATH", termPath);
            }

        } else {
            setNoScratchCard();
        }
    }

    private void setNoScratchCard() {
        scrollScratch.setVisibility(View.VISIBLE);
        linearScratchDetail.setVisibility(View.GONE);
        txtNoScratchCard.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setNoScratchCard, this does not show scrollScratch. It relies on the response
     * callback having made it visible before setData runs.
     */
    private void setDataNeverPlayAgain() {
        linearScratchDetail.setVisibility(View.GONE);
        txtNoScratchCard.setVisibility(View.VISIBLE);
        txtNoScratchCard.setText(mContext.getResources().getString(R.string.never_play_again));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearScratchTermsCondition:
                ((ActHome) mContext).switchContent(new FragTermCondition(), "FragTermCondition", true);
                break;
            case R.id.imgScratch:
                //----- Redirect to next page for Scratch Card -----//
                if (mScratchList.size() > 0 && CommonUtils.getIsScrachCard().equals("1")) {
                    FragScratch fragScratch = new FragScratch();
                    // The win count is passed by setting the field directly on the new fragment
                    // before switching to it.
                    fragScratch.countScrtachHistory = countScrtachHistory;
                    ((ActHome) mContext).switchContent(fragScratch, "FragScratch", true);
                }
                break;
            case R.id.relativeScratchList:
                String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
                // The id is read again at click time, so a login made after this screen loaded is
                // taken into account; an empty id opens the login page instead of the prize list.
                if (userId.equals("")) {
                    ((ActHome) mContext).openLoginPage();
                } else {
                    ((ActHome) mContext).switchContent(new FragScratchPrize(), "FragScratchPrize", true);
                }
                break;
        }
    }

    private void getScratchCardDetail() {
        // Creates a new list on each request, so results never pile up across calls.
        mScratchList = new ArrayList<>();

        if (CommonUtils.isConnectingToInternet(mContext)) {
            // The shimmer stands in for the content while scrollScratch is hidden; both callbacks
            // hide the shimmer and show the content again.
            mShimmerViewContainer.startShimmerAnimation();
            scrollScratch.setVisibility(View.GONE);
            ApiClient.getClient().playerPlayScratchCard(Config.MANAGER_ID,userId).enqueue(new Callback<JsonArrayResponse<ScratchModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ScratchModel>> call, Response<JsonArrayResponse<ScratchModel>> response) {
                    mShimmerViewContainer.setVisibility(View.GONE);
                    scrollScratch.setVisibility(View.VISIBLE);
                    // Checked before anything else: a maintenance flag clears the user's details,
                    // shows the dialog and skips all other handling.
                    if(response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)){
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome)mContext).showMaintanenceDialog();
                    }else if (response.code() == 200) {
                        Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                        Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));
                        // A RESULT of "YES" (in any case) carries card data; any other value
                        // carries a message instead.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            mScratchList.addAll(response.body().getData());
                            CommonUtils.setmScratchList(mScratchList);
                            setData();
                        } else {
                            String msgError = response.body().getMessage();
                            // "no_scratch_card_available" is an expected outcome, so only the
                            // panel is shown and no error message.
                            if(!msgError.equals("no_scratch_card_available")){
                                MessageStatusCode.showErrorMessageByStatusCode(msgError, mContext);
                            }
                            setNoScratchCard();
                        }
                        // Runs for both RESULT branches. Integer.parseInt throws
                        // NumberFormatException if the count is not numeric.
                        countScrtachHistory = Integer.parseInt(response.body().getCountScratchWin());
                        if(countScrtachHistory > 0){
                            setScrtachHistory();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ScratchModel>> call, Throwable t) {
                    // Network or conversion failure: the content is restored and the no-card panel
                    // is shown after a generic error snackbar.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    scrollScratch.setVisibility(View.VISIBLE);
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                    setNoScratchCard();
                }
            });
        } else {
            // Offline, no request is made. The shimmer was never started, and scrollScratch keeps
            // its inflated visibility.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            setNoScratchCard();
        }
    }

    private void setScrtachHistory() {
        relativeScratchList.setVisibility(View.VISIBLE);
    }


}
