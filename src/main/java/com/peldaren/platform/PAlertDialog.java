/*
 * A modal, untitled message dialog with a transparent window, one text line and a confirm button,
 * built from asset images whose paths start with Platform.dpi. show(msg, dialog) displays a plain
 * notice. Its confirm closes this dialog and the given parent dialog, tells Platform.pListener the
 * parent was dismissed, and opens a login dialog if registerState was called earlier.
 * showConfirm(msg, runnable) swaps in the second confirm images, adds a cancel button, and on
 * confirm runs the runnable after dismissal. The isShowCancel flag, set by whichever show method
 * ran last, decides which branch the shared confirm listener takes.
 */
package com.peldaren.platform;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaren.platform.commonView.Background;
import com.peldaren.platform.commonView.NotiBackground;
import com.peldaren.platform.commonView.PImageButton;
import com.peldaren.platform.commonView.PImageButton.PButtonListener;
import com.peldaren.utils.PUtils;

import java.io.IOException;

public class PAlertDialog extends Dialog
{
	private TextView notiMsg;
	private DialogInterface dialog;

	private Background bg;
	private LinearLayout confirmLayout;
	/**
	 * Only registerState sets this flag and nothing clears it, so after that call every later
	 * plain confirm also opens a login dialog.
	 */
	private boolean isRegister = false;
	private boolean isShowCancel = false;
	private PImageButton confirmBtn;
	/**
	 * Only showConfirm sets this field, and the branch that runs it is taken only when
	 * isShowCancel is true, which showConfirm also sets.
	 */
	Runnable confirmRunnable;

	public PAlertDialog( Context context )
	{
		super( context );

		// Back presses and outside touches do not close the dialog; closing is left to the
		// buttons.
		setCancelable( false );
		// requestWindowFeature must be called before any content is added, which is why it comes
		// ahead of addContentView at the end.
		requestWindowFeature( Window.FEATURE_NO_TITLE );

		getWindow( ).setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );

		// If an asset fails to load, the error is only printed, and that bitmap and any after it
		// in this block stay null.
		try
		{
			btnImg_confirm_normal = PUtils.decodeAsset( context, Platform.dpi + "bt_ok_nor.png" );

			btnImg_confirm_click = PUtils.decodeAsset( context, Platform.dpi + "bt_ok_on.png" );

			btnImg_cancel_normal = PUtils.decodeAsset( context, Platform.dpi + "bt_cancel_nor_02.png" );
			
			btnImg_cancel_click = PUtils.decodeAsset( context, Platform.dpi + "bt_cancel_on_02.png" );
			
			btnImg_sconfirm_normal = PUtils.decodeAsset( context, Platform.dpi + "bt_ok_nor_02.png" );

			btnImg_sconfirm_click = PUtils.decodeAsset( context, Platform.dpi + "bt_ok_on_02.png" );
		}
		catch ( IOException e )
		{
			e.printStackTrace( );
		}

		// -------------------frame layout-------------------

		FrameLayout fLayout = new FrameLayout( context );

		RelativeLayout rLayout = new RelativeLayout( context );
		rLayout.setLayoutParams( new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT ) );

		// -------------------relative layout-------------------

		RelativeLayout contentLayout = new RelativeLayout( context );
		// Padding scales with Platform.revision; for example, revision 2 gives 60 px on each side.
		contentLayout.setPadding( Platform.revision * 30,
				Platform.revision * 30, Platform.revision * 30,
				Platform.revision * 30 );
		// The fixed id lets the background's RelativeLayout rules below align to this layout.
		contentLayout.setId( 102 );
		contentLayout.setLayoutParams( new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT ,
				Gravity.CENTER ) );

		// -------------------linear layout-------------------

		LinearLayout lLayout = new LinearLayout( context );
		lLayout.setLayoutParams( new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT ) );
		lLayout.setOrientation( LinearLayout.VERTICAL );
		lLayout.setGravity( Gravity.CENTER_HORIZONTAL );

		// -------------------message-------------------

		LinearLayout.LayoutParams notiMsgParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT , 1.0f );

		notiMsg = new TextView( context );
		notiMsg.setLayoutParams( new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT ,
				ViewGroup.LayoutParams.WRAP_CONTENT ) );
		notiMsg.setId( 1 );
		notiMsg.setGravity( Gravity.CENTER );
		notiMsg.setTextColor( Color.BLACK );
		notiMsg.setTypeface( null , Typeface.BOLD );
		notiMsg.setTextSize( 13 );
		// This replaces the params set above, so the weighted LinearLayout params are the ones
		// that apply.
		notiMsg.setLayoutParams( notiMsgParams );

		// -------------------confirm button-------------------

		LinearLayout.LayoutParams confirmBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT , 1.0f );
		// The top margin separates the button from the message; revision 1 gives 20 px.
		confirmBtnParams.setMargins( 0 , Platform.revision * 20 , 0 , 0 );

		confirmLayout = new LinearLayout( context );
		confirmLayout.setLayoutParams( confirmBtnParams );

		confirmBtn = new PImageButton( context );
		confirmBtn.setLayoutParams( new LinearLayout.LayoutParams(
				btnImg_confirm_normal.getWidth( ) ,
				btnImg_confirm_normal.getHeight( ) ) );
		confirmBtn.setImage( btnImg_confirm_normal , btnImg_confirm_click );
		confirmBtn.setListener( new PButtonListener( )
		{

			@Override
			public void PButtonOnClick( View v )
			{
				// In confirm mode the dialog is dismissed before the caller's runnable runs.
				if( isShowCancel )
				{
					dismiss( );

					confirmRunnable.run( );
				}
				else
				{
					// A null parent skips both its dismissal and the OnDismissDialog callback, so
					// the listener hears only about a parent that was actually closed.
					if( dialog != null )
					{
						dialog.dismiss( );

						Platform.pListener.OnDismissDialog( );
					}

					dismiss( );

					if( isRegister == true )
					{
						// The login dialog is built from this dialog's context after this one is
						// dismissed.
						new PLoginDialog( getContext( ) ).show( );
					}
				}
			}
		} );

		confirmLayout.addView( confirmBtn );

		lLayout.addView( notiMsg );
		lLayout.addView( confirmLayout );
		contentLayout.addView( lLayout );

		// -------------------background-------------------

		RelativeLayout.LayoutParams bgParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT ,
				ViewGroup.LayoutParams.WRAP_CONTENT );

		// The four align rules stretch the background to the exact bounds of contentLayout,
		// padding included, so it sizes with the message.
		bgParam.addRule( RelativeLayout.ALIGN_LEFT , contentLayout.getId( ) );
		bgParam.addRule( RelativeLayout.ALIGN_RIGHT , contentLayout.getId( ) );
		bgParam.addRule( RelativeLayout.ALIGN_TOP , contentLayout.getId( ) );
		bgParam.addRule( RelativeLayout.ALIGN_BOTTOM , contentLayout.getId( ) );
		// Added before contentLayout, so the background draws underneath it.
		rLayout.addView( new NotiBackground( context ) , bgParam );

		// --------------------------------------------

		rLayout.addView( contentLayout );
		fLayout.addView( rLayout );

		this.addContentView( fLayout , new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT ) );
	}

	protected void show( String msg , DialogInterface dialog )
	{
		// Returns the listener to the notice branch, even if showConfirm ran earlier on this
		// instance.
		isShowCancel = false;
		notiMsg.setText( msg );
		this.dialog = dialog;
		this.show( );
	}

	private Bitmap btnImg_confirm_normal;
	private Bitmap btnImg_confirm_click;
	private Bitmap btnImg_cancel_normal;
	private Bitmap btnImg_cancel_click;
	
	private Bitmap btnImg_sconfirm_normal;
	private Bitmap btnImg_sconfirm_click;
	
	protected void showConfirm( String msg , Runnable runnable )
	{
		this.confirmRunnable = runnable;
		
		isShowCancel = true;
		notiMsg.setText( msg );

		// Swaps in the second confirm image pair and resizes the button to that bitmap.
		confirmBtn.setLayoutParams( new LinearLayout.LayoutParams(
				btnImg_sconfirm_normal.getWidth( ) ,
				btnImg_sconfirm_normal.getHeight( ) ) );
		confirmBtn.setImage( btnImg_sconfirm_normal , btnImg_sconfirm_click );

		LinearLayout.LayoutParams cancelBtnParam = new LinearLayout.LayoutParams(
				btnImg_cancel_normal.getWidth( ) ,
				btnImg_cancel_normal.getHeight( ) );
		cancelBtnParam.setMargins( 0 , 0 , 0 , 0 );

		PImageButton cancelBtn = new PImageButton( getContext( ) );
		cancelBtn.setLayoutParams( cancelBtnParam );
		cancelBtn.setImage( btnImg_cancel_normal , btnImg_cancel_click );
		cancelBtn.setListener( new PButtonListener( )
		{

			@Override
			public void PButtonOnClick( View v )
			{
				// Cancel only dismisses; confirmRunnable does not run and no listener is told.
				dismiss( );
			}
		} );

		// confirmLayout keeps the default horizontal orientation, so cancel sits to the right of
		// confirm in the same row.
		confirmLayout.addView( cancelBtn );

		show( );
	}

	protected void registerState( )
	{
		// Read only by the notice branch of the confirm listener, so call this before the user
		// presses confirm.
		isRegister = true;
	}
}
