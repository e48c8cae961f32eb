/*
 * Collects the current password plus either a new password or a new email, checks them locally,
 * and sends the change request over the network. Callers pick the mode through show(String), which
 * sets cState, the second box's hint and its input type. The confirm button reads cState to choose
 * its prompts, its format checks and which request to send. The dialog registers itself as the
 * listener of each Network it starts, so OnConnectStart shows a progress spinner and
 * OnConnectFinish closes it and reports the JSON result. Closing returns the user to a new
 * PInfoChangeDialog.
 */
package com.peldaren.platform;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

public class PInfoChangeInputDialog extends PDialog implements NetworkListener{
	
	
	EditText pwInputEdit;			//비밀번호 입력 EditBox
	EditText inputEdit;				//변경할 정보 입력 EditBox
	
	TextView subTitle;				//서브 제목 TextView
	
	Bitmap textFieldImg;			//텍스트 필드 이미지
	
	/**
	 * Set only in show(String). Until then it is null, which none of the checks below treat as
	 * STATE_PW, so the email prompts and the email request are the ones used.
	 */
	ChangeState cState;				//변경상태 상수
	
	Bitmap btnImg_confirm_normal;	//확인 버튼 이미지
	Bitmap btnImg_confirm_click;

	ProgressDialog pDialog;			//로딩 다이얼로그
	
	public enum ChangeState {		//변경문 상수
		STATE_PW, STATE_EMAIL
	};
	
	/**
	 * Builds one vertical column holding the two input boxes and the confirm button. Each is sized
	 * from its background bitmap, so the bitmaps are loaded before any layout params are made.
	 */
	public PInfoChangeInputDialog(Context context) {
		super(context);
		
		//이미지 불러오기
		try {
			textFieldImg = PUtils.decodeAsset(context, Platform.dpi+"textfield_large.png");
			btnImg_confirm_normal = PUtils.decodeAsset(context, Platform.dpi+"bt_ok_nor.png");
			btnImg_confirm_click = PUtils.decodeAsset(context, Platform.dpi+"bt_ok_on.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		LinearLayout.LayoutParams layoutParam =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		//전체 레이아웃
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(layoutParam);
		// Platform.revision scales every pixel size in this dialog; with a value of 2 this padding
		// becomes 60 px left and right and 40 px top and bottom.
		layout.setPadding(Platform.revision*30, Platform.revision*20, Platform.revision*30, Platform.revision*20);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		
		//기존 비밀번호 입력 EditText
		LinearLayout.LayoutParams pwInputEditParam = new LinearLayout.LayoutParams(textFieldImg.getWidth(), textFieldImg.getHeight());
		pwInputEdit = new EditText(context);
		pwInputEdit.setBackgroundDrawable(new BitmapDrawable(textFieldImg));
		pwInputEdit.setLayoutParams(pwInputEditParam);
		pwInputEdit.setGravity(Gravity.CENTER_VERTICAL);
		pwInputEdit.setHint("비밀번호 입력");
		// Both boxes start unfocusable so neither takes focus when the dialog opens; the touch
		// listener below grants focusability only when the box is tapped.
		pwInputEdit.setFocusable(false);
		pwInputEdit.setTextSize(13);
		pwInputEdit.setPadding(Platform.revision*10, 0, Platform.revision*10, Platform.revision*2);
		pwInputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwInputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
		pwInputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwInputEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				pwInputEdit.setFocusableInTouchMode(true);
				// Returning false lets the EditText still handle this same touch, so the tap that
				// enables focusing also reaches the box's own touch handling.
				return false;
			}
		});
		pwInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// A hardware Enter key counts too. Focus is handed on by dropping this box's
				// focusability and enabling inputEdit.
				if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {		
					pwInputEdit.setFocusable(false);
					inputEdit.setFocusableInTouchMode(true);
				}
				// Returning false leaves the default handling of the editor action in place as
				// well.
				return false;
			}
		});
		
		//변경할 정보 입력 EditText
		LinearLayout.LayoutParams inputEditParam = new LinearLayout.LayoutParams(textFieldImg.getWidth(), textFieldImg.getHeight());
		inputEditParam.setMargins(0, Platform.revision*10, 0, 0);
		inputEdit = new EditText(context);
		inputEdit.setLayoutParams(inputEditParam);
		inputEdit.setBackgroundDrawable(new BitmapDrawable(textFieldImg));
		inputEdit.setGravity(Gravity.CENTER_VERTICAL);
		inputEdit.setFocusable(false);
		inputEdit.setTextSize(13);
		inputEdit.setPadding(Platform.revision*10, 0, Platform.revision*10, Platform.revision*2);
		inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		inputEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				inputEdit.setFocusableInTouchMode(true);
				return false;
			}
		});
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Dropping focusability takes focus off the box when input is finished.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {		
					inputEdit.setFocusable(false);
				}
				return false;
			}
		});
		
		
		//확인 버튼
		LinearLayout.LayoutParams okBtnParam =  new LinearLayout.LayoutParams(btnImg_confirm_normal.getWidth(), btnImg_confirm_normal.getHeight());
		okBtnParam.setMargins(0, Platform.revision*10, 0, 0);
		PImageButton okBtn = new PImageButton(context);
		okBtn.setLayoutParams(okBtnParam);
		okBtn.setImage(btnImg_confirm_normal, btnImg_confirm_click);
		
		okBtn.setListener(new PImageButton.PButtonListener() {

			@Override
			public void PButtonOnClick(View v) {
				
				// 비밀번호를 입력해주세요
				if(pwInputEdit.getText().toString().equals("")){
					new PAlertDialog(getContext()).show("비밀번호를 입력해주세요.", null);
				}else if(inputEdit.getText().toString().equals("")){
					if(cState == ChangeState.STATE_PW){
						new PAlertDialog(getContext()).show("변경할 비밀번호를\n입력해주세요.", null);
					}else{
						new PAlertDialog(getContext()).show("변경할 이메일을\n입력해주세요.", null);
					}
				}else if (PUtils.passwordFormCheck(pwInputEdit.getText().toString()) != 0) { // 영문+숫자
					new PAlertDialog(getContext()).show("비밀번호 형식이 맞지않습니다.\n4~15자리 영어와 숫자만 가능합니다.", null);
				}else if (cState == ChangeState.STATE_PW && PUtils.passwordFormCheck(inputEdit.getText().toString()) != 0) {
					new PAlertDialog(getContext()).show("비밀번호 형식이 맞지않습니다.\n4~15자리 영어와 숫자만 가능합니다.", null);
				}
		 		else if(cState == ChangeState.STATE_EMAIL && PUtils.emailFormCheck(inputEdit.getText().toString()) != 0){
		 			new PAlertDialog(getContext()).show("이메일 형식이 맞지않습니다.", null);
		 		}
		 		else{
		 			// A new Network is made for each click that passes all checks, with this
		 			// dialog as its listener.
		 			Network network = new Network();
		 			network.setListener(PInfoChangeInputDialog.this);								// 네트워크 연결 결과 통보받기
		 			String id;
		 			
		 			if(new PData(getContext()).readUserID().equals("")){			// 저장된 아이디가 없으면 플랫폼 데이터의 아이디 사용
		 				id = PlatformData.getID();
		 			}else{
		 				id = new PData(getContext()).readUserID();
		 			}
		 			
		 			if(cState == ChangeState.STATE_PW){									// 비밀번호 변경 요청
				 		// The body carries the ID, the current password and the new value, in that
				 		// argument order; the URL is looked up in NData.urlTable by its action
				 		// key.
				 		network.setBuffer(NData.makeChangePasswordURL(id, pwInputEdit.getText().toString(), inputEdit.getText().toString()));
		 				// The request body is set with setBuffer before execute.
		 				network.execute(new String[] { NData.urlTable.get(NData.ACTION_CHANGE_PASSWORD) });
		 			}else{											// 이메일 변경 요청
		 				network.setBuffer(NData.makeChangeEmail(id, pwInputEdit.getText().toString(), inputEdit.getText().toString()));
		 				network.execute(new String[] { NData.urlTable.get(NData.ACTION_CHANGE_EMAIL) });
		 			}	
		 		}		
			}
		});
		
		layout.addView(pwInputEdit);
		layout.addView(inputEdit);
		layout.addView(okBtn);
		
		pAddView(layout);
		
		addComplete();
	}
	
	/**
	 * Dismisses first, so a dialog already on screen reopens in the new mode. Only the exact
	 * string "pw" selects password mode; any other string, for example "email", selects email
	 * mode.
	 */
	public void show(String state){
		dismiss();
		if(state.equals("pw")){		
			cState = ChangeState.STATE_PW;
			inputEdit.setHint("변경할 비밀번호 입력");
			// Password mode masks the new value the same way as the current-password box.
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{	
			cState = ChangeState.STATE_EMAIL;
			inputEdit.setHint("변경할 이메일 입력");
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		
		show();
		
	}

	@Override
	public void OnConnectStart() {
		// Kept in pDialog so that OnConnectFinish can close it.
		pDialog = ProgressDialog.show(getContext(), "", "정보변경중..", false);
	}

	@Override
	public void OnConnectFinish(String result) {
		// The spinner is dismissed before parsing, so it closes even if the reply is not valid
		// JSON. A JSONException is alerted as an error.
		pDialog.dismiss();
		
		try {
			JSONObject jObject = new JSONObject(result);
			PAlertDialog nDialog = new PAlertDialog(this.getContext());
			
			// A result code of 1 means success; any other code is turned into alert text by
			// NData.getErrorMsg. Only the success alert calls registerState() and gets this dialog
			// as its second argument, while failure alerts pass null.
			if(jObject.getInt("result") == 1){ 						// 변경 성공
				nDialog.registerState();
				if(cState == ChangeState.STATE_PW)
					nDialog.show("비밀번호 변경이 완료되었습니다", this);
				else
					nDialog.show("이메일 변경이 완료되었습니다", this);
				
			}else{																// 변경 실패
				nDialog.show(NData.getErrorMsg(jObject.getInt("result")), null);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			new PAlertDialog(getContext()).show("에러가 발생하였습니다.", null);
		}
		
	}

	@Override
	public void closeBtnEvent() {
		// Closing goes back one step by opening a fresh PInfoChangeDialog rather than reusing an
		// earlier one.
		dismiss();
		new PInfoChangeDialog(getContext()).show();
	}
	
}
