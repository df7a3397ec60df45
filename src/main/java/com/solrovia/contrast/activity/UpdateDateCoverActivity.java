/*
 * Edits the name and date printed on the album cover for one moodboard. The screen needs a
 * moodboard id extra and a logged-in user, otherwise it calls startOver. Applying checks that both
 * fields are filled, posts them as JSON through UpdateDateCoverTask and, on success, starts
 * CompleteProductTask and shows a completion dialog. Confirming that dialog updates the user info
 * and opens the user gallery in place of this screen.
 */
package com.solrovia.contrast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.dialog.LoadingDialog;
import com.solrovia.contrast.dialog.MoodboardOrderCompleteDlg;
import com.solrovia.contrast.network.CompleteProductTask;
import com.solrovia.contrast.network.UpdateDateCoverTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDateCoverActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UpdateDateCoverActivity";

    private static final String EXTRA_MOODBOARD_ID = "moodboard_id";
    private long moodboardId;

    private Button btnOK;
    private EditText mEdNameOnCover;
    private EditText mEdDateOnCover;

    /**
     * Builds the intent with the key and long type that onCreate reads back.
     */
    public static Intent newIntent(Context context, long moodboardId) {
        Intent intent = new Intent(context, UpdateDateCoverActivity.class);
        intent.putExtra(EXTRA_MOODBOARD_ID, moodboardId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_date_cover);
        // -1 is the default for a missing extra, so an id of -1 is treated the same as no id.
        moodboardId = getIntent().getLongExtra(EXTRA_MOODBOARD_ID, -1);
        if (moodboardId == -1) {
            startOver();
            return;
        }
        // Checked before initLayout, which reads several fields of userInfo.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        initLayout();
    }

    public void initLayout(){
        btnOK = findViewById(R.id.button_ok);
        btnOK.setText(WZApplication.photographerInfo.txtApply);
        ((TextView)(findViewById(R.id.tv_editNameOnCover))).setText(WZApplication.userInfo.txtEditNameOnCover);
        ((TextView)(findViewById(R.id.tv_editDateOnCover))).setText(WZApplication.userInfo.txtEditDateOnCover);
        ((TextView)(findViewById(R.id.tv_editTextForAlbumCover))).setText(WZApplication.userInfo.txtEditTextForAlbumCover);
        mEdNameOnCover = findViewById(R.id.ed_editNameOnCover);
        // The fields are prefilled with the current cover name and date so the user edits rather
        // than retypes.
        mEdNameOnCover.setText(WZApplication.userInfo.albumCoverTitle);
        mEdDateOnCover = findViewById(R.id.ed_editDateOnCover);
        mEdDateOnCover.setText(WZApplication.userInfo.dateOnCover);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                onApply();
                break;
            default:
                break;
        }
    }

    public void onApply(){
        // The loading dialog is shown before validation, so each early exit below has to dismiss
        // it.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        String albumCoverName = mEdNameOnCover.getText().toString();
        String albumCoverDate = mEdDateOnCover.getText().toString();

        // isEmpty only rejects zero-length text, so a field of spaces passes.
        if (TextUtils.isEmpty(albumCoverName) || TextUtils.isEmpty(albumCoverDate)) {
            loadingDialog.dismiss();
            Toast.makeText(this, "Fields must not be empty!", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject postBody = new JSONObject();
        try {
            postBody.put("albumCoverName", albumCoverName);
            postBody.put("albumCoverDate", albumCoverDate);
        } catch (JSONException e) {
            Log.e(TAG, "saveShippingAddressAndPay: ", e);
            Toast.makeText(this, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
        }

        UpdateDateCoverTask updateDateCoverTask = new UpdateDateCoverTask(this, postBody, false, new UpdateDateCoverTask.OnUpdateDateCoverListener() {
            @Override
            public void onResponse(boolean success) {
                if (success) {
                    // isDone is the inverse of hasFinishedSelection at this moment. It is kept
                    // final so the same value goes to CompleteProductTask and later to
                    // setDoneGallery.
                    final boolean isDone = !WZApplication.userInfo.hasFinishedSelection();
                    // The task is started without waiting for it; the completion dialog opens
                    // right away.
                    new CompleteProductTask(getActivity(), isDone, moodboardId).execute();

                    final MoodboardOrderCompleteDlg orderCompleteDlg = new MoodboardOrderCompleteDlg(UpdateDateCoverActivity.this, new MoodboardOrderCompleteDlg.OnOrderCompleteListener() {
                        @Override
                        public void onSuccess() {
                            // The loading dialog stays up behind the completion dialog until the
                            // user confirms it.
                            loadingDialog.dismiss();
                            WZApplication.userInfo.setDoneGallery(isDone);
                            WZApplication.userInfo.showTheme = 0;

                            Intent intent = new Intent(getActivity(), UserGalleryActivity.class);
                            // The flags ask Android to clear earlier screens for the gallery, and
                            // finish() removes this screen, so Back does not return to the cover
                            // editor.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });

                    orderCompleteDlg.show();
                } else {
                    // On failure the fields keep what was typed, so the user can press apply
                    // again.
                    loadingDialog.dismiss();
                    Toast.makeText(UpdateDateCoverActivity.this, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        updateDateCoverTask.execute();
    }
}
