/*
 * Shows a dialog with three choices: switch to the account login dialog, log in as a guest over
 * the network, or open the registration dialog. A guest login shows a progress spinner and sends
 * the stored guest ID and UUID to the guest-login URL. The dialog registers itself as the
 * NetworkListener, so the reply arrives in OnConnectFinish. On a result of 1 the dialog closes,
 * the local identity records in PData are rewritten according to PlatformData.pState, and the
 * login message is shown; any other code raises an alert. The pDialog field is set by the click
 * handler and dismissed by the callback, so that handler must start the request.
 */
package com.peldaren.platform;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.peldaren.network.NData;
import com.peldaren.network.Network;
import com.peldaren.network.NetworkListener;
import com.peldaren.platform.PlatformData.LoginState;
import com.peldaren.platform.commonView.PDialog;
import com.peldaren.platform.commonView.PImageButton;
import com.peldaren.platform.commonView.PImageButton.PButtonListener;
import com.peldaren.utils.PData;
import com.peldaren.utils.PUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class _PGuestLoginDialog extends PDialog implements NetworkListener{	
		
	/**
	 * Normal and pressed bitmap pairs for the three buttons; each button's size is taken from its
	 * normal image's width and height, so the assets set the on-screen button size.
	 */
	private Bitmap btnImg_login_normal;
	private Bitmap btnImg_login_click;
	
	private Bitmap btnImg_guestLogin_normal;
	private Bitmap btnImg_guestLogin_click;

	private Bitmap btnImg_register_normal;
	private Bitmap btnImg_register_click;
	
	ProgressDialog pDialog;
	
	public _PGuestLoginDialog(Context context) {
		super(context);		
		
		try {
			// Each asset path is Platform.dpi followed by a file name, which selects a
			// density-specific image set; the first IOException ends the try block, so the bitmaps
			// after it are left unset.
			btnImg_login_normal = PUtils.decodeAsset(context, Platform.dpi + "bt_slogin_nor.png");
			btnImg_login_click = PUtils.decodeAsset(context, Platform.dpi + "bt_slogin_on.png");
			
			btnImg_guestLogin_normal = PUtils.decodeAsset(context, Platform.dpi + "bt_glogin_nor.png");
			btnImg_guestLogin_click = PUtils.decodeAsset(context, Platform.dpi + "bt_glogin_on.png");
			
			btnImg_register_normal = PUtils.decodeAsset(context, Platform.dpi + "bt_register_nor.png");
			btnImg_register_click = PUtils.decodeAsset(context, Platform.dpi + "bt_register_on.png");
		}
		catch (IOException e) {e.printStackTrace();}
		
		LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.VERTICAL);	
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Padding is scaled by Platform.revision: with a revision of 2, the left and right sides
		// get 60 pixels and the top and bottom get 40.
		layout.setPadding(30 * Platform.revision, 20 * Platform.revision, 30 * Platform.revision, 20 * Platform.revision);
		
		// The login and guest-login buttons sit side by side in this horizontal row; the register
		// button goes in a separate vertical layout placed underneath.
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setGravity(Gravity.CENTER);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams loginBtnParams = new LayoutParams(btnImg_login_normal.getWidth(), btnImg_login_normal.getHeight());
		PImageButton loginBtn = new PImageButton(context);
		loginBtn.setLayoutParams(loginBtnParams);
		loginBtn.setImage(btnImg_login_normal, btnImg_login_click);
		loginBtn.setListener(new PButtonListener() {
			public void PButtonOnClick(View v) {
				// The dialog is dismissed before the account login dialog is shown, so only one of
				// the two is on screen when switching.
				dismiss();
				new PLoginDialog(getContext()).show();
			}
		});
		
		LayoutParams guestLoginBtnParam = new LayoutParams(btnImg_guestLogin_normal.getWidth(), btnImg_guestLogin_normal.getHeight());
		// A left margin alone, 15 × revision, separates the guest button from the login button
		// beside it.
		guestLoginBtnParam.setMargins(15 * Platform.revision, 0, 0, 0);
		PImageButton guestLoginBtn = new PImageButton(context);
		guestLoginBtn.setLayoutParams(guestLoginBtnParam);
		guestLoginBtn.setImage(btnImg_guestLogin_normal, btnImg_guestLogin_click);
		guestLoginBtn.setListener(new PButtonListener() {
			public void PButtonOnClick(View v) {
				// The progress dialog cannot be cancelled and is kept in the field so that
				// OnConnectFinish can dismiss it when the reply arrives.
				pDialog = ProgressDialog.show(getContext(), "", "로그인중..", false);
				
				// OnConnectFinish reads PlatformData.pState to pick its branch; the guest path sets
				// the guest state once the login succeeds.
				Network network = new Network();				
				network.setListener(_PGuestLoginDialog.this);
				// The buffer is filled with the request built from the saved guest ID and UUID
				// before execute is called; the action key selects the target URL from
				// NData.urlTable.
				network.setBuffer(NData.makeGuestLoginURL(new PData(getContext()).readGuestID(), new PData(getContext()).readUUID()));
				network.execute(NData.urlTable.get(NData.ACTION_GUEST_LOGIN));
			}
		});
		btnLayout.addView(loginBtn);
		btnLayout.addView(guestLoginBtn);	
		
		
		LayoutParams registerBtnParam = new LayoutParams(btnImg_register_normal.getWidth(), btnImg_register_normal.getHeight());
		
		LinearLayout registerBtnLayout = new LinearLayout(context);
		registerBtnLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams registerBtnLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A top margin of 10 × revision separates the register button from the row above it.
		registerBtnLayoutParam.setMargins(0, 10 * Platform.revision, 0, 0);
		registerBtnLayout.setLayoutParams(registerBtnLayoutParam);
		
		PImageButton registerBtn = new PImageButton(context);
		registerBtn.setLayoutParams(registerBtnParam);
		registerBtn.setImage(btnImg_register_normal, btnImg_register_click);
		registerBtn.setListener(new PButtonListener() {
			public void PButtonOnClick(View v) {
				dismiss();
				new PRegisterDialog(getContext()).show();
			}
		});
		registerBtnLayout.addView(registerBtn);
		
		layout.addView(btnLayout);
		layout.addView(registerBtnLayout);
		// pAddView places the finished layout into the PDialog frame, and addComplete is called
		// only after all the content has been added.
		pAddView(layout);

		addComplete();
	}
	
	
	
	/**
	 * Nothing is done when the request starts, because the click handler has already shown the
	 * progress dialog.
	 */
	public void OnConnectStart() {			
	}
	
	/**
	 * The reply is JSON. A "result" of 1 means success, and any other code is shown through
	 * NData.getErrorMsg. If the JSON is malformed, an error is alerted and this dialog
	 * stays open.
	 */
	public void OnConnectFinish(String result) { 
		// The progress dialog is closed first, so it goes away whether the reply parses or not.
		pDialog.dismiss();
		
		try {
			JSONObject jObject = new JSONObject(result);
			PData pData = new PData(getContext());						

			if (jObject.getInt("result") == 1) {
				this.dismiss();
				
				// Facebook branch: the guest and user IDs are cleared, only the returned uuid is
				// stored, and the message names the saved Facebook ID.
				if (PlatformData.pState == LoginState.STATE_FACEBOOK) {
					pData.deleteGuestID();
					pData.deleteUserID();
					
					pData.saveUUID(jObject.getString("uuid"));
					Platform.loginMessage.show(pData.readFacebookID());
				}
				else {
					// Guest branch: the Facebook and user IDs are cleared, the returned guestid
					// and uuid are stored, and the state is switched to guest before the listener
					// is told. The listener receives "Guest" plus the saved ID, so a guestid of 42
					// gives "Guest42".
					pData.deleteFacebookID();
					pData.deleteUserID();
					
					pData.saveGuestID(jObject.getString("guestid"));
					pData.saveUUID(jObject.getString("uuid"));
					PlatformData.setLoginState(LoginState.STATE_GUEST);
					
					Platform.pListener.OnLoginComplete("Guest" + pData.readGuestID(), pData.readUUID());
					Platform.loginMessage.show("Guest" + jObject.getString("guestid"));				
				}
			}
			else  {
				PAlertDialog nDialog = new PAlertDialog(getContext());
				// The result code is passed to NData.getErrorMsg for the alert text; this dialog
				// is not dismissed on this path.
				nDialog.show(NData.getErrorMsg(jObject.getInt("result")), null);
			}			 
		}
		catch (JSONException e) { e.printStackTrace(); new PAlertDialog(getContext()).show("에러가 발생하였습니다.", null);}
	}

	@Override
	public void closeBtnEvent() {
		// The close button only dismisses the dialog and leaves the login state and the stored IDs
		// unchanged.
		dismiss();
	}
}
