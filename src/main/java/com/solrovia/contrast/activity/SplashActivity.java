/*
 * Runs the launch screen. It resets the shared photographer and user info, starts the Facebook SDK
 * and loads the photographer settings in the background. If the load fails, it shows a toast and
 * leaves through moveToActivity(1). If it succeeds, it stores the settings, saves the push options
 * to preferences, slides the logo and starts push token registration. Navigation waits for the
 * slide to end: the welcome screen on first launch, otherwise the home screen.
 */
package com.solrovia.contrast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.solrovia.contrast.R;
import com.solrovia.contrast.entity.PhotographerInfo;
import com.solrovia.contrast.entity.UserInfo;
import com.solrovia.contrast.network.GetPhotographerTask;
import com.solrovia.contrast.network.RegisterPushTokenTask;
import com.solrovia.contrast.utils.PrefManager;
import com.solrovia.contrast.utils.ResolutionSet;

public class SplashActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Any info held from before is replaced with empty objects before the load starts.
		application.setPhotographerInfo(new PhotographerInfo());
		application.setUserInfo(new UserInfo());
		FacebookSdk.sdkInitialize(getApplicationContext());
		loadPhotographer();
	}

	@Override
	public void loadPhotographer()
	{
		new GetPhotographerTask(this, new GetPhotographerTask.onGetInfoListener() {
			@Override
			public void onGetInfo(PhotographerInfo info) {
				if(info == null) {
					showToast("Failed to connect server.");
					moveToActivity(1);
					finish();
					return;
				}
				application.setPhotographerInfo(info);

				// The push flags and keys are written to preferences before token registration is
				// started below.
				PrefManager.savePrefBoolean(getApplicationContext(), "isExtremePush", info.isExtremePush);
				PrefManager.savePrefBoolean(getApplicationContext(), "isFirebase", info.isFirebase);
				PrefManager.savePrefString(getApplicationContext(), "extremepushKey", info.extremepushKey);
				PrefManager.savePrefString(getApplicationContext(), "extremepushGoogleProjectNumber", info.extremepushGoogleProjectNumber);
				startAnimation();
				RegisterPushTokenTask.register(getActivity());
			}
		}).execute();
	}


	public void startAnimation()
	{
		LinearLayout logoLayout = (LinearLayout) findViewById(R.id.layout_logo);
		int logoMargin = getResources().getDimensionPixelSize(R.dimen.logo_margin);
		// The scaled margin is rounded to the nearest pixel by adding 0.5 before the cast, then
		// the logo height is subtracted. For example, a 40 px margin with fYpro 1.5 gives 60, and
		// a 100 px logo gives an offset of -40, moving it up 40 px.
		int offsetY = (int)(logoMargin * ResolutionSet.fYpro + 0.5) - logoLayout.getHeight();
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, offsetY);
		animation.setDuration(500);
		animation.setInterpolator(new DecelerateInterpolator());
		// Fill-after keeps the logo at its end position instead of snapping back while the next
		// screen opens.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Navigation is started only from the end callback, so the 500 ms slide always
				// plays out first.
				moveToMain();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationStart(Animation arg0) {

			}
		});
		logoLayout.startAnimation(animation);
	}

	public void moveToMain(){
		// Until the welcome screen has been marked as shown, the user goes there with no
		// transition animation; after that, launchHomeScreen takes over.
		if(!PrefManager.hasShowWelcome(this)){
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		} else {
			launchHomeScreen();
		}
	}
}
