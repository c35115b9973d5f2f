/*
 * Loads a subscription web flow in a WebView, passing device, build, premium-state and attribution
 * values in its query string, then watches for a redirect to the app's own scheme to learn the
 * outcome. Values in that redirect (phone number, password, display flags, billing and code
 * parameters) are saved through MyAppUtility, and the result and lookupStatus decide the premium
 * state. Most outcomes then reach doNavigateNext, which prepares the SecretBox folders and crypto
 * data. From there it either runs MigrationProcessData, then RecoveringFile, then
 * chckForLoginOrMenu, or calls chckForLoginOrMenu directly, which opens sign-in or the main
 * screen.
 */
package com.belririo.secretpro.view.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBDataMigrator;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.Constants;

import java.io.File;
import java.util.Locale;

public class SVFlowDataActivity extends AppCompatActivity {

	/**
	 * Tag used when RecoveringFile logs an error from removing the old directory.
	 */
	public static final String TAG = "SchemeHTMLActivity";

	private WebView mWeb;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbflow);

		mWeb = findViewById(R.id.web_view_sb);
		mWeb.setWebViewClient(new WebViewClient());
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setDomStorageEnabled(true);
		mWeb.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

		// Errors reading the Adjust id are ignored so the flow page still loads.
		try{
			String adjustId = Adjust.getAdid();
			MyAppUtility.setAdjustId(SVFlowDataActivity.this, adjustId);
		}catch(Exception e){
		}

		try{
			// The id arrives through a callback; if it has not run by the time the URL below is
			// built, the URL carries whatever advertising id was stored before.
			Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
				@Override
				public void onGoogleAdIdRead(String googleAdId) {
					MyAppUtility.setAdvertisingID(SVFlowDataActivity.this, googleAdId);
				}
			});

		}catch(Exception e){
		}

		url = "https://";
		url = url + "subscription-flow.example/index.html?";
		// Besides the device values, platformId is fixed at 1 and flowName at SchemeHTML; each
		// value is concatenated as returned, with no encoding step here.
		url = url + "packageName="+ MyAppUtility.getPackageName(this) + "&osVersion=" +MyAppUtility.getOsVersion() +"&appVersionCode="+ MyAppUtility.getAppVersionCode() + "&typeOfBuild=" + MyAppUtility.getTypeOfBuild() + "&model=" + MyAppUtility.getModel()
				+"&platformId=1&lang=" + Locale.getDefault().getLanguage() +"&deviceId="+ MyAppUtility.getDeviceIdFromDevice(this) + "&isPremium=" + MyAppUtility.isUserPremium(this)
				+"&gpsAdid="+ MyAppUtility.getAdvertisingID(this) +"&adjustId="+MyAppUtility.getAdjustId(this) +"&flowName=SchemeHTML" +"&referringLink="+MyAppUtility.getReferringLink(this);

		mWeb.loadUrl(url);
		Log.e("loadData","url:" +url);
		mWeb.setWebChromeClient(new WebChromeClient());
		mWeb.setWebViewClient(new WebViewClient() {
			// Kept on the client across redirects; each app-scheme redirect overwrites it, and
			// getQueryParameter gives null when "result" is absent, which sends the flow to the
			// failure branch.
			String result = "";
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The query may carry a password, so only the part before it is logged
				SBLogs.e("loadData","url:" +url.split("\\?")[0]);
				// The flow page reports its outcome by redirecting to the app's own scheme
				if (url.contains(getResources().getString(R.string.app_scheme) + "://")) {
					Uri uri = Uri.parse(url);
					try {
						result = uri.getQueryParameter("result");
					} catch (Exception e) {
					}
					try{
						// A phone number that differs from the stored subscribed number is treated
						// as a new user: user id is reset to 0, the password-key flag is cleared,
						// and a non-empty password from the same URL is stored. For example,
						// stored "111" and MSISDN=222 saves 222 with user id 0.
						String phone = uri.getQueryParameter("MSISDN");
						if((phone != null) && (phone.length()>0)){

							if (!phone.equalsIgnoreCase(MyAppUtility.getSubscribePhoneNum(SVFlowDataActivity.this)))
							{

								MyAppUtility.savePhoneNum(SVFlowDataActivity.this,phone );
								MyAppUtility.saveUserId(SVFlowDataActivity.this,0);
								MyAppUtility.setPwdKey(SVFlowDataActivity.this,false);
								MyAppUtility.setSubscribePhoneNum(SVFlowDataActivity.this, phone);
								String pwd = uri.getQueryParameter("password");
								if((pwd != null) && (pwd.length()>0))
								{
									MyAppUtility.savePwd(SVFlowDataActivity.this, pwd);

								}

							}

						}
					}catch(Exception e){
					}

					try{
						// Same handling for the lowercase key; if both keys carry the same number,
						// the first block has already stored it, so this comparison matches and
						// nothing is reset again.
						String phone = uri.getQueryParameter("msisdn");
						if((phone != null) && (phone.length()>0)){

							if (!phone.equalsIgnoreCase(MyAppUtility.getSubscribePhoneNum(SVFlowDataActivity.this)))
							{

								MyAppUtility.savePhoneNum(SVFlowDataActivity.this,phone );
								MyAppUtility.saveUserId(SVFlowDataActivity.this,0);
								MyAppUtility.setPwdKey(SVFlowDataActivity.this,false);
								MyAppUtility.setSubscribePhoneNum(SVFlowDataActivity.this, phone);
								String pwd = uri.getQueryParameter("password");
								if((pwd != null) && (pwd.length()>0))
								{
									MyAppUtility.savePwd(SVFlowDataActivity.this, pwd);

								}

							}

						}
					}catch(Exception e){
					}

					try{
						// Fills in the password only when none is stored yet, so an unchanged
						// phone number keeps its existing password unless the stored one is empty.
						if((MyAppUtility.getPwd(SVFlowDataActivity.this).equals("")) || (MyAppUtility.getPwd(SVFlowDataActivity.this)==null))
						{
							String pwd = uri.getQueryParameter("password");
							if((pwd != null) && (pwd.length()>0))
							{
								MyAppUtility.savePwd(SVFlowDataActivity.this, pwd);

							}
						}
					}catch(Exception e){
					}

					try{
						// This flag and the two below are only ever set to true here; any value
						// other than "true" leaves the stored setting as it was.
						String showFAQ = uri.getQueryParameter("showFAQ");
						if((showFAQ != null) && (showFAQ.length()>0))
						{
							if(showFAQ.equals("true"))
							{
								MyAppUtility.setShowFAQ(SVFlowDataActivity.this,true);

							}
						}
					}catch(Exception e){
					}

					try{
						String showUnSub = uri.getQueryParameter("showU");
						if((showUnSub != null) && (showUnSub.length()>0))
						{
							if(showUnSub.equals("true"))
							{
								MyAppUtility.setIsShowUnSub(SVFlowDataActivity.this,true);

							}
						}
					}catch(Exception e){
					}

					try{
						String showMyAc = uri.getQueryParameter("showMyAccountDetails");
						if((showMyAc != null) && (showMyAc.length()>0))
						{
							if(showMyAc.equals("true"))
							{
								MyAppUtility.setIsShowMyAc(SVFlowDataActivity.this,true);

							}
						}
					}catch(Exception e){
					}

					try{
						// Billing channel, VCODE and OTP parameters are stored as given whenever
						// they are non-empty.
						String _bChannelId = uri.getQueryParameter("bChannelId");
						if((_bChannelId != null) && (_bChannelId.length()>0))
						{
							MyAppUtility.setBillingChannelId(SVFlowDataActivity.this,_bChannelId);

						}
					}catch(Exception e){
					}

					try{
						String vcodeParams = uri.getQueryParameter("VCODEParams");
						if((vcodeParams != null) && (vcodeParams.length()>0))
						{
							MyAppUtility.setVCodeParam(SVFlowDataActivity.this,vcodeParams);

						}
					}catch(Exception e){
					}

					try{
						String otpParams = uri.getQueryParameter("OTPParams");
						if((otpParams != null) && (otpParams.length()>0))
						{
							MyAppUtility.setOTPParam(SVFlowDataActivity.this,otpParams);

						}
					}catch(Exception e){
					}

					// The result match ignores case. lookupStatus that is absent, empty or the
					// text "null", or "0", marks the user premium and active; "1" marks premium
					// but not active. Any other lookupStatus, such as "2", saves nothing and does
					// not navigate, leaving the page in place.
					if (result != null && result.equalsIgnoreCase("SUCCESS") && url.contains(getResources().getString(R.string.app_scheme) + "://")) {
						try {
							String lookupStatus = uri.getQueryParameter("lookupStatus");
							if (lookupStatus == null || lookupStatus.equalsIgnoreCase("null") || lookupStatus.length() <= 0) {
								MyAppUtility.savePremissionSDK(SVFlowDataActivity.this,true);
								MyAppUtility.saveInAppPurchs(SVFlowDataActivity.this,false);
								MyAppUtility.isPremiumUserData = true;
								MyAppUtility.isActiveUserData = true;
								doNavigateNext();

							} else if (lookupStatus.equals("0")) {
								MyAppUtility.savePremissionSDK(SVFlowDataActivity.this,true);
								MyAppUtility.saveInAppPurchs(SVFlowDataActivity.this,false);
								MyAppUtility.isPremiumUserData = true;
								MyAppUtility.isActiveUserData = true;
								doNavigateNext();

							} else if (lookupStatus.equals("1")) {
								MyAppUtility.savePremissionSDK(SVFlowDataActivity.this,true);
								MyAppUtility.saveInAppPurchs(SVFlowDataActivity.this,false);
								MyAppUtility.isPremiumUserData = true;
								MyAppUtility.isActiveUserData = false;
								doNavigateNext();

							}
						} catch (Exception e) {
						}


					}  else if (url.contains(getResources().getString(R.string.app_scheme) + "://")) {
						// Any result other than SUCCESS, including a missing one, clears the SDK
						// permission and still moves on.
						MyAppUtility.savePremissionSDK(SVFlowDataActivity.this,false);
						doNavigateNext();
					}

				}

				return super.shouldOverrideUrlLoading(view, url);
			}

		});

	}

	/**
	 * Creates the folders, then loads key and IV data before initializeCryptoData runs. An
	 * exception at any step stops the rest, so no navigation happens and the activity stays open.
	 */
	private void doNavigateNext() {

		try {
			MyAppUtility.createDirectory(File.separator + "SecretBox" + File.separator + "Images");
			MyAppUtility.createDirectory(File.separator + "SecretBox" + File.separator + "Videos");
			MyAppUtility.createDirectory(File.separator + "SecretBox" + File.separator + "Thumbnails");
			MyAppUtility.createDirectory(File.separator + "SecretBox" + File.separator + "Audios");
			MyAppUtility.createDirectory(File.separator + "SecretBox" + File.separator + ".temp" + File.separator + "Audios");
			MyAppUtility.createDirectory(File.separator + "SecretBox" + File.separator + "Documents");
			MyAppUtility.loadKeyData(this);
			MyAppUtility.loadIvData(this);
			MyAppUtility.initializeCryptoData(this);

			// The migration path also ends in chckForLoginOrMenu, but only after
			// MigrationProcessData and RecoveringFile have both finished.
			if (SBDataMigrator.isMigrationNeed()) {
				new MigrationProcessData().execute();
			} else {
				chckForLoginOrMenu();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passes type codes 1 to 4 for Images, Videos, Audios and Documents; Thumbnails and the .temp
	 * folder are not passed. Failures are printed and the caller continues.
	 */
	public void makeSureFileAreEncrypted() {
		try {
			MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + File.separator + "SecretBox" + File.separator + "Images", 1, SVFlowDataActivity.this);
			MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + File.separator + "SecretBox" + File.separator + "Videos", 2, SVFlowDataActivity.this);
			MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + File.separator + "SecretBox" + File.separator + "Audios", 3, SVFlowDataActivity.this);
			MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + File.separator + "SecretBox" + File.separator + "Documents", 4, SVFlowDataActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both the password-key flag and premium status must hold; any exception counts as no login
	 * data, which routes to the main screen.
	 */
	private boolean chkLoginDataExist() {
		try {

			return MyAppUtility.isPwdkeySet(this) && MyAppUtility.isUserPremium(this);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Encryption of the folders runs first, on the calling thread, before either screen is
	 * started.
	 */
	public void chckForLoginOrMenu() {
		makeSureFileAreEncrypted();
		if (chkLoginDataExist()) {
			// The static flag keeps a second sign-in screen from opening; if it is already set,
			// nothing is started and this activity stays open.
			if (!SignInAppActivity.isOpenBaseSignIn) {
				Intent intent = new Intent(SVFlowDataActivity.this, SignInAppActivity.class);
				SignInAppActivity.isOpenBaseSignIn = true;
				startActivity(intent);
				finish();
			}
		} else {
			startActivity(new Intent(this, SVMyAppMainActivity.class));
			finish();
		}

	}

	/**
	 * Shows a non-cancelable progress dialog. onPostExecute dismisses it, removes the old
	 * directory (errors are only logged), then routes to sign-in or the main screen.
	 */
	private class RecoveringFile extends AsyncTask<Void, Integer, Integer> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SVFlowDataActivity.this);
			pd.setTitle(SVFlowDataActivity.this.getString(R.string.please_wait));
			pd.setMessage(SVFlowDataActivity.this.getString(R.string.recovering));
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {


			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				if (pd != null) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}
				try {
					SBDataMigrator.removeOldDirectory();
				} catch (Exception e) {
					SBLogs.e(TAG, "error: " + e.toString());
				}

				chckForLoginOrMenu();

			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Runs after doNavigateNext decides migration is needed. The background step deletes the
	 * SecretBox folder under SDCARD_PATH, then moves data with SBDataMigrator. The context is
	 * captured on the main thread in onPreExecute for that later use.
	 */
	public class MigrationProcessData extends AsyncTask<Void, Integer, Void> {
		ProgressDialog pd;
		Context mContext;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SVFlowDataActivity.this);
			pd.setTitle(SVFlowDataActivity.this.getString(R.string.processing_msg));
			pd.setCancelable(false);
			pd.show();
			mContext = SVFlowDataActivity.this;
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			MyAppUtility.deleteDirec(new File(Constants.SDCARD_PATH + "/SecretBox"));
			SBDataMigrator.moveData(mContext);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (pd != null) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}
				// Chains the recovery task, which does the final routing, so routing waits until
				// migration has finished.
				new RecoveringFile().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history and closes the activity only when there is no
		// earlier page; the event is consumed either way.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWeb.canGoBack()) {
				mWeb.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
