/*
 * Shows a login dialog with ID and password fields, a "stay logged in" checkbox, a login button
 * and a forgot-password button, laid out as an input column beside a button column. Pressing login
 * checks that both fields are non-empty and pass the PUtils format checks, then sends a Network
 * request with this dialog as its listener. OnConnectStart shows a progress dialog, and
 * OnConnectFinish closes it and parses the JSON reply. On success the credentials are either saved
 * through PData or held only in PlatformData, depending on the checkbox, and Platform.pListener is
 * told. Closing the dialog opens the guest login dialog instead.
 */
package com.peldaren.platform;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaren.network.NData;
import com.peldaren.network.Network;
import com.peldaren.network.NetworkListener;
import com.peldaren.platform.commonView.PDialog;
import com.peldaren.platform.commonView.PImageButton;
import com.peldaren.utils.PData;
import com.peldaren.utils.PUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PLoginDialog extends PDialog implements NetworkListener{

	// 자식 View ID 설정
	final int ID_FLAYOUT = 100;
	
	// ID,PW text 상태값 저장용 변수
	int idTextState = 0;
	/**
	 * Both states are written only by the focus-loss listeners; the login button runs the PUtils
	 * checks again itself and does not read these fields.
	 */
	int pwTextState = 0;
	
	// 이미지 객체 생성
	Bitmap textField,btnImg_login_normal, btnImg_login_click, btnImg_forgot_normal, btnImg_forgot_click,
	checkBox_normal,checkBox_pressed,stayLogin,textImgLogin, textImgForgotPass;
	
	// 변수
	boolean isStayLogin,isArea;
	
	static Context mContext;
	
	// View
	EditText id, pw;
	ImageView checkImg;
	ProgressDialog pDialog;
	
	static Button btn;

	public PLoginDialog(final Context context) {
		super(context);
		
		// 이미지 초기화
		try {
			// 백그라운드 이미지
			textField = PUtils.decodeAsset(context, Platform.dpi + "textfield_small.png");
		
			// 버튼 이미지
			btnImg_login_normal = PUtils.decodeAsset(context, Platform.dpi + "bt_login_nor.png");
			btnImg_login_click = PUtils.decodeAsset(context, Platform.dpi + "bt_login_on.png");
			
			btnImg_forgot_normal = PUtils.decodeAsset(context, Platform.dpi + "bt_forgot_nor.png");
			btnImg_forgot_click = PUtils.decodeAsset(context, Platform.dpi + "bt_forgot_on.png");
			
			// 체크박스 이미지
			checkBox_normal = PUtils.decodeAsset(context, Platform.dpi + "checkbox-1.png");
			checkBox_pressed = PUtils.decodeAsset(context, Platform.dpi + "checkbox-2.png");
			stayLogin = PUtils.decodeAsset(context, Platform.dpi + "staylogin.png");
		
			// 텍스트 이미지
			textImgLogin = PUtils.decodeAsset(context, Platform.dpi + "text_image_login.png");
			textImgForgotPass = PUtils.decodeAsset(context, Platform.dpi + "text_image_forgot_pass.png");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Starts checked, which matches the pressed checkbox image set on checkImg below; the
		// touch handler keeps the flag and the image in step.
		isStayLogin = true;
		
		// 기본 LinearLayout 설정
		LinearLayout.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT
				);
		
		LinearLayout layout = new LinearLayout(context);
		// Paddings are multiplied by Platform.revision, so with revision 2 each side gets 40
		// pixels.
		layout.setPadding(
				20 * Platform.revision, 
				20 * Platform.revision, 
				20 * Platform.revision, 
				20 * Platform.revision
			);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		// inLayout
		LinearLayout inLayout = new LinearLayout(context);
		inLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		
		// ID, PW 입력칸 레이아웃
		LinearLayout editLayout = new LinearLayout(context);
		editLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		editLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		editLayout.setOrientation(LinearLayout.VERTICAL);
		
		//**ID 입력**//
		id = new EditText(context);
		id.setBackgroundDrawable(new BitmapDrawable(textField));
		id.setLayoutParams(new ViewGroup.LayoutParams(textField.getWidth(),textField.getHeight()));
		// The field starts unfocusable and is made focusable in touch mode only when first
		// touched, so it cannot take focus before the user taps it.
		id.setFocusable(false);
		id.setSingleLine(true);
		id.setTextColor(Color.BLACK);
		id.setTextSize(13.0f);
		id.setPadding( 
				10 * Platform.revision,
				0, 
				10 * Platform.revision, 
				2 * Platform.revision
				);
		id.setGravity(Gravity.CENTER_VERTICAL);
		id.setHintTextColor(Color.LTGRAY);
		id.setHint("ID");
		id.setOnTouchListener(new EditText.OnTouchListener(){
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        id.setFocusableInTouchMode(true);
		        // Returning false leaves the touch unconsumed, so the EditText still handles the
		        // same tap normally.
		        return false;
		    }
		});
		// Next moves on from the ID, and IME_FLAG_NO_EXTRACT_UI keeps the keyboard from replacing
		// the dialog with a full-screen editor.
		id.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		id.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// A Next action or an Enter key both hand touch-focusability to the password field
				// and drop it from the ID field.
				if ((actionId == EditorInfo.IME_ACTION_NEXT)
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					id.setFocusable(false);
					pw.setFocusableInTouchMode(true);
				}
				// False leaves the default handling of the editor action in place.
				return false;
			}
		});
		id.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The result is cached only when focus leaves the field, so it reflects the text
				// at that moment.
				if(!hasFocus)
					idTextState = PUtils.idFormCheck(id.getText().toString());
			}
		});
		//**패스워드 입력**//
		pw = new EditText(context);
		pw.setBackgroundDrawable(new BitmapDrawable(textField));
		LinearLayout.LayoutParams pwParams =
				new LinearLayout.LayoutParams(
					textField.getWidth(), 
					textField.getHeight()
				);
		// Only the password field gets a top margin (5 × revision), which separates it from the ID
		// field above.
		pwParams.setMargins(0, 5 * Platform.revision, 0, 0);
		
		pw.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// The password input type and the password transformation together mask the typed
		// characters.
		pw.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pw.setLayoutParams(pwParams);
		pw.setFocusable(false);
		pw.setTextColor(Color.BLACK);
		pw.setPadding(
				10 * Platform.revision, 
				0, 
				10 * Platform.revision, 
				2 * Platform.revision
				);
		pw.setTextSize(13.0f);
		pw.setGravity(Gravity.CENTER_VERTICAL);
		pw.setHintTextColor(Color.LTGRAY);
		pw.setHint("PASSWORD");
		pw.setOnTouchListener(new EditText.OnTouchListener(){
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        pw.setFocusableInTouchMode(true);
		        return false;
		    }
		});
		pw.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Done or Enter makes both fields unfocusable, which clears focus from the
				// password field and so runs its focus-loss listener.
				if ((actionId == EditorInfo.IME_ACTION_DONE)
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					pw.setFocusable(false);
					id.setFocusable(false);					}
				return false;
			}
		});
	
		
		pw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// focusOut 일때 입력값 소문자 처리후 패턴 검사
				if(!hasFocus) {
					// The text is lowercased in place, for example "AbC1" becomes "abc1", so the
					// login request and savePassword read the lowercased value.
					pw.setText(pw.getText().toString().toLowerCase());
					pwTextState = PUtils.passwordFormCheck(pw.getText().toString());
				}
			}
		});
		//**체크박스 이미지**//
		checkImg = new ImageView(context);
		checkImg.setLayoutParams(new 
				ViewGroup.LayoutParams(
						checkBox_normal.getWidth(),
						checkBox_normal.getHeight()
				));
		checkImg.setBackgroundDrawable(
				new BitmapDrawable(checkBox_pressed)
		);
		//**체크박스 텍스트 이미지**//
		LinearLayout.LayoutParams checkTxtParam = 
				new LinearLayout.LayoutParams(
					stayLogin.getWidth(), 
					stayLogin.getHeight()
				);
		
		// These checkbox margins are plain pixels and are not scaled by Platform.revision.
		checkTxtParam.setMargins(0, 3, 0, 0);
		ImageView checkTxt = new ImageView(context);
		checkTxt.setLayoutParams(checkTxtParam);
		checkTxt.setBackgroundDrawable(new BitmapDrawable(stayLogin));

		//**체크 레이아웃**//
		LinearLayout.LayoutParams checkLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		checkLayoutParam.setMargins(0,10,0,0);
		LinearLayout checkLayout = new LinearLayout(context);
		checkLayout.setOrientation(LinearLayout.HORIZONTAL);
		checkLayout.setGravity(Gravity.CENTER_VERTICAL);
		checkLayout.setLayoutParams(checkLayoutParam);
		checkLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A toggle needs a DOWN followed by an UP; isArea records that a touch began on
				// this row.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// 터치 시작
					isArea = true;
					
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					// 영역 안에서 터치를 뗌
					if(isArea){
						
						// Each completed tap flips the flag: from the default true, the first tap
						// gives false and the unchecked image.
						isStayLogin = !isStayLogin;
						
						if(isStayLogin == true) {
							checkImg.setBackgroundDrawable(
									new BitmapDrawable(checkBox_pressed)
							); 
							
						} else {
							checkImg.setBackgroundDrawable(
									new BitmapDrawable(checkBox_normal)
							);
						}
					}
					
				} else if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					// 터치가 영역 밖에서 발생
					isArea = false;
				}
				// The DOWN event must be consumed, or this view would not be sent the matching UP
				// that does the toggle.
				return true;
			}
		});
		

		
		//**ID, PW, 체크박스를 레이아웃 포함**//
		checkLayout.addView(checkImg);
		checkLayout.addView(checkTxt);
		
		editLayout.addView(id);
		editLayout.addView(pw);
		editLayout.addView(checkLayout); 
		
		//**로그인, 아이디/비밀번호를 잊으셨나요 버튼 레이아웃**//
		LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Shifts the button column 10 × revision pixels right of the input column.
		btnLayoutParam.setMargins(10 * Platform.revision, 0, 0, 0);
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.VERTICAL);
		
		btnLayout.setLayoutParams(btnLayoutParam); 
		
		//**로그인 버튼**//
		PImageButton loginBtn = new PImageButton(context);
		
		loginBtn.setLayoutParams(new LinearLayout.LayoutParams(btnImg_login_normal.getWidth(),btnImg_login_normal.getHeight()));
		loginBtn.setImage(btnImg_login_normal, btnImg_login_click);
		loginBtn.setListener(new PImageButton.PButtonListener() {
			
			@Override
			public void PButtonOnClick(View v) {
				
					// The empty checks run first, so a missing ID or password gets its own alert
					// and no format check.
					if(id.getText().toString().equals("")) {
						new PAlertDialog(getContext()).show("아이디를 입력해주세요.", null);
						
					}
					else if(pw.getText().toString().equals(""))
						new PAlertDialog(getContext()).show("비밀번호를 입력해주세요.", null);
					
					else {
						// Both format checks must return 0; any other value shows a generic wrong
						// ID or password alert and sends no request.
						if(PUtils.idFormCheck(id.getText().toString()) == 0 
								&& PUtils.passwordFormCheck(pw.getText().toString()) == 0 
								) {
					//** 로그인 요청 **//
							Network network = new Network();
							// A new Network is made on every press, and this dialog receives its
							// OnConnectStart and OnConnectFinish callbacks.
							network.setListener(PLoginDialog.this);
							// The request body is made from the typed ID, the typed password and
							// the UUID stored in PData.
							network.setBuffer(
									NData.makeLoginURL(
											id.getText().toString(),
											pw.getText().toString(),
											new PData(getContext()).readUUID()
									)
							);
							// The target URL is looked up in NData.urlTable under ACTION_LOGIN.
							network.execute(NData.urlTable.get(NData.ACTION_LOGIN));
						
						} else {
							new PAlertDialog(getContext()).show("아이디 또는 비밀번호가 틀렸습니다",null);
						}
					
				}
			}
		});
		
		LinearLayout.LayoutParams forgotBtnParam = new LinearLayout.LayoutParams(btnImg_forgot_normal.getWidth(), btnImg_forgot_normal.getHeight());
		PImageButton forgotBtn = new PImageButton(context);
		forgotBtn.setLayoutParams(forgotBtnParam);
		forgotBtn.setImage(btnImg_forgot_normal, btnImg_forgot_click);
		forgotBtn.setListener(new PImageButton.PButtonListener() {
			
			@Override
			public void PButtonOnClick(View v) {
				// Opens the forgot-password dialog on top, leaving this dialog open.
				new PForgotPWDialog(getContext()).show();

			}
		});
		
		btnLayout.addView(loginBtn);
		btnLayout.addView(forgotBtn);
		
		// inlayout 에 포함
		inLayout.addView(editLayout);
		inLayout.addView(btnLayout);
		// Resets the checkbox touch flag so the first UP cannot toggle before a DOWN has been
		// seen.
		isArea = false;
		layout.addView(inLayout);
		
		// The whole view tree is built before it is handed to pAddView, and addComplete is called
		// after it.
		pAddView(layout);
		addComplete();
	}


	@Override
	public void OnConnectStart() {

		pDialog = ProgressDialog.show(getContext(), "", "로그인중..", false);
	}


	@Override
	public void OnConnectFinish(String result) {
		// The progress dialog is closed before parsing, so it goes away for every reply, including
		// one that cannot be parsed.
		pDialog.dismiss();
		try {
			JSONObject jObject = new JSONObject(result);
			
			PData data = new PData(getContext());
			int code = jObject.getInt("result");
			// Only a result of 1 counts as success; this dialog then closes and the login state
			// becomes STATE_NORMAL.
			if(code == 1) {
				this.dismiss();
				
				PlatformData.setLoginState(PlatformData.LoginState.STATE_NORMAL);
				
				// When staying logged in, stored guest and Facebook IDs are removed before the new
				// user ID, UUID and password are saved.
				if(isStayLogin){
					data.deleteGuestID();
					data.deleteFacebookID();
					data.saveUserID(jObject.getString("username"));
					data.saveUUID(jObject.getString("uuid"));
					data.savePassword(pw.getText().toString());

					// The listener gets the values read back from PData, so it sees what was
					// stored.
					Platform.pListener.OnLoginComplete(data.readUserID(), data.readUUID());
				}
				else
				{
					// 메모리 저장
					PlatformData.setID(jObject.getString("username"));
					// Without stay-login, the ID and UUID are kept only in PlatformData and
					// nothing is written to PData.
					PlatformData.setUUID(jObject.getString("uuid"));
					Platform.pListener.OnLoginComplete
					(
							PlatformData.getID(), 
							Platform.getUUID()
					);
				}
				// The welcome message uses the text typed in the ID field, not the username from
				// the reply.
				Platform.loginMessage.show(id.getText().toString());
				
			} else if(jObject.getInt("result") == -102 || jObject.getInt("result") == -104) { // 로그인 오류 메세지
				// Results -102 and -104 both give the same wrong ID or password alert.
				new PAlertDialog(getContext()).show("아이디 또는 비밀번호가\n틀렸습니다", null);
				
			} else {
				// Any other result code is turned into a message by NData.getErrorMsg.
				new PAlertDialog(getContext()).show(NData.getErrorMsg(jObject.getInt("result")), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that is not JSON, or that has no "result" or other read key, ends up here
			// with a generic error alert.
			new PAlertDialog(getContext()).show("에러가 발생하였습니다.", null);
		}
				
	}
	
	@Override
	public void closeBtnEvent() {

		dismiss();
		// Closing login always leads to the guest login dialog.
		new PGuestLoginDialog(getContext()).show();
	}
}
