package com.solrovia.contrast.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.dialog.LoadingDialog;
import com.solrovia.contrast.entity.NotificationInfo;
import com.solrovia.contrast.entity.PhotographerInfo;
import com.solrovia.contrast.entity.UserInfo;
import com.solrovia.contrast.network.GetNotificationsTask;
import com.solrovia.contrast.network.GetUserInfoTask;
import com.solrovia.contrast.network.RegisterPushTokenTask;
import com.solrovia.contrast.utils.Pair;
import com.solrovia.contrast.utils.PrefManager;
import com.solrovia.contrast.utils.ResolutionSet;

import java.util.ArrayList;

/**
 * Base of every screen: the application, layout scaling, the top bar's buttons, login and the
 * small dialogs that the screens share.
 */
public class BaseActivity extends FragmentActivity {
    protected WZApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (WZApplication) getApplication();
        ResolutionSet._instance.setResolution(getResources().getDisplayMetrics());
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    /**
     * With scale false the layout keeps the sizes that it gives, unscaled by ResolutionSet.
     */
    public void setContentView(int layoutResID, boolean scale) {
        View root = LayoutInflater.from(this).inflate(layoutResID, null);
        if (scale)
            ResolutionSet._instance.iterateChild(root);
        super.setContentView(root);
    }

    /**
     * Screens that need the photographer's data again override this.
     */
    public void loadPhotographer() {
    }

    /**
     * 0 opens the welcome screen, any other value the home screen.
     */
    public void moveToActivity(int index) {
        if (index == 0)
            startActivity(new Intent(this, WelcomeActivity.class));
        else
            launchHomeScreen();
    }

    /**
     * The photographer's home page, or the login of the gallery for a photographer with no pages
     * (a business card).
     */
    public void launchHomeScreen() {
        if (WZApplication.photographerInfo.isbussinessCard == 0)
            startActivity(new Intent(this, MainActivity.class));
        else
            startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Logs in to the client's gallery. A wrong code (an answer with id 0) shows txtWrong; a
     * right one keeps the credentials for the next start. The listener, when given, receives the
     * user; without one, the client's gallery opens.
     */
    public void loginWithPassword(final String userName, final String password, final GetUserInfoTask.OnCompletedListener listener) {
        GetUserInfoTask task = new GetUserInfoTask(this, userName, password, true, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo userInfo) {
                if (userInfo == null)
                    return;

                if (userInfo.id == 0) {
                    showInformDialog(WZApplication.photographerInfo.txtWrong);
                    return;
                }

                PrefManager.savePrefString(getActivity(), "UserName", userName);
                PrefManager.savePrefString(getActivity(), "UserPassword", password);
                application.setUserInfo(userInfo);
                WZApplication.token = RegisterPushTokenTask.register(getActivity());
                if (listener != null)
                    listener.onReceived(userInfo);
                else
                    startActivity(new Intent(getActivity(), UserGalleryActivity.class));
            }
        });
        task.execute();
    }

    /**
     * Back to the app's start, with the screens behind cleared.
     */
    public void startOver() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the app's menu.
     */
    public void onTopLeftClick(View view) {
        showMenu();
    }

    public void onTopRightClick(View view) {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showInformDialog(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("OK", null).create().show();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null)
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void setVisibleView(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTextOfView(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Set when a selection changed. The menu is built anew each time it opens, so it reads no
     * flag.
     */
    public boolean isMenuRefresh = false;

    /**
     * Tags the client with an event of the push service, when the photographer uses it; the tag
     * goes to the app's analytics.
     */
    public void xTremePushTag(String tag, String value) {
        if (!WZApplication.photographerInfo.isExtremePush)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        application.getDefaultTracker().logEvent(tag, bundle);
    }

    /**
     * Asks, once the main product has its photos, whether to go on to the design album or to
     * continue selecting.
     */
    public void showMoodboardFinishSelectionConfirmationDlg() {
        new AlertDialog.Builder(this)
                .setMessage(WZApplication.photographerInfo.txtFinishSelection)
                .setPositiveButton(WZApplication.photographerInfo.txtYesGoDesignAndFav, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(CreateDesignAlbumActivity.newIntent(getActivity()));
                    }
                })
                .setNegativeButton(WZApplication.photographerInfo.txtYesContinueSelecting, null)
                .create().show();
    }

    /**
     * The bottom bar of the old product buttons gives way when the gallery uses a mood board, a
     * quick album or the normal selection.
     */
    protected boolean shouldHideLegacyBottomLayout() {
        return WZApplication.userInfo.isFeatureMoodBoardEnable() || WZApplication.userInfo.isFeatureQuickAlbumEnable()
                || WZApplication.userInfo.isFeatureNormalSelectionEnable();
    }

    /**
     * Has the device's media scanner add a downloaded photo to the gallery.
     */
    public void addFileToGallery(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
    }

    /**
     * The app's menu: the screens that no other screen starts, each under the photographer's text
     * for it, and the notifications, which open in PhotoDetailActivity.
     */
    public void showMenu() {
        PhotographerInfo info = WZApplication.photographerInfo;
        final ArrayList<Pair<String, Class<?>>> items = new ArrayList<>();
        items.add(new Pair<String, Class<?>>(info.txtphotographerButton, PhotographerActivity.class));
        items.add(new Pair<String, Class<?>>(info.txtAlbumStyle, AlbumStyleActivity.class));
        items.add(new Pair<String, Class<?>>(info.txtNotification, PhotoDetailActivity.class));
        items.add(WZApplication.userInfo.isLogined() ? new Pair<String, Class<?>>(info.txtMyCorner, UserGalleryActivity.class)
                : new Pair<String, Class<?>>(info.txtloginButton, LoginActivity.class));
        items.add(new Pair<String, Class<?>>(info.txtWeddingGuests, WZApplication.userInfo.isLogined() ? StatisticsActivity.class : LoginActivity.class));
        items.add(new Pair<String, Class<?>>(info.txtShoppingCart, UserCartActivity.class));
        items.add(new Pair<String, Class<?>>(info.txtBuyPhoto, UserShopPrintActivity.class));

        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++)
            titles[i] = items.get(i).first;
        new AlertDialog.Builder(this).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Class<?> screen = items.get(which).second;
                if (screen == PhotoDetailActivity.class)
                    showNotifications();
                else
                    startActivity(new Intent(getActivity(), screen));
            }
        }).create().show();
    }

    /**
     * The photographer's notifications by title; the chosen one opens with its details.
     */
    public void showNotifications() {
        new GetNotificationsTask(this, new GetNotificationsTask.onGetNotificationsListener() {
            @Override
            public void onGetInfo(final ArrayList<NotificationInfo> notifyList) {
                if (notifyList == null)
                    return;
                String[] titles = new String[notifyList.size()];
                for (int i = 0; i < titles.length; i++)
                    titles[i] = notifyList.get(i).title;
                new AlertDialog.Builder(getActivity()).setTitle(WZApplication.photographerInfo.txtNotification)
                        .setItems(titles, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NotificationInfo notification = notifyList.get(which);
                                startActivity(new Intent(getActivity(), PhotoDetailActivity.class).putExtra("From", "Activity")
                                        .putExtra("image", notification.image).putExtra("title", notification.title)
                                        .putExtra("description", notification.description).putExtra("time", notification.time)
                                        .putExtra("link", notification.link));
                            }
                        }).create().show();
            }
        }).execute();
    }

    /**
     * Back to the gallery, where the selection goes on for the product being proofed now (the one
     * of nextAlbumKeyProof).
     */
    public void startSuccessfulFinishSelection() {
        Intent intent = new Intent(this, UserGalleryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private LoadingDialog progressDialog;

    /**
     * The screen's one spinner over the screen, while it waits; hideProgressDialog may come from
     * any thread.
     */
    public void showProgressDialog() {
        if (progressDialog == null)
            progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
