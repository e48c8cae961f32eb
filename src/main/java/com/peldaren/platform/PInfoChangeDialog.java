/*
 * A menu dialog that leads to changing either the password or the email. The constructor loads
 * four bitmaps and stacks two buttons vertically. Each button dismisses this dialog and opens
 * PInfoChangeInputDialog with the mode string "pw" or "email". Closing the menu returns to
 * PLoginCompleteDialog, passing the user ID stored in PData.
 */
package com.peldaren.platform;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.peldaren.platform.commonView.PDialog;
import com.peldaren.platform.commonView.PImageButton;
import com.peldaren.platform.commonView.PImageButton.PButtonListener;
import com.peldaren.utils.PData;

import java.io.IOException;
import java.io.InputStream;

public class PInfoChangeDialog extends PDialog{
	
	/**
	 * Normal and pressed images for the two buttons; each is used both as a button image and for
	 * that button's size.
	 */
	Bitmap btnImg_modify_password_normal;
	Bitmap btnImg_modify_password_click;
	Bitmap btnImg_modify_email_normal;
	Bitmap btnImg_modify_email_click;

	public PInfoChangeDialog(Context context) {
		super(context);
		
		AssetManager assetManager = context.getAssets();
		InputStream is = null;

		try {
			is = assetManager.open(Platform.dpi+"bt_modify_password_nor.png");
			btnImg_modify_password_normal = BitmapFactory.decodeStream(is);
			is.close();
			
			is = assetManager.open(Platform.dpi+"bt_modify_password_on.png");
			btnImg_modify_password_click = BitmapFactory.decodeStream(is);
			is.close();
			
			is = assetManager.open(Platform.dpi+"bt_modify_email_nor.png");
			btnImg_modify_email_normal = BitmapFactory.decodeStream(is);
			is.close();
			
			is = assetManager.open(Platform.dpi+"bt_modify_email_on.png");
			btnImg_modify_email_click = BitmapFactory.decodeStream(is);
			is.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(30*Platform.revision, 20*Platform.revision, 30*Platform.revision, 20*Platform.revision);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		PImageButton passwordBtn = new PImageButton(context);
		// The button is sized to its normal-state bitmap so that the image fills it exactly.
		passwordBtn.setLayoutParams(new LayoutParams(btnImg_modify_password_normal.getWidth(), btnImg_modify_password_normal.getHeight()));
		passwordBtn.setImage(btnImg_modify_password_normal, btnImg_modify_password_click);
		passwordBtn.setListener(new PButtonListener() {
			@Override
			public void PButtonOnClick(View v) {
				dismiss();
				// The mode string "pw" selects which field PInfoChangeInputDialog edits; the email
				// button passes "email".
				new PInfoChangeInputDialog(getContext()).show("pw");
			}
		});
		
		LayoutParams emailBtnParam = new LayoutParams(btnImg_modify_email_normal.getWidth(), btnImg_modify_email_normal.getHeight());
		// Only the email button has a top margin, scaled by Platform.revision, to space it below
		// the password button.
		emailBtnParam.setMargins(0, 10*Platform.revision, 0, 0);
		PImageButton emailBtn = new PImageButton(context);
		emailBtn.setLayoutParams(emailBtnParam);
		emailBtn.setImage(btnImg_modify_email_normal, btnImg_modify_email_click);
		emailBtn.setListener(new PButtonListener() {
			@Override
			public void PButtonOnClick(View v) {
				dismiss();
				new PInfoChangeInputDialog(getContext()).show("email");
			}
		});
		
		layout.addView(passwordBtn);
		layout.addView(emailBtn);
		
		pAddView(layout);
		this.addComplete();
	}
	
	@Override
	public void closeBtnEvent() {
		dismiss();
		// Closing goes back to the login-complete view for the stored user ID instead of simply
		// disappearing.
		new PLoginCompleteDialog(getContext()).show(new PData(getContext()).readUserID());
	}

}
