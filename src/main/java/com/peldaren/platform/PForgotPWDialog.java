/*
 * A dialog that takes an account ID and asks the server to send that account's password, then
 * shows the result. The constructor loads three bitmaps from assets under the Platform.dpi prefix.
 * It then stacks a title, an input field and an OK button vertically, scaling every size by
 * Platform.revision. A click on OK checks the ID locally and only then starts a Network request
 * with this dialog as the listener. OnConnectStart creates the progress dialog that
 * OnConnectFinish dismisses, so the two callbacks must run in that order.
 */
package com.peldaren.platform;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.peldaren.network.NData;
import com.peldaren.network.Network;
import com.peldaren.network.NetworkListener;
import com.peldaren.platform.commonView.PDialog;
import com.peldaren.platform.commonView.PImageButton;
import com.peldaren.platform.commonView.PImageButton.PButtonListener;
import com.peldaren.utils.PUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PForgotPWDialog extends PDialog implements NetworkListener{
	
	/**
	 * Background of the ID field; its width and height also set the field's size.
	 */
	private Bitmap editTextImg;
	/**
	 * Normal and pressed images of the OK button, passed as a pair to PImageButton.setImage.
	 */
	private Bitmap btnImg_confirm_normal;
	private Bitmap btnImg_confirm_click;
	
	private EditText inputEdit;

	/**
	 * Set in OnConnectStart and dismissed in OnConnectFinish.
	 */
	ProgressDialog pDialog;
	
	public PForgotPWDialog(Context context) {
		super(context);
		
		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		
		// Each stream is closed right after it is decoded, before the variable is reused for the
		// next asset.
		try {
			is = assetManager.open(Platform.dpi+"textfield_large.png");
			editTextImg = BitmapFactory.decodeStream(is);
			is.close();
			
			is = assetManager.open(Platform.dpi+"bt_ok_nor.png");
			btnImg_confirm_normal = BitmapFactory.decodeStream(is);
			is.close();

			is = assetManager.open(Platform.dpi+"bt_ok_on.png");
			btnImg_confirm_click = BitmapFactory.decodeStream(is);
			is.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(context);
		// The base paddings are multiplied by Platform.revision; with revision 2, for example, the
		// sides get 60 and the top and bottom get 40.
		layout.setPadding(30*Platform.revision, 20*Platform.revision, 30*Platform.revision, 20*Platform.revision);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LayoutParams subTitleParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView subTitle = new TextView(context);
		subTitle.setText("비밀번호 발송");
		subTitle.setTextSize(15);
		subTitle.setTypeface(null, Typeface.BOLD);
		subTitle.setTextColor(Color.BLACK);
		subTitle.setGravity(Gravity.CENTER);
		subTitle.setLayoutParams(subTitleParams);
		
		// The field is sized exactly to the background bitmap so that the image fills it, with a
		// top margin under the title.
		LayoutParams inputEditParams = new LayoutParams(editTextImg.getWidth(), editTextImg.getHeight());
		inputEditParams.setMargins(0, 10*Platform.revision, 0, 0);
		inputEdit = new EditText(context);
		inputEdit.setLayoutParams(inputEditParams);
		inputEdit.setBackgroundDrawable(new BitmapDrawable(editTextImg));
		inputEdit.setGravity(Gravity.CENTER_VERTICAL);
		inputEdit.setTextColor(Color.BLACK);
		inputEdit.setTextSize(13);
		inputEdit.setPadding(10*Platform.revision, 0, 10*Platform.revision, 2*Platform.revision);
		inputEdit.setHintTextColor(Color.LTGRAY);
		inputEdit.setHint("Enter ID");
		// IME_FLAG_NO_FULLSCREEN stops the keyboard from switching to its full-screen edit mode,
		// so the dialog stays visible while typing.
		inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		inputEdit.setSingleLine(true);

		LayoutParams okBtnParam = new LayoutParams(btnImg_confirm_normal.getWidth(), btnImg_confirm_normal.getHeight());
		okBtnParam.setMargins(0, 10*Platform.revision, 0, 0);
		
		PImageButton okBtn = new PImageButton(context);
		okBtn.setLayoutParams(okBtnParam);
		okBtn.setImage(btnImg_confirm_normal, btnImg_confirm_click);
		okBtn.setListener(new PButtonListener() {
			@Override
			public void PButtonOnClick(View v) {
				// The checks run in order: an empty field is reported first, then a bad format.
				// Only a non-zero result from idFormCheck counts as invalid. The request is sent
				// only when both checks pass.
				if(inputEdit.getText().toString().equals("")){
					new PAlertDialog(getContext()).show("아이디를 입력해주세요.", null);
				}
				else if(PUtils.idFormCheck(inputEdit.getText().toString())!=0){
					new PAlertDialog(getContext()).show("아이디 형식이 맞지 않습니다.", null);
				}
				else{
					// A new Network is made on every click. The request body comes from
					// NData.makeForgotPWURL and the target from urlTable under
					// ACTION_FORGOT_PASSWORD.
					Network network = new Network();
					network.setListener(PForgotPWDialog.this);
					network.setBuffer(NData.makeForgotPWURL(inputEdit.getText().toString()));
					network.execute(NData.urlTable.get(NData.ACTION_FORGOT_PASSWORD));
				}
			}
		});
		
		layout.addView(subTitle);
		layout.addView(inputEdit);
		layout.addView(okBtn);
		pAddView(layout);
		this.addComplete();
	}

	@Override
	public void OnConnectStart() {
		// Kept in the field so that OnConnectFinish can close it.
		pDialog = ProgressDialog.show(getContext(), "", "서버인증중..", false);
	}

	@Override
	public void OnConnectFinish(String result) {
		// The spinner is closed first so that whichever alert follows is not covered by it.
		pDialog.dismiss();
		PAlertDialog nDialog = new PAlertDialog(getContext());
		
		JSONObject jObject;
		try {
			jObject = new JSONObject(result);
			int jResult = jObject.getInt("result");
			
			// Only result 1 is success; any other code is shown through NData.getErrorMsg. A reply
			// that is not valid JSON is alerted as an error.
			if(jResult == 1){
				String[] emailArr = jObject.getString("email").split("@");
				char[] charArr = emailArr[0].toCharArray();
				String newEmail = "";
				// keep the first three characters of the local part, mask the rest
				for(int i=0; i<charArr.length; i++){
					if(i>2){
						newEmail += "*"; 
					}
					else{
						newEmail += charArr[i];
					}
				}
				newEmail += "@" + emailArr[1];
				// The success alert is given this dialog as its second argument, while the failure
				// alerts pass null.
				nDialog.show("등록하신 이메일 주소로\n아이디와 비밀번호가\n발송되었습니다.\n("+newEmail+")", this);
			}else{
				nDialog.show(NData.getErrorMsg(jResult), null);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			nDialog.show("에러가 발생하였습니다.", null);
		}
	}

	@Override
	public void closeBtnEvent() {
		// Closing only dismisses this dialog; no platform listener is notified.
		dismiss();
	}
}
