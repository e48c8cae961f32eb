/*
 * Builds a sign-up dialog with ID, password and email fields, a terms row and an email-consent
 * row, checks the input, and sends a registration request, handling the reply as its own
 * NetworkListener. The constructor decodes images whose asset paths are prefixed with Platform.dpi
 * before building any view, because every row is sized from those bitmaps. Each field re-runs a
 * PUtils format check on every edit and shows a red message under its row. The confirm button
 * repeats all checks on the current text, requires the stored terms flag, and only then starts a
 * Network task. OnConnectStart shows a progress dialog that OnConnectFinish dismisses after
 * reporting success or an error, and closing the dialog opens a guest-login or login-complete
 * dialog depending on the stored guest ID.
 */
package com.peldaren.platform;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class PRegisterDialog extends PDialog implements NetworkListener {

	/**
	 * Result of PUtils.idFormCheck for the current ID text, refreshed on every edit and when the
	 * field loses focus; in this dialog 0 counts as a valid form and any other value as a format
	 * error.
	 */
	private int idTextState = 0;
	/**
	 * Same scheme as idTextState, using PUtils.passwordFormCheck on the password text.
	 */
	private int passwordTextState = 0;
	/**
	 * Same scheme as idTextState, using PUtils.emailFormCheck on the email text.
	 */
	private int emailTextState = 0;
	/**
	 * Tracks the mail-consent box and starts true to match its pre-checked image; it is sent as
	 * "y" or "n".
	 */
	boolean emailTermsChecked = true;

	/**
	 * Three error labels, each placed under its field's row inside a RelativeLayout and cleared
	 * whenever the field is empty or passes its check.
	 */
	private EditText idEdit, pwEdit, emailEdit;
	private TextView idError, pwError, emailError;


	/**
	 * Created in OnConnectStart and dismissed at the end of OnConnectFinish, so the finish
	 * callback expects the start callback to have run first.
	 */
	ProgressDialog pDialog;
	/**
	 * Decoded once in the constructor; views take their pixel width and height from these bitmaps
	 * rather than from fixed sizes.
	 */
	Bitmap idTextImg,passwordTextImg, emailTextImg, textField, btnImg_confirm_normal, btnImg_confirm_click;
	Bitmap checkBox_normal, checkBox_pressed, confirmTxtImg;

	/**
	 * Drawables wrapping the unchecked and checked checkbox bitmaps.
	 */
	BitmapDrawable checkNormal, checked;
	ImageView checkImg, emailCheckImg;
	boolean isIdCheck;
	
	public PRegisterDialog(Context context) {
		super(context);
		
		// Image Load Start
		try {
			idTextImg  		   		 = PUtils.decodeAsset(context, Platform.dpi + "id.png");
			passwordTextImg    		 = PUtils.decodeAsset(context, Platform.dpi + "password.png");
			emailTextImg 	   		 = PUtils.decodeAsset(context, Platform.dpi + "email.png");
			textField 		   		 = PUtils.decodeAsset(context, Platform.dpi + "textfield_small.png");
			btnImg_confirm_normal	 = PUtils.decodeAsset(context, Platform.dpi + "bt_ok_nor.png");
			btnImg_confirm_click 	 = PUtils.decodeAsset(context, Platform.dpi + "bt_ok_on.png");
			checkBox_normal	 		 = PUtils.decodeAsset(context, Platform.dpi + "checkbox-1.png");
			checkBox_pressed	 	 = PUtils.decodeAsset(context, Platform.dpi + "checkbox-2.png");
			confirmTxtImg	         = PUtils.decodeAsset(context, Platform.dpi + "text_image_confirm.png");
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Root column holding the three field rows, the terms group and the confirm button,
		// centred horizontally; paddings here and below are multiplied by Platform.revision.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(20*Platform.revision, 10*Platform.revision, 20*Platform.revision, 10*Platform.revision);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);


		RelativeLayout idLayout = new RelativeLayout(context);
		idLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout _idLayout = new LinearLayout(context);
		// The id lets idError's RelativeLayout rules put the message below this row and align it
		// with the row's right edge.
		_idLayout.setId(100);
		_idLayout.setGravity(Gravity.CENTER_VERTICAL);
		_idLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		ImageView idImg = new ImageView(context);

		idImg.setLayoutParams(new LinearLayout.LayoutParams(idTextImg.getWidth(), idTextImg.getHeight()));
		idImg.setBackgroundDrawable(new BitmapDrawable(idTextImg));

		// All three edits use the textField bitmap's size, so the fields line up at the same width
		// and height.
		LinearLayout.LayoutParams idEditParam = new LinearLayout.LayoutParams(textField.getWidth(), textField.getHeight());
		idEditParam.setMargins(25*Platform.revision, 0,  0, 0);

		idEdit = new EditText(context);
		idEdit.setBackgroundDrawable(new BitmapDrawable(textField));
		idEdit.setLayoutParams(idEditParam);
		idEdit.setHint("4~15자 영문/숫자");
		idEdit.setPadding(10*Platform.revision, 0, 10*Platform.revision, 2*Platform.revision);
		idEdit.setTextSize(13);
		idEdit.setTextColor(Color.BLACK);
		idEdit.setHintTextColor(Color.LTGRAY);
		idEdit.setGravity(Gravity.CENTER_VERTICAL);
		// Each field starts unfocusable so none takes focus when the dialog appears; a touch or
		// the previous field's editor action makes it focusable again.
		idEdit.setFocusable(false);
		idEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_NEXT);
		idEdit.setSingleLine(true);
		idEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the EditText's own handling after focus in
				// touch mode is enabled.
				idEdit.setFocusableInTouchMode(true);
				return false;
			}
		});
		idEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {				
				// The IME Next action, or an Enter key event (the event can be null for IME
				// actions), passes focusability to the password field and drops it from the other
				// two; returning false keeps the default action.
				if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {
					idEdit.setFocusable(false);
					pwEdit.setFocusableInTouchMode(true);
					emailEdit.setFocusable(false);
				}
				return false;
			}
		});


		idEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable arg0) {
				idTextState = PUtils.idFormCheck(idEdit.getText().toString());

				// An empty field clears the message instead of flagging it, so erasing the text
				// removes a stale error; non-empty text with a nonzero check result shows the
				// message.
				if (!(idTextState == 0) && !idEdit.getText().toString().equals("")) {
					idError.setText("4~15자 영문/숫자만 가능합니다.");
				} else {
					idError.setText("");
				}

			}
		}); 

		idEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Recomputed on blur as well, so the state matches the final text when focus
					// moves away.
					idTextState = PUtils.idFormCheck(idEdit.getText().toString());																			
				}
			}

		});

		_idLayout.addView(idImg);
		_idLayout.addView(idEdit);

		RelativeLayout.LayoutParams idErrorParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Both rules refer to the row's id, so the label sits directly under the row and aligned
		// to its right edge.
		idErrorParam.addRule(RelativeLayout.BELOW, _idLayout.getId());
		idErrorParam.addRule(RelativeLayout.ALIGN_RIGHT, _idLayout.getId());
		idError = new TextView(context);
		idError.setTextColor(Color.RED);
		idError.setTextSize(11);
		idError.setTypeface(null, Typeface.BOLD);
		idError.setGravity(Gravity.CENTER);
		idError.setLayoutParams(idErrorParam);	

		idLayout.addView(_idLayout);
		idLayout.addView(idError);

		RelativeLayout pwLayout = new RelativeLayout(context);
		pwLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));


		LinearLayout _pwLayout = new LinearLayout(context);
		_pwLayout.setId(102);
		_pwLayout.setGravity(Gravity.CENTER_VERTICAL);
		_pwLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		ImageView passwordImg = new ImageView(context);

		passwordImg.setLayoutParams(new LinearLayout.LayoutParams(passwordTextImg.getWidth(), passwordTextImg.getHeight()));
		passwordImg.setBackgroundDrawable(new BitmapDrawable(passwordTextImg));	

		LinearLayout.LayoutParams pwEditParam = new LinearLayout.LayoutParams(textField.getWidth(), textField.getHeight());
		pwEditParam.setMargins(25*Platform.revision, 0, 0, 0);

		pwEdit = new EditText(context);
		pwEdit.setBackgroundDrawable(new BitmapDrawable(textField));
		pwEdit.setPadding(10*Platform.revision, 0, 10*Platform.revision, 2*Platform.revision);																										
		pwEdit.setTextSize(13);
		pwEdit.setHint("4~15자 영문/숫자");
		pwEdit.setGravity(Gravity.CENTER_VERTICAL);
		pwEdit.setTextColor(Color.BLACK);
		pwEdit.setHintTextColor(Color.LTGRAY);
		// The password input type plus the transformation method mask the typed characters.
		pwEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_NEXT);
		pwEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwEdit.setLayoutParams(pwEditParam);	
		pwEdit.setFocusable(false);

		pwEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pwEdit.setFocusableInTouchMode(true);
				return false;
			}
		});														

		pwEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {			

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Next or Enter from the password field hands focusability to the email field and
				// locks the ID and password fields.
				if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {
					pwEdit.setFocusable(false);
					emailEdit.setFocusableInTouchMode(true);
					idEdit.setFocusable(false);
				}
				return false;
			}
		});
		pwEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable arg0) {
				passwordTextState = PUtils.passwordFormCheck(pwEdit.getText().toString());

				// Same empty-means-no-error rule as the ID field.
				if (!(passwordTextState == 0) && !pwEdit.getText().toString().equals("")) {
					pwError.setText("4~15자 영문/숫자만 가능합니다.");				
				} else {
					pwError.setText("");
				}

			}
		});

		pwEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Recomputes the password state when the field loses focus.
					passwordTextState = PUtils.passwordFormCheck(pwEdit.getText().toString());															
				} 				

			} 
		});

		RelativeLayout.LayoutParams pwErrorParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pwErrorParam.addRule(RelativeLayout.BELOW, _pwLayout.getId());
		pwErrorParam.addRule(RelativeLayout.ALIGN_RIGHT, _pwLayout.getId());

		pwError = new TextView(context);
		pwError.setTextColor(Color.RED);
		pwError.setTextSize(11);
		pwError.setTypeface(null, Typeface.BOLD);
		pwError.setGravity(Gravity.CENTER);
		pwError.setLayoutParams(pwErrorParam);

		_pwLayout.addView(passwordImg);
		_pwLayout.addView(pwEdit);

		pwLayout.addView(_pwLayout);
		pwLayout.addView(pwError);		

		RelativeLayout emailLayout = new RelativeLayout(context);
		emailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout _emailLayout = new LinearLayout(context);
		_emailLayout.setId(102);
		_emailLayout.setGravity(Gravity.CENTER_VERTICAL);		
		_emailLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		ImageView emailImg = new ImageView(context);

		emailImg.setLayoutParams(new LinearLayout.LayoutParams(emailTextImg.getWidth(), emailTextImg.getHeight()));
		emailImg.setBackgroundDrawable(new BitmapDrawable(emailTextImg));

		LinearLayout.LayoutParams emailEditParam = new LinearLayout.LayoutParams(textField.getWidth(), textField.getHeight());
		emailEditParam.setMargins(25*Platform.revision, 0, 0, 0);

		emailEdit = new EditText(context);
		emailEdit.setBackgroundDrawable(new BitmapDrawable(textField));
		emailEdit.setLayoutParams(emailEditParam);
		emailEdit.setPadding(10*Platform.revision, 0, 10*Platform.revision, 2*Platform.revision);
		emailEdit.setTextSize(13);
		emailEdit.setGravity(Gravity.CENTER_VERTICAL);
		emailEdit.setTextColor(Color.BLACK);
		emailEdit.setHintTextColor(Color.LTGRAY);
		emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);	
		// Done rather than Next, since email is the last field in the chain.
		emailEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);	
		emailEdit.setFocusable(false);
		emailEdit.setSingleLine(true);

		emailEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				emailEdit.setFocusableInTouchMode(true);
				return false;
			}
		});

		emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Done or Enter drops focusability from all three fields, so none keeps focus
				// until it is touched again.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					idEdit.setFocusable(false);
					pwEdit.setFocusable(false);
					emailEdit.setFocusable(false);							
				}

				return false;
			}
		});
		emailEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable arg0) {
				emailTextState = PUtils.emailFormCheck(emailEdit.getText().toString());

				// A nonzero email check on non-empty text shows the format message; clearing the
				// field clears it.
				if (!(emailTextState == 0) && !emailEdit.getText().toString().equals("")) {
					emailError.setText("이메일 주소가 형식에 맞지 않습니다.");				
				} else {
					emailError.setText("");
				}
			}

		});

		emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					emailTextState =  PUtils.emailFormCheck(emailEdit.getText().toString());
				}
			}
		});

		RelativeLayout.LayoutParams emailErrorParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The rules resolve among siblings inside emailLayout, placing the message below the email
		// row and right-aligned with it.
		emailErrorParam.addRule(RelativeLayout.BELOW, _emailLayout.getId());
		emailErrorParam.addRule(RelativeLayout.ALIGN_RIGHT, _emailLayout.getId());

		emailError = new TextView(context);
		emailError.setTextColor(Color.RED);
		emailError.setTextSize(11);
		emailError.setTypeface(null, Typeface.BOLD);
		emailError.setGravity(Gravity.CENTER);
		emailError.setLayoutParams(emailErrorParam);

		_emailLayout.addView(emailImg);
		_emailLayout.addView(emailEdit);

		emailLayout.addView(_emailLayout);
		emailLayout.addView(emailError);

		// 이용약관 및 이벤트 메일
		LinearLayout.LayoutParams termsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout termsLayout = new LinearLayout(context);
		termsLayout.setLayoutParams(termsLayoutParams);
		termsLayout.setGravity(Gravity.CENTER_VERTICAL);

		// These drawables are built once here; the consent toggle below creates new BitmapDrawable
		// objects on each tap instead.
		checkNormal = new BitmapDrawable(checkBox_normal);
		checked = new BitmapDrawable(checkBox_pressed);

		checkImg = new ImageView(context);
		checkImg.setLayoutParams(new ViewGroup.LayoutParams(checkBox_normal.getWidth(), checkBox_normal.getHeight()));
		BitmapDrawable checkInitial;
		
		// The terms checkbox's first image comes from the confirm flag stored through PData when
		// the dialog is built, not from a field of this dialog.
		if(new PData(getContext()).readConfirmCheck()){
			checkInitial = new BitmapDrawable(checkBox_pressed);
		} else {
			checkInitial = new BitmapDrawable(checkBox_normal);
		}
		

		checkImg.setBackgroundDrawable(checkInitial);

		LinearLayout.LayoutParams termsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		termsParams.setMargins(0, 0, 0, 0);

		TextView terms = new TextView(context);
		terms.setGravity(Gravity.CENTER);
		terms.setTextSize(12);
		terms.setTextColor(Color.BLUE);		
		terms.setText(Html.fromHtml("<u><b>이용약관 및 개인정보 취급방침</b></u>"));
		terms.setLayoutParams(termsParams);

		termsLayout.addView(checkImg);
		termsLayout.addView(terms);
		// Tapping anywhere in the terms row opens PTerms1 and hands it checkImg; the confirm
		// button later reads the stored flag, not this image, to decide whether terms were
		// accepted.
		termsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				PTerms1 dialog = new PTerms1(getContext());
				dialog.show(checkImg);

			}
		});

		// 이벤트 메일 /공지메일 수신 동의
		LinearLayout.LayoutParams emailTermsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout emailTermsLayout = new LinearLayout(context);
		emailTermsLayout.setLayoutParams(emailTermsLayoutParams);
		emailTermsLayout.setGravity(Gravity.CENTER_VERTICAL);

		emailCheckImg = new ImageView(context);

		emailCheckImg.setLayoutParams(new ViewGroup.LayoutParams(checkBox_normal.getWidth(), checkBox_normal.getHeight()));
		// Starts checked, consistent with emailTermsChecked starting true.
		emailCheckImg.setBackgroundDrawable(new BitmapDrawable(checkBox_pressed));

		LinearLayout.LayoutParams emailTermsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView emailTerms = new TextView(context);
		emailTerms.setGravity(Gravity.CENTER);
		emailTerms.setTextSize(12);
		emailTerms.setTextColor(Color.BLUE);		
		emailTerms.setText(Html.fromHtml("<u><b>이벤트 메일 및 공지 메일 수신 동의</b></u>"));
		emailTerms.setLayoutParams(emailTermsParams);

		emailTermsLayout.addView(emailCheckImg);
		emailTermsLayout.addView(emailTerms);

		emailTermsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the image and emailTermsChecked together so they stay in step;
				// from the initial true, one tap shows the unchecked box and a later submit sends
				// "n".
				if (emailTermsChecked == false) {
					emailCheckImg.setBackgroundDrawable(new BitmapDrawable(checkBox_pressed));
					emailTermsChecked = true;
				} else {
					emailCheckImg.setBackgroundDrawable(new BitmapDrawable(checkBox_normal));
					emailTermsChecked = false;
				}
			}
		});

		LinearLayout.LayoutParams confirmBtnParams = new LinearLayout.LayoutParams(btnImg_confirm_normal.getWidth(), btnImg_confirm_normal.getHeight());
		confirmBtnParams.setMargins(0, 10*Platform.revision, 0, 0);

		PImageButton confirmBtn = new PImageButton(context);

		confirmBtn.setLayoutParams(confirmBtnParams);
		confirmBtn.setImage(btnImg_confirm_normal, btnImg_confirm_click);

		// Checks run in a fixed order and stop at the first failure, each showing one alert: empty
		// ID, empty password, empty email, then the ID, password and email formats, then the
		// stored terms flag. For example, if the fields are all filled but both the password and
		// email checks return nonzero, only the password alert appears.
		confirmBtn.setListener(new PImageButton.PButtonListener() {

			@Override
			public void PButtonOnClick(View v) {
				if ((idEdit.getText().toString()).equals("")) {
					PAlertDialog dialog = new PAlertDialog(getContext());
					dialog.show("아이디를 입력해주세요.", null);
				}
				else if ((pwEdit.getText().toString()).equals("")) {
					PAlertDialog dialog = new PAlertDialog(getContext());
					dialog.show("패스워드를 입력해주세요.", null);
				}
				else if ((emailEdit.getText().toString()).equals("")) {
					PAlertDialog dialog = new PAlertDialog(getContext());
					dialog.show("이메일을 입력해주세요.", null);
				}
				else {
					// Formats are recomputed here from the current text instead of being read from
					// the state fields.
					if (!(PUtils.idFormCheck(idEdit.getText().toString()) == 0)) {
						PAlertDialog dialog = new PAlertDialog(getContext());
						dialog.show("아이디 형식이 맞지않습니다.", null);
					}
					else if (!(PUtils.passwordFormCheck(pwEdit.getText().toString()) == 0)) {
						PAlertDialog dialog = new PAlertDialog(getContext());
						dialog.show("비밀번호 형식이 맞지않습니다.", null);
					}
					else if (!(PUtils.emailFormCheck(emailEdit.getText().toString()) == 0)) {
						PAlertDialog dialog = new PAlertDialog(getContext());
						dialog.show("이메일 형식이 맞지않습니다.", null);
					} 
					else if (!(new PData(getContext()).readConfirmCheck())) {
						PAlertDialog dialog = new PAlertDialog(getContext());
						dialog.show("약관에 동의하여 주시기 바랍니다.", null);
						
					}
					else {
						// The consent flag goes to the server as "y" or "n".
						String send;
						if (emailTermsChecked == true) {
							send = "y";
						} else {
							send = "n";
						}

						// A new Network is created for each submission, and the listener is set
						// before execute so that OnConnectStart and OnConnectFinish reach this
						// dialog.
						Network network = new Network();
						network.setListener(PRegisterDialog.this);
						
						// The request buffer is built from the email, ID, password, the device
						// UUID stored in PData and the consent flag, in that argument order, and
						// posted to the register action's URL from NData.urlTable.
						network.setBuffer(NData.makeRegisterURL(emailEdit.getText().toString(), idEdit.getText().toString(), pwEdit.getText().toString(), new PData(getContext()).readUUID(), send));
						network.execute(NData.urlTable.get(NData.ACTION_REGISTER));									        
					}
				}
			}
		});

		// Stacks the terms row above the email-consent row.
		LinearLayout termLayout =  new LinearLayout(context);
		termLayout.setOrientation(LinearLayout.VERTICAL);
		termLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		termLayout.addView(termsLayout);
		termLayout.addView(emailTermsLayout);


		// Child order fixes the on-screen order from top to bottom: ID, password, email, the two
		// agreement rows, then the confirm button.
		layout.addView(idLayout);
		layout.addView(pwLayout);
		layout.addView(emailLayout);
		layout.addView(termLayout);
		layout.addView(confirmBtn);


		// The built tree goes into the PDialog body, then addComplete is called once every row
		// exists.
		pAddView(layout);    
		addComplete();
	}

	@Override
	public void OnConnectStart() {		
		// Kept in pDialog so OnConnectFinish can dismiss it once the reply arrives.
		pDialog = ProgressDialog.show(getContext(), "", "회원가입중..", false);
	}

	@Override
	public void OnConnectFinish(String result) { 
		JSONObject jObject;
		try {
			// If the reply does not parse, an error is alerted.
			jObject = new JSONObject(result);  

			// A "result" of 1 counts as success: the stored guest and user IDs are deleted and a
			// success alert in register state is shown with this dialog as its listener. Any other
			// code becomes a message via NData.getErrorMsg.
			if(jObject.getInt("result") == 1) {
				PData data = new PData(getContext());
				data.deleteGuestID();
				data.deleteUserID();
				
				PAlertDialog nDialog = new PAlertDialog(getContext());
				nDialog.registerState();
				nDialog.show("회원가입이\n완료되었습니다.", this);
			} else {
				PAlertDialog nDialog = new PAlertDialog(getContext());
				nDialog.show(NData.getErrorMsg(jObject.getInt("result")), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// JSONException also covers a missing or non-numeric "result" field, which falls
			// through to the same generic error alert.
			new PAlertDialog(getContext()).show("에러가 발생하였습니다.", null);
		}  


		// Runs after the success branch, the error branch and the catch alike, so the progress
		// dialog closes whatever the reply was.
		pDialog.dismiss();
	}

	@Override
	public void closeBtnEvent() {
		// The dialog closes first, then the next dialog depends on the stored guest ID: an empty
		// string opens the guest login dialog, while a stored ID such as "123" opens the
		// login-complete dialog showing "Guest123".
		this.dismiss();
		if (new PData(getContext()).readGuestID().equals("") ) {
			PGuestLoginDialog guestDialog = new PGuestLoginDialog(getContext());
			guestDialog.show();
		} else {				
			PLoginCompleteDialog dialog = new PLoginCompleteDialog(getContext()); 
			dialog.show("Guest" + new PData(getContext()).readGuestID());
		}
	}

}
