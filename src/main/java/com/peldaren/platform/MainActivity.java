/*
 * A demo screen that wires the Platform helper to a layout of test buttons. onCreate stores this
 * activity in Platform's static context fields and installs a listener that only logs. It then
 * calls Platform.init and getUUID. Finally it binds each button to one Platform call: showing the
 * main dialog, showing a server list, logging the user id, or showing and hiding the banner.
 */
package com.peldaren.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.peldaren.sdsamgukdefense.R;

public class MainActivity extends Activity
{
	static Context context;
	static Activity activity;

	/** Called when the activity is first created. */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.game_demo );


		// These fields are assigned before any Platform call below, so every later call in this
		// method runs with this activity already stored.
		Platform.pContext = this;
		Platform.pActivity = this;

		// Only logout and dialog dismissal log anything; the other callbacks are empty.
		PlatformListener pl = new PlatformListener( )
		{
			

			@Override
			public void OnLogoutComplete( )
			{
				Log.d( "TEST" , "OnLogoutComplete" );
			}
			
			@Override
			public void OnError( )
			{

			}

			@Override
			public void OnDismissDialog( )
			{
				Log.d( "TEST" , "on dismiss dialog" );
			}

			@Override
			public void OnLoginComplete( String id , String uuid )
			{

			}

			@Override
			public void OnServerSelect( int serverIndex, String serverName )
			{
			
			}
		};

		Platform.pListener = pl;

		Platform.init( );
		Platform.getUUID( );
		
		this.findViewById( R.id.game_btn_01 ).setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				Platform.showDialog( );
			}

		} );

		this.findViewById( R.id.game_btn_03 ).setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				// Passes a single server name here, and a comma-separated pair in the next button.
				Platform.showServerList( "서버1" );
			}

		} );

		this.findViewById( R.id.game_btn_04 ).setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				Platform.showServerList( "서버1, server2" );
			}

		} );
		

		this.findViewById( R.id.game_btn_05 ).setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				Log.d( "TEST" , "userid ============ " + Platform.getUserID( ) );
			}

		} );

		this.findViewById( R.id.game_btn_06 ).setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				Platform.showBanner( );
			}

		} );
		
		this.findViewById( R.id.game_btn_07 ).setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				Platform.hideBanner( );
			}

		} );
	}

	@Override
	protected void onResume( )
	{
		super.onResume( );
	}

	@Override
	protected void onStop( )
	{
		super.onStop( );
	}
}
