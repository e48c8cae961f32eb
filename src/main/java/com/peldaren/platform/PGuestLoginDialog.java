/*
 * An entry dialog that offers three choices: open the account login dialog, log in as a guest, or
 * open registration. The constructor loads six button bitmaps and places the login and guest
 * buttons side by side, with the register button and the Platform.version text below them. The
 * guest button shows a progress dialog and sends the stored guest ID and UUID. OnConnectFinish
 * closes that progress dialog and, on a result of 1, rewrites the stored IDs according to
 * PlatformData.pState. Closing the dialog notifies Platform.pListener.
 */
package com.peldaren.platform;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.peldaren.network.NData;
import com.peldaren.network.Network;
import com.peldaren.network.NetworkListener;
import com.peldaren.platform.commonView.PDialog;
import com.peldaren.platform.commonView.PImageButton;
import com.peldaren.platform.commonView.PImageButton.PButtonListener;
import com.peldaren.utils.PData;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PGuestLoginDialog extends PDialog implements NetworkListener{
	
	private Bitmap btnImg_login_normal;
	private Bitmap btnImg_login_click;
	private Bitmap btnImg_guestLogin_normal;
	private Bitmap btnImg_guestLogin_click;
	private Bitmap btnImg_register_normal;
	private Bitmap btnImg_register_click;

	/**
	 * Created in the guest button handler and dismissed in OnConnectFinish.
	 */
	ProgressDialog pDialog;
	
	public PGuestLoginDialog(Context context) {
		super(context);
		
		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		
		try {
			is = assetManager.open(Platform.dpi+"bt_slogin_nor.png");
			btnImg_login_normal = BitmapFactory.decodeStream(is);
			is.close();
			
			is = assetManager.open(Platform.dpi+"bt_slogin_on.png");
			btnImg_login_click = BitmapFactory.decodeStream(is);
			is.close();
			
			is = assetManager.open(Platform.dpi+"bt_glogin_nor.png");
			btnImg_guestLogin_normal = BitmapFactory.decodeStream(is);
			is.close();
			
			is = assetManager.open(Platform.dpi+"bt_glogin_on.png");
			btnImg_guestLogin_click = BitmapFactory.decodeStream(is);
			is.close();
			
			is = assetManager.open(Platform.dpi+"bt_register_nor.png");
			btnImg_register_normal = BitmapFactory.decodeStream(is);
			is.close();
			
			is = assetManager.open(Platform.dpi+"bt_register_on.png");
			btnImg_register_click = BitmapFactory.decodeStream(is);
			is.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Paddings are scaled by Platform.revision, like every margin in this layout.
		layout.setPadding(30*Platform.revision, 20*Platform.revision, 30*Platform.revision, 20*Platform.revision);
		
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setGravity(Gravity.CENTER);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LayoutParams loginBtnParams = new LayoutParams(btnImg_login_normal.getWidth(), btnImg_login_normal.getHeight());
		PImageButton loginBtn = new PImageButton(context);
		loginBtn.setLayoutParams(loginBtnParams);
		loginBtn.setImage(btnImg_login_normal, btnImg_login_click);
		loginBtn.setListener(new PButtonListener() {
			@Override
			public void PButtonOnClick(View v) {
				// This dialog is dismissed before the next one is shown, so only one of them is on
				// screen at a time.
				dismiss();
				new PLoginDialog(getContext()).show();
			}
		});
		
		LayoutParams guestLoginBtnParam = new LayoutParams(btnImg_guestLogin_normal.getWidth(), btnImg_guestLogin_normal.getHeight());
		// The left margin spaces the guest button away from the login button in the horizontal
		// row.
		guestLoginBtnParam.setMargins(15*Platform.revision, 0, 0, 0);
		
		PImageButton guestLoginBtn = new PImageButton(context);
		guestLoginBtn.setLayoutParams(guestLoginBtnParam);
		guestLoginBtn.setImage(btnImg_guestLogin_normal, btnImg_guestLogin_click);
		guestLoginBtn.setListener(new PButtonListener() {
			@Override
			public void PButtonOnClick(View v) {
				// The progress dialog is shown here rather than in OnConnectStart, which is empty.
				pDialog = ProgressDialog.show(getContext(), "", "로그인중..", false);

				Network network = new Network();
				network.setListener(PGuestLoginDialog.this);
				// The guest ID and UUID are both read from PData storage and go into the request
				// body built by makeGuestLoginURL.
				network.setBuffer(NData.makeGuestLoginURL(new PData(getContext()).readGuestID(), new PData(getContext()).readUUID()));
				network.execute(NData.urlTable.get(NData.ACTION_GUEST_LOGIN));
			}
		});
		
		btnLayout.addView(loginBtn);
		btnLayout.addView(guestLoginBtn);
		
		LayoutParams registerBtnParam = new LayoutParams(btnImg_register_normal.getWidth(), btnImg_register_normal.getHeight());
		LinearLayout registerBtnLayout = new LinearLayout(context);
		registerBtnLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams registerBtnLayoutParam =  new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The top margin separates the register button from the row of login buttons.
		registerBtnLayoutParam.setMargins(0, 10*Platform.revision, 0, 0);
		registerBtnLayout.setLayoutParams(registerBtnLayoutParam);
		
		PImageButton registerBtn = new PImageButton(context);
		registerBtn.setLayoutParams(registerBtnParam);
		registerBtn.setImage(btnImg_register_normal, btnImg_register_click);
		registerBtn.setListener(new PButtonListener() {
			@Override
			public void PButtonOnClick(View v) {
				dismiss();
				new PRegisterDialog(getContext()).show();
			}
		});
		registerBtnLayout.addView(registerBtn);
		
		TextView version = new TextView(context);
		version.setTextColor(Color.LTGRAY);
		version.setText(Platform.version);
		// The version text is small, light grey and right-aligned beneath the buttons.
		version.setGravity(Gravity.RIGHT);
		version.setTextSize(8);
		
		layout.addView(btnLayout);
		layout.addView(registerBtnLayout);
		layout.addView(version);
		
		pAddView(layout);
		this.addComplete();
	}
		
	@Override
	public void OnConnectStart() {}

	@Override
	public void OnConnectFinish(String result) {
		pDialog.dismiss();

		try {
			JSONObject jObject = new JSONObject(result);
			PData pData = new PData(getContext()); 
			// Only a result of 1 closes this dialog; any other code is shown through
			// NData.getErrorMsg and the dialog stays open.
			if(jObject.getInt("result") == 1){
				dismiss();
				
				// In the Facebook state, the stored guest and user IDs are removed, the returned
				// uuid is saved, and the Facebook ID is shown. This branch neither changes the
				// login state nor calls OnLoginComplete.
				if(PlatformData.pState == PlatformData.LoginState.STATE_FACEBOOK)
				{
					pData.deleteGuestID();
					pData.deleteUserID();
					pData.saveUUID(jObject.getString("uuid"));
					
					Platform.loginMessage.show(pData.readFacebookID());
				}
				else
				{
					// In every other state, the Facebook and user IDs are cleared, the returned
					// guestid and uuid are stored, and the state becomes STATE_GUEST.
					pData.deleteFacebookID();
					pData.deleteUserID();
					pData.saveGuestID(jObject.getString("guestid"));
					pData.saveUUID(jObject.getString("uuid"));
					PlatformData.setLoginState(PlatformData.LoginState.STATE_GUEST);
					
					// The listener gets "Guest" followed by the guest ID it reads back from
					// storage; a guestid of "123", for example, yields "Guest123". The message
					// shows the same name built from the JSON.
					Platform.pListener.OnLoginComplete("Guest" + pData.readGuestID(), pData.readUUID());
					Platform.loginMessage.show("Guest" + jObject.getString("guestid"));
				}
			}
			else{
				PAlertDialog nDialog = new PAlertDialog(getContext());
				nDialog.show(NData.getErrorMsg(jObject.getInt("result")), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that is not valid JSON, or that lacks a field read above, ends here with a
			// generic error alert.
			new PAlertDialog(getContext()).show("에러가 발생하였습니다.", null);
		}
	}

	@Override
	public void closeBtnEvent() {
		dismiss();
		// Closing this entry dialog tells the host through OnDismissDialog, which the
		// forgot-password dialog does not do.
		Platform.pListener.OnDismissDialog();
	}

}
