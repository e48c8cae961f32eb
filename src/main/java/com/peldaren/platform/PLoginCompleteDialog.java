/*
 * Shows the logged-in ID with a logout button and a second button whose role depends on
 * PlatformData.pState. show(String) is the entry point: it sets the second button's image or hides
 * it and fills in the greeting before calling show(). Logout clears the stored user, guest, UUID
 * and Facebook IDs through PData, reports OnLogoutComplete to Platform.pListener and opens a
 * PGuestLoginDialog. For a guest, logout runs only after a confirm alert. Closing the dialog
 * reports OnDismissDialog to the same listener.
 */
package com.peldaren.platform;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaren.platform.PlatformData.LoginState;
import com.peldaren.platform.commonView.PDialog;
import com.peldaren.platform.commonView.PImageButton;
import com.peldaren.utils.PData;
import com.peldaren.utils.PUtils;

import java.io.IOException;

public class PLoginCompleteDialog extends PDialog{
	
	private String id;
	private LoginState state;
	ProgressDialog pDialog;
	
	private PImageButton facebookBtn;
	private PImageButton registerBtn;
	
	private TextView subTitle;
	
	private Handler mHandler;

	
	private Bitmap btnImg_logout_normal;
	private Bitmap btnImg_logout_click;
	
	private Bitmap btnImg_register_normal;
	private Bitmap btnImg_register_click;
	
	private Bitmap btnImg_modify_normal;
	private Bitmap btnImg_modify_click;
	
	/**
	 * Loads the logout, register and modify bitmaps, then lays out a greeting row above a column
	 * holding logout and the second button. Button sizes come from the normal-state bitmaps.
	 */
	public PLoginCompleteDialog(Context context) {
		super(context);
		
		try {
			btnImg_logout_normal = PUtils.decodeAsset(context, Platform.dpi+"bt_logout_nor.png");
			btnImg_logout_click = PUtils.decodeAsset(context, Platform.dpi+"bt_logout_on.png");
			
			btnImg_register_normal = PUtils.decodeAsset(context, Platform.dpi+"bt_register_nor.png");
			btnImg_register_click = PUtils.decodeAsset(context, Platform.dpi+"bt_register_on.png");
			
			btnImg_modify_normal = PUtils.decodeAsset(context, Platform.dpi+"bt_modify_nor.png");
			btnImg_modify_click = PUtils.decodeAsset(context, Platform.dpi+"bt_modify_on.png");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		mHandler = new Handler();
		//레이아웃1
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(Platform.revision*30, Platform.revision*20, Platform.revision*30, Platform.revision*20);
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams tLayoutParams;
		tLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tLayoutParams.setMargins(Platform.revision*20, 0, Platform.revision*20, 0);
		
		LinearLayout tLayout = new LinearLayout(context);
		tLayout.setLayoutParams(tLayoutParams);
 		
		LinearLayout msgLayout = new LinearLayout(context);
		msgLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		subTitleParams.setMargins(Platform.revision*30, 0, Platform.revision*30, 0);
		
		subTitle = new TextView(context);
		subTitle.setTextColor(Color.WHITE);
		subTitle.setTextSize(14);
		subTitle.setTypeface(null, Typeface.BOLD);
		subTitle.setGravity(Gravity.CENTER);
		subTitle.setLayoutParams(subTitleParams);
		
		LinearLayout.LayoutParams logoutBtnParam = new LinearLayout.LayoutParams(btnImg_logout_normal.getWidth(), btnImg_logout_normal.getHeight());
		PImageButton logoutBtn = new PImageButton(context);
		logoutBtn.setLayoutParams(logoutBtnParam);
		logoutBtn.setImage(btnImg_logout_normal, btnImg_logout_click);
		
		logoutBtn.setListener(new PImageButton.PButtonListener() {
			
			@Override
			public void PButtonOnClick(View v) {
				
				// Guests see a confirm alert first because logging out deletes their stored data,
				// as the alert text warns; other states log out at once. The confirmed runnable
				// repeats the same steps as the else branch, so the two branches must be changed
				// together.
				if(PlatformData.pState == LoginState.STATE_GUEST){
					new PAlertDialog(getContext()).showConfirm("로그아웃시 기존 데이터가 삭제 됩니다.\n정말로 로그아웃 하시겠습니까?", new Runnable() {

						@Override
						public void run() {
							// The dialog is dismissed before the IDs are deleted and the guest
							// login dialog takes its place.
							dismiss();			
							
							PData data = new PData(getContext());
							
							//데이터 삭제
							data.deleteUserID();
							data.deleteGuestID();
							data.deleteUUID();
							data.deleteFacebookID();
							
							// The listener hears of the logout before the guest login dialog is
							// shown.
							Platform.pListener.OnLogoutComplete();
							new PGuestLoginDialog(getContext()).show();
						}
					});
				}else{
					dismiss();
					PData data = new PData(getContext());
					
					//데이터 삭제
					data.deleteUserID();
					data.deleteGuestID();
					data.deleteUUID();
					data.deleteFacebookID();
					
					Platform.pListener.OnLogoutComplete();
					new PGuestLoginDialog(getContext()).show();
				}
			}
		});
		
		tLayout.addView(subTitle);
		
		//레이아웃2
		LinearLayout.LayoutParams bLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bLayoutParam.setMargins(0, Platform.revision*20, 0, 0);
		
		LinearLayout bLayout = new LinearLayout(context);
		bLayout.setLayoutParams(bLayoutParam);
		bLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams registerBtnParam = new LinearLayout.LayoutParams(btnImg_register_normal.getWidth(), btnImg_register_normal.getHeight());
		registerBtnParam.setMargins(0, Platform.revision*10, 0, 0);
		registerBtn = new PImageButton(context);
		registerBtn.setLayoutParams(registerBtnParam);
		registerBtn.setImage(btnImg_register_normal, btnImg_register_click);
		
		registerBtn.setListener(new PImageButton.PButtonListener() {
			
			@Override
			public void PButtonOnClick(View v) {
				// pState is read at click time: guests go to registration, and any other state
				// goes to the member info change dialog.
				dismiss();
				
				if(PlatformData.pState == LoginState.STATE_GUEST)
					new PRegisterDialog(getContext()).show();
				else
					new PInfoChangeDialog(getContext()).show(); //회원정보 변경
			}

		});

		bLayout.addView(logoutBtn);
		bLayout.addView(registerBtn);
		
		layout.addView(tLayout);
		layout.addView(bLayout);
		
		pAddView(layout);
		
		addComplete();
		
	}
	
	/**
	 * Runs the three-way choice on pState each time the dialog is shown. The guest branch resets
	 * the register image because the same button may have been given the modify image by an
	 * earlier call in member state. A Facebook login hides the button with GONE so that it takes
	 * no space.
	 */
	public void show(String id){
		this.id = id;
		
		if(PlatformData.pState == LoginState.STATE_GUEST){
			registerBtn.setImage(btnImg_register_normal, btnImg_register_click);
			registerBtn.setVisibility(View.VISIBLE);		
		}else if(PlatformData.pState == LoginState.STATE_FACEBOOK){
			
			registerBtn.setVisibility(View.GONE);
			
		}else{
			registerBtn.setImage(btnImg_modify_normal, btnImg_modify_click);
			registerBtn.setVisibility(View.VISIBLE);
		}
		
		subTitle.setText(id+"님이\n로그인 하였습니다.");
		
		show();

	}

	@Override
	public void closeBtnEvent() {
		// The listener is told before the dialog is dismissed.
		Platform.pListener.OnDismissDialog();
		dismiss();
	}

}
