/*
 * Edits the user's wedding invitation details and couple photo, then saves them to the server.
 * onCreate sets up field hints and today's date. If a saved user name and password exist, it
 * fetches the user and, only on success, fills the fields from WZApplication.userInfo through
 * init. The date is set through a DatePickerDialog rather than typed. Tapping the photo picks a
 * gallery image, crops it into a local file, and uploads that file as a base64 string, deleting it
 * once the upload finishes.
 */
package com.solrovia.contrast.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.PhotographerInfo;
import com.solrovia.contrast.entity.UserInfo;
import com.solrovia.contrast.network.GetUserInfoTask;
import com.solrovia.contrast.network.RegisterPushTokenTask;
import com.solrovia.contrast.network.UpdateEventTask;
import com.solrovia.contrast.network.UploadImageTask;
import com.solrovia.contrast.utils.GlobalFunc;
import com.solrovia.contrast.utils.PrefManager;
import com.solrovia.contrast.view.DRMCircleImageView;
import com.solrovia.contrast.view.EditableText;
import com.solrovia.contrast.view.TopNavigationBar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InviteSettingActivity extends BaseActivity {

    DRMCircleImageView mIvCoupleImage;
    EditableText edtDate;
    EditableText edtCoupleName;
    EditText edtMainText;
    EditableText edtPlace;
    EditableText edtAddress;
    EditableText edtCerTime;
    EditableText edtRecTime;
    EditableText edtBrideParent;
    EditableText edtGroomParent;

    String imgDecodableString = "";
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a crop result.
     */
    static final int REQUEST_LOAD_IMG = 1;
    static final int REQUEST_CROP_IMG = 2;
    /**
     * mFileCropUri is set by cropImage and read by uploadCoupleImage once the crop returns.
     */
    private Uri mFileUri, mFileCropUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_setting);

        loadResources();
        // Fields are filled only after the asynchronous login succeeds. Until then they show hints
        // and today's date from loadResources.
        loadUserInfo();
    }

    public void loadUserInfo() {
        // Reuses credentials saved in preferences. If either one is empty nothing is fetched and
        // the fields keep their defaults.
        String login = PrefManager.readPrefString(getActivity(), "UserName");
        String password = PrefManager.readPrefString(getActivity(), "UserPassword");
        if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(password)) {
            loginWithPassword(login, password);
        }
    }

    public void loginWithPassword(String userName, String password) {

        GetUserInfoTask task = new GetUserInfoTask(this, userName, password, true, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo userInfo) {

                // A null result is ignored silently, while an id of 0 counts as rejected
                // credentials and shows the wrong-login message.
                if (userInfo == null)
                    return;

                if (userInfo.id == 0) {
                    showInformDialog(WZApplication.photographerInfo.txtWrong);
                    return;
                }

                // Push registration and storing the user come before init, which runs last and
                // reads WZApplication.userInfo for every field.
                WZApplication.token = RegisterPushTokenTask.register(getActivity());

                application.setUserInfo(userInfo);
                init();
            }
        });
        task.execute();
    }

    public void loadResources() {
        PhotographerInfo photographer = WZApplication.photographerInfo;

        TopNavigationBar topBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        topBar.setTitle(photographer.txtInvitationTitle);

        mIvCoupleImage = (DRMCircleImageView)findViewById(R.id.iv_couple_image);
        // Starts the photo flow; the picked image comes back to onActivityResult under
        // REQUEST_LOAD_IMG.
        mIvCoupleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(galleryIntent, REQUEST_LOAD_IMG);
            }
        });

        edtDate = (EditableText)findViewById(R.id.tv_date);
        // The date text is read-only; it changes only through the picker opened by onDatePicker.
        edtDate.setEnableText(false);
        edtDate.setHintText(photographer.txtDateWed);

        edtCoupleName = (EditableText)findViewById(R.id.tv_couple_name);
        edtCoupleName.setHintText(photographer.txtCoupleNames);

        edtMainText = (EditText) findViewById(R.id.edt_main_text);
        edtMainText.setHint(photographer.txtInvText);

        edtPlace = (EditableText)findViewById(R.id.tv_place_name);
        edtPlace.setHintText(photographer.txtPlaceName);

        edtAddress = (EditableText)findViewById(R.id.tv_place_address);
        edtAddress.setHintText(photographer.txtPlaceAddress);

        edtCerTime = (EditableText)findViewById(R.id.tv_cer_time);
        edtCerTime.setHintText(photographer.txtCerTime);

        edtRecTime = (EditableText)findViewById(R.id.tv_reciepe_time);
        edtRecTime.setHintText(photographer.txtRecTime);

        edtBrideParent = (EditableText)findViewById(R.id.tv_brides_parent);
        edtBrideParent.setHintText(photographer.txtBrideParent);

        edtGroomParent = (EditableText)findViewById(R.id.tv_grooms_parent);
        edtGroomParent.setHintText(photographer.txtGroomParents);

        // The picker state starts at today. Calendar.MONTH is zero-based, which is why
        // updateDisplay adds one.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // display the current date
        updateDisplay();
    }

    public void init() {
        Picasso.get().load(WZApplication.userInfo.invUserPicUrl).into(mIvCoupleImage);
        // This text is overwritten by updateDisplay at the end of init, which rebuilds it from the
        // parsed fields. A stored month of 03 parses to Calendar month 2 and is shown as 3,
        // without the leading zero.
        edtDate.setText(WZApplication.userInfo.dateWed);
        edtCoupleName.setText(WZApplication.userInfo.invCoupleName);
        edtMainText.setText(WZApplication.userInfo.invText);
        edtPlace.setText(WZApplication.userInfo.invPlace);
        edtAddress.setText(WZApplication.userInfo.invAddress);
        edtCerTime.setText(WZApplication.userInfo.invCerTime);
        edtRecTime.setText(WZApplication.userInfo.invRecTime);
        edtBrideParent.setText(WZApplication.userInfo.invBrideParent);
        edtGroomParent.setText(WZApplication.userInfo.invGroomParent);

        final Calendar c = Calendar.getInstance();

        // An empty dateWed keeps today. A value that fails MM/dd/yyyy parsing is logged and also
        // keeps today, so the display then replaces the stored text with today's date.
        if (!WZApplication.userInfo.dateWed.equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            try {
                c.setTime(dateFormat.parse(WZApplication.userInfo.dateWed));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // display the wedding date, or today if none is set
        updateDisplay();


    }

    /**
     * Id passed to showDialog; onCreateDialog builds the date picker for it.
     */
    static final int DATE_DIALOG_ID = 999;

    /**
     * Picker state. The month is zero-based as Calendar stores it; the day and year are as shown.
     */
    int mYear, mMonth, mDay;

    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
            default:
                return null;
        }
    }

    /**
     * Stores the chosen date and redraws the field. monthOfYear is zero-based, matching mMonth.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(final DatePicker view,
                              final int year, final int monthOfYear, final int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    public void onDatePicker(View view) {
        showDialog(DATE_DIALOG_ID);
    }

    @Override
    public void onTopLeftClick(View view) {
        finish();
    }

    /**
     * Reads every field's current text, including the date as formatted by updateDisplay, and
     * sends them together. The screen closes only when the task reports done.
     */
    public void onSave(View view) {

        String coupleName = edtCoupleName.getText();
        String date = edtDate.getText();
        String text = edtMainText.getText().toString();
        String place = edtPlace.getText();
        String address = edtAddress.getText();
        String cer = edtCerTime.getText();
        String rec = edtRecTime.getText();
        String bride = edtBrideParent.getText();
        String groom = edtGroomParent.getText();

        UpdateEventTask task = new UpdateEventTask(
                this, coupleName, date, text, place, address, 
                cer, rec, bride, groom, true, new UpdateEventTask.OnUpdateEventListner() {
                    @Override
                    public void onDone() {
                        finish();
                    }
                });

        task.execute();
    }

    public void onPreview(View view) {
        // Opens the loaded user's invitation link in whatever app handles ACTION_VIEW for that
        // URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WZApplication.userInfo.invLink));
        startActivity(intent);
    }

    /**
     * Formats as month/day/year without padding and adds one to the zero-based month: mMonth 2 and
     * mDay 7 show as "3/7/" followed by the year.
     */
    public void updateDisplay() {
        edtDate.setText(String.format("%d/%d/%d", mMonth + 1, mDay, mYear));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        try
        {
            // A gallery pick leads to cropping and a finished crop leads to upload. Anything else,
            // including a cancelled pick or crop or a pick with no result intent, shows the
            // not-picked toast.
            if (requestCode == REQUEST_LOAD_IMG && resultCode == RESULT_OK
                    && intent != null)
            {
                Uri selectedImage = intent.getData();
                cropImage(selectedImage);
            } else if (requestCode == REQUEST_CROP_IMG && resultCode == RESULT_OK) {
                uploadCoupleImage();
            }
            else
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();

        } catch (Exception e)
        {
            // Any exception raised while handling the result ends in a generic toast instead of
            // propagating.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }

    }


    public void doTakeGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType("vnd.android.cursor.dir/image");
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(intent, REQUEST_LOAD_IMG);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Your device doesn't support gallery images!");
        }
    }

    private void cropImage(Uri fileUri) {

        // A pick that returns no data URI does nothing.
        if (fileUri == null)
            return;

        try {
            // Crop output goes to a new local file; if that file cannot be created, the crop never
            // starts.
            File outFile = GlobalFunc.getOutputMediaFile(this);
            if (outFile == null) {
                showToast("Cannot create image file from camera.");
                return;
            }

            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");

            cropIntent.setDataAndType(fileUri, "image/*");
            cropIntent.putExtra("crop", "true");
            // Asks for a square 1:1 crop scaled to 480 by 480 pixels and written to the output URI
            // instead of being returned as data in the result intent.
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("scaleUpIfNeeded", true);
            cropIntent.putExtra("outputX", 480);
            cropIntent.putExtra("outputY", 480);
            cropIntent.putExtra("setWallpaper", false);
            cropIntent.putExtra("return-data", false);

            // Kept in a field because the crop's result intent is not read; uploadCoupleImage
            // finds the file through this URI.
            mFileCropUri = Uri.fromFile(outFile);

            cropIntent.putExtra("output", mFileCropUri);

            //start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, REQUEST_CROP_IMG);

        } catch (Exception e) {
            e.printStackTrace();

            // Reached when starting the crop fails, for example when no activity handles the crop
            // action.
            showToast("Your device doesn't support cropping images!");
        }
    }

    public void uploadCoupleImage() {
        // The cropped file is shown in the circle view right away, before the upload. It is
        // deleted only in the upload task's onDone callback.
        final File tempFile = new File(mFileCropUri.getPath());
        Picasso.get().load(tempFile).into(mIvCoupleImage);
        // The image is sent as a base64 string built from the file.
        String imgString = GlobalFunc.get64StringFromImage(tempFile);

        UploadImageTask task = new UploadImageTask(this, imgString, true, new UploadImageTask.OnUploadImageListner() {
            @Override
            public void onDone() {
                tempFile.delete();
            }
        });
        task.execute();
    }
}
