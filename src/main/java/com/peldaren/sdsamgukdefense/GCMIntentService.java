package com.peldaren.sdsamgukdefense;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.draleren.game.BBLog;
import com.draleren.game.Define;
import com.draleren.game.Main;
import com.google.android.gcm.GCMBaseIntentService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * Handles GCM callbacks. The registration id is handed to Main. Each message is shown as a toast,
 * and also as a system notification when the game is not rendering.
 */
public class GCMIntentService extends GCMBaseIntentService
{
	private static final String TAG = "GCMIntentService";
	
	
	private int gcm_msg_code = 0;
	private String gcm_msg = null;
	
	public GCMIntentService()
	{
		// GCM Project number를 GCMIntentService의 생성자 파라메터로 넘겨준다.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		BBLog.i(TAG, "Device registered: regId = " + registrationId);
		
		Main.greg_id = registrationId;   //global값으로 셋팅한다.
		Main.gcmRegId();
	}
	
	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		BBLog.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		
		int imsg_code = 0;
		try
		{
			// A missing or non-numeric MSG_CODE leaves the code at 0, and the message is still
			// shown.
			imsg_code = Integer.parseInt(intent.getStringExtra("MSG_CODE"));
		}
		catch(Exception ex)
		{
			// MESSAGE PARSING에러
			ex.printStackTrace();			
		}
		
		String szmsg = intent.getStringExtra("MSG");   //message가 여기에 온다. 
		
		BBLog.i(TAG, "Received message : " + imsg_code);
		BBLog.i(TAG, "Received message : " + szmsg);
		
		// for App is activity status
		Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getView();
		// The game counts as active only if the cocos2d-x view and its renderer exist and the
		// renderer reports that it is rendering.
		boolean isActive = true;
		if(view==null)
		{
			isActive = false;
		}
		else
		{
			Cocos2dxRenderer renderer = view.getRenderer();
			if(renderer==null)
			{
				isActive = false;
			}
			else
			{
				isActive = renderer.getIsRender();
			}
		}
		
		//게임이 실행되어 있지 않은경우 Android의 SystemTray에 push메세지가 들어왔다고 표시해준다.
		//게임이 실행되고 있는경우, Toast message로 알려준다.
		if(!isActive)
		{
			// 읽은 메세지를 노티피케이션에 보여준다.
			generateNotification(context, szmsg);
		}
		
		// Stored in a field, from which displayGcmMsg hands it to the main thread.
		gcm_msg = szmsg;   //message를 여기에 넣는다.
		
		displayGcmMsg();    //Main Thread에 접근하기 위해서...
	}

	@Override
	protected void onDeletedMessages(Context context, int total)
	{
		BBLog.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId)
	{
		BBLog.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		BBLog.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	
	private static void generateNotification(Context context, String message)
	{
	
		BBLog.i(TAG, "generateNotification");
		
		Notification noti = new Notification(Define.getResDrawable_Icon(), message, System.currentTimeMillis());
		noti.flags |= Notification.FLAG_AUTO_CANCEL;		// 화면을 누르면 사라진다
		noti.defaults |= Notification.DEFAULT_SOUND;		// default soud
		noti.defaults |= Notification.DEFAULT_VIBRATE;		// default shake
		
		Main main = Main.getMain();
		Intent notiIntent;
		if(main == null)
		{
			notiIntent = new Intent(context, Main.class);
			
		}
		else
		{
			notiIntent = main.getIntent();
		}
		// With a running Main, these flags bring the existing instance forward instead of stacking
		// a new one.
		notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent = PendingIntent.getActivity(context, 0, notiIntent, 0); //application launcher activity호출해줌 (onResume / onCreate)
		noti = new Notification.Builder(context).setSmallIcon(Define.getResDrawable_Icon()).setTicker(message).setWhen(noti.when).setDefaults(noti.defaults).setAutoCancel(true)
				.setContentTitle(context.getString(Define.getResString_AppName())).setContentText(message).setContentIntent(intent).build();   //intent - Notification을 Tap했을 경우 실행하게 된다.
		
		NotificationManager nm = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
		nm.notify(getId_Time(), noti);
	}
	
	private static int getId_File(Context context)
	{
		String key = "push_id";
		int id = 0;
		SharedPreferences myPrefs;
		myPrefs = context.getSharedPreferences("com_draleren_toydefense",MODE_PRIVATE);
	    if (myPrefs.contains(key))
	    {
	    	myPrefs.getInt(key, id);
	    	id++;
	    	SharedPreferences.Editor prefsEditor = myPrefs.edit();
	    	prefsEditor.putInt(key, id);
	    	prefsEditor.commit();
	    }
	    
	    return id;
	}
	
	private static int getId_Time()
	{
		// Tenths of a second, reduced below Integer.MAX_VALUE so the int cast stays non-negative.
		// For example, 1,000,000,000,000 ms gives 10,000,000,000, which reduces to 1,410,065,412.
		// Notifications posted more than 100 ms apart get distinct ids and do not replace each
		// other.
		return (int)(System.currentTimeMillis() / 100 % Integer.MAX_VALUE);
	}
	
	// GCM Text를 받으면 Main Thread에서 Toast를 띄우도록 handler에 넘긴다.
	public void displayGcmMsg()
	{
		// The handler is bound to the looper of the thread that built the service, so the toast is
		// shown there rather than on this worker thread. The text goes with the message, so a
		// later push cannot replace it before the toast.
		final String text = gcm_msg;
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				handler.sendMessage(handler.obtainMessage(0, text));
			}
		}); 
		thread.start();
	}
	
	// Toast로 메세지를 보여준다.
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
				gcm_msg_code = 0;
				gcm_msg = null;
		}
	};
}
