/*
 * Hosts the game's OpenGL view and connects it to Android services, a socket game server, a login
 * SDK and push messaging. onCreate builds the view, derives a client key from device identifiers,
 * opens the socket, relaxes the main thread's policy, wires the login SDK listener and creates the
 * handler. Afterwards each static request method only packs a message for that handler, which runs
 * on the main thread. The handler either calls a network_proc action or, when no network is up,
 * reports failure at once through the matching server* method. The server* and gameclubmini*
 * result methods push outcomes back into the GL view along with the network state recorded when
 * the request was handled, while onResume re-checks for listed cheat programs and keeps the screen
 * on until onPause or termination.
 */
package com.draleren.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import bb.app.network.network_main;
import bb.app.network.network_proc;
import bb.com.network.BBSocket;

import com.google.android.gcm.GCMRegistrar;
import com.peldaren.platform.Platform;
import com.peldaren.platform.PlatformListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Main extends Cocos2dxActivity
{
	/**
	 * Message codes for the handler built in onCreate. Each static request method posts one of
	 * them. The two market codes share one case body, as do the two login SDK codes, and each body
	 * tells its pair apart by msg.what.
	 */
	private static final int HANDLER_TERMINATE                    = 1;
	private static final int HANDLER_SHOW_DIALOG_TERMINATE        = 2;
	private static final int HANDLER_BACKGROUND_FRAME             = 3;
	private static final int HANDLER_MARKET                       = 4;
	private static final int HANDLER_MARKET_DEV                   = 5;
	private static final int HANDLER_REGISTER_VERIFY              = 6;
	private static final int HANDLER_REGISTER_REQUEST_NICKNAME_ONLY         = 7;
	private static final int HANDLER_REGISTER_REQUEST_NICKNAME_AND_PUSHKEY  = 8;
	private static final int HANDLER_MAIL_CHECK                   = 9;
	private static final int HANDLER_MAIL_RECEIVE                 = 10;
	private static final int HANDLER_RANKING                      = 11;
	private static final int HANDLER_VIBRATE                      = 12;
	private static final int HANDLER_MEMORY                       = 13;
	private static final int HANDLER_LINK_WEB                     = 14;
	private static final int HANDLER_PUSH_KEY_REGIST              = 15;
	private static final int HANDLER_GCM_REG_ID                   = 16;
	private static final int HANDLER_GCM_MSG_CODE                 = 17;
	private static final int HANDLER_FREE_CHARGE                  = 18;
	private static final int HANDLER_FREE_CHARGE_REWARD           = 19;
	private static final int HANDLER_GAMECLUBMINI_INIT            = 20;
	private static final int HANDLER_GAMECLUBMINI_SHOW_DIALOG     = 21;

	/**
	 * Results of getNetworkState, which prefers Wi-Fi, then WiMAX, then mobile. Any nonzero value
	 * lets a handler case go to the server, while 0 makes it report failure locally.
	 */
	private static final int NETWORK_STATE_DISCONNECT             = 0;
	private static final int NETWORK_STATE_CONNECT_WIFI	          = 1;
	private static final int NETWORK_STATE_CONNECT_WIMAX		  = 2;
	private static final int NETWORK_STATE_CONNECT_MOBILE		  = 3;
	
	private static final String DEVICE_INFO_DEFAULT               = "unknown";

	/**
	 * Set in onCreate, so getMain returns null until the activity has been created.
	 */
	private static Main mMain = null;
	/**
	 * Created in onCreate on the main thread. Every static request method dereferences it, so none
	 * of them may be called before onCreate has run.
	 */
	private static Handler handler;
	private static Cocos2dxGLSurfaceView mGLView;
	private static String versionName;
	
	/**
	 * Client key built in onCreate from the device ID plus line number, or from the Android ID as
	 * a fallback, then capped at 79 characters.
	 */
	private static String mKeyClient    = null;
	/**
	 * Stays null until the login SDK reports a completed login, when
	 * gameclubminiResultLoginComplete stores the uuid here. The register-verify and mail requests
	 * send whatever value it holds at that moment.
	 */
	private static String mKeyServer    = null;
	private static String mAndroidID    = null;
	private static String mDeviceId     = null;
	private static String mLine1number  = null;
	private static String mSimSerialNumber = null;
	private static String mModel        = null;

	/**
	 * Refreshed by every handler case that checks connectivity and echoed back to the GL view by
	 * each server* and gameclubmini* result method, so a result carries the state seen when its
	 * request was processed.
	 */
	private static int mNetworkState = NETWORK_STATE_DISCONNECT;

	static {
        // The native libraries load when the class initialises, before onCreate, so
        // nativeSetApkPaths and the view's native calls can link.
        System.loadLibrary("cocosdenshion");
        System.loadLibrary("game");
    }

	public static Main getMain() 
	{
		return mMain;
	}
    
    /**
     * Concatenating an empty string turns the external storage File into its path string.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory()+"";

    public static final String ROOTING_PATH_1 = "/system/bin/su";
    public static final String ROOTING_PATH_2 = "/system/xbin/su";
    public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
    public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";

	/**
	 * Each entry is built by prefixing ROOT_PATH, so these paths point under the external storage
	 * directory.
	 */
	public String[] RootFilesPath = new String[] { ROOT_PATH + ROOTING_PATH_1,
    		ROOT_PATH + ROOTING_PATH_2, ROOT_PATH + ROOTING_PATH_3,
    		ROOT_PATH + ROOTING_PATH_4 };

    /**
     * Wraps each path in a File without touching the disk; an empty input yields an empty array.
     */
    private File[] createFiles(String[] sfiles) 
    {
        File[] rootingFiles = new File[sfiles.length];
        for (int i = 0; i < sfiles.length; i++) 
        {
            rootingFiles[i] = new File(sfiles[i]);
        }
        return rootingFiles;
    }

    /**
     * Returns true as soon as one argument is non-null, exists and is a regular file. Directories
     * do not count, and calling it with no arguments gives false.
     */
    private boolean checkRootingFiles(File... file) 
    {
        boolean result = false;
        for (File f : file) 
        {
            if (f != null && f.exists() && f.isFile()) 
            {
                result = true;
                break;
            } 
            else 
            {
                result = false;
            }
        }
        return result;
    }

    private static boolean isRootingFlag = false;

    private static final String TAG = "Main";
    

    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		mMain = this;
        
        // The package name goes to the parent activity and to setApkName, which hands the APK path
        // to native code before the layout and GL view are created.
        String packageName = getApplication().getPackageName();
        super.setPackageName(packageName);
        setApkName(packageName);

        setContentView(Define.getResLayout_GameDemo());

		mGLView = (Cocos2dxGLSurfaceView) findViewById(Define.getResId_GameGlSurfaceview());
        mGLView.setTextField( (Cocos2dxEditText) findViewById(Define.getResId_TextField()) );
        // The visible-password variation keeps the soft keyboard from offering suggestions or
        // autocorrect on the game's text field.
        mGLView.getTextField().setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
        
    	BBLog.d(TAG, "---------- TEST BEGIN ----------");
      BBLog.d(TAG, "---------- TEST END ----------");
    	
        // Cached for getVersionName; it is null if the package manager cannot find this package.
        versionName = getDeviceVersionName(getApplicationContext());

        BBLog.d(TAG, "CurrentLanguage = " + Main.getCurrentLanguage());

        // Value Client Key
        // getStringDeviceInfo ( str, length_limit, front_flag, default_str )
        mAndroidID = getStringDeviceInfo(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), 0 , true, DEVICE_INFO_DEFAULT);
        BBLog.d(TAG, "mAndroidID = " + mAndroidID );
        // Each identifier below passes through getStringDeviceInfo. That method substitutes
        // DEVICE_INFO_DEFAULT for a null value, and also for an empty one whenever a length cap is
        // given.
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        mDeviceId       = getStringDeviceInfo(tm.getDeviceId(), 59, true, DEVICE_INFO_DEFAULT);      // #### IMEI, 최대 59자리
        BBLog.d(TAG, "mDeviceId = " + mDeviceId);
        mLine1number    = getStringDeviceInfo(tm.getLine1Number(), 10, false, DEVICE_INFO_DEFAULT);  // #### 핸드폰 번호는 뒤 10자리문자열만
        BBLog.d(TAG, "mLine1number = " + mLine1number);
        mSimSerialNumber = getStringDeviceInfo(tm.getSimSerialNumber(), 0, true, DEVICE_INFO_DEFAULT);
        BBLog.d(TAG, "mSimSerialNumber = " + mSimSerialNumber);
        mModel = getStringDeviceInfo(Build.MODEL, 19, true, DEVICE_INFO_DEFAULT);                    // #### 19자리
        BBLog.d(TAG, "mModel = " + mModel);
        
        // The device ID plus line number is the preferred key. If the line number was unavailable,
        // the word "unknown" is appended instead, so a 15-character device ID becomes a
        // 22-character key.
        if( !mDeviceId.equals(DEVICE_INFO_DEFAULT) )
        {
        	mKeyClient = mDeviceId + mLine1number;       // #### IMEI 에 핸드폰번호(10자리) 붙임.
        }
        // The Android ID is used only when no device ID was obtained. If both are missing,
        // mKeyClient stays null at this point.
        if(mKeyClient == null || mKeyClient.length() <= 0)
        {
	        if( !mAndroidID.equals(DEVICE_INFO_DEFAULT) )
	        {
	        	mKeyClient = mAndroidID;
	        }
        }
        
        // #### 79자리 넘지 않도록
        mKeyClient = getStringDeviceInfo ( mKeyClient, 79, false, "" );
        
        // The cap applied just above keeps the last 79 characters and turns a null key into an
        // empty string. The device-ID path is at most 59 + 10 = 69 characters long, so only a long
        // Android ID can actually be cut.
        BBLog.d(TAG, "mKeyClient = " + mKeyClient);

        // Every packet the socket receives is handed to network_main.netCallback with its header
        // object and payload buffer.
        BBSocket.Callback callback = new BBSocket.Callback ( )
        {
        	@Override
			public void receive(Object classHeaderObject,  ByteBuffer bp) 
            {
            	network_main.netCallback(classHeaderObject, bp);
            }
        };
        // Host and port come from the system properties when those are set, and otherwise from
        // fixed defaults.
        bSocket = new BBSocket(this, callback, "bSocket", System.getProperty("game.server.host", "203.0.113.10"), Integer.getInteger("game.server.port", 2114));
        
		mGLView.setActivity(this);
		// While this activity is in front, the hardware volume keys adjust the music stream.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        /* #### StrictMode 관련 */
        try
        {
            // Reflection lets the class load on platform levels without StrictMode. There the
            // class lookup throws, and the catch only logs the exception.
            Class<?> strictMode = Class.forName("android.os.StrictMode");
            Method enableDefaults = strictMode.getMethod("getThreadPolicy");
            // The policy returned here is discarded; the call only proves that the method exists.
            enableDefaults.invoke(null, (Object[]) null);

            Object builtObject = null; 

            Class<?> builder = Class.forName("android.os.StrictMode$ThreadPolicy$Builder");
            builtObject = builder.newInstance();

            // permitAll on a fresh ThreadPolicy builder lifts the disk and network checks for the
            // main thread, which is where the handler below calls the network_proc actions.
            Method detectAll = builtObject.getClass().getMethod("permitAll");
            builtObject = detectAll.invoke(builtObject, (Object[]) null);

            Method build = builtObject.getClass().getMethod("build");
            builtObject = build.invoke(builtObject, (Object[]) null);

            Method setThreadPolicy = strictMode.getMethod("setThreadPolicy",
                    Class.forName("android.os.StrictMode$ThreadPolicy"));
            setThreadPolicy.invoke(null, builtObject);
        }
        catch (Exception ex)
        {
            BBLog.d("engine", ex.toString());
        }
        /* #### StrictMode 관련 */
        
        /* #### Gameclubmini SDK 관련 */
        Platform.pContext = this;
        // The login SDK reads the activity and the listener from static fields, so they are
        // assigned here, before any init message can reach the handler.
        Platform.pActivity = this;
        PlatformListener listener = new PlatformListener()
        {
        	// Dismissal, errors and server selection all end in gameclubminiResultDismissDialog.
        	// That method reports login status from the SDK's current user ID and uuid rather than
        	// from the event itself.
        	@Override
            public void OnDismissDialog()
            {
        		BBLog.d("Gameclubmini", "OnDismissDialog()");
        		gameclubminiResultDismissDialog();
            }
        	
        	@Override
            public void OnError()
            {
        		BBLog.d("Gameclubmini", "OnError()");
        		gameclubminiResultDismissDialog();
            }
        	
        	// The uuid becomes mKeyServer inside gameclubminiResultLoginComplete. The register,
        	// mail and push key requests then send that key to the server.
        	@Override
            public void OnLoginComplete( String id, String uuid )
            {
        		BBLog.d("Gameclubmini", "OnLoginComplete() : id = " + id + ", uuid = " + uuid);
        		// 로그인 후 아이디 정보는 이 함수로 넘어옴!!
        		gameclubminiResultLoginComplete(id, uuid);
            }
        	
        	@Override
            public void OnLogoutComplete()
            {
        		BBLog.d("Gameclubmini", "OnLogoutComplete()");
            	gameclubminiResultLogoutComplete();
            }
        	
        	@Override
            public void OnServerSelect( int serverIndex, String serverName )
            {
        		BBLog.d("Gameclubmini", "OnServerSelect() : arg0" + serverIndex + ", arg1" + serverName);
            	gameclubminiResultDismissDialog();
            }
        };
        Platform.pListener = listener;
        /* #### Gameclubmini SDK 관련 */
        
		// 핸들러 
		handler = new Handler()
		{
			// Runs on the main thread because the handler was created in onCreate. Codes without a
			// case are ignored.
			@Override
		    public void handleMessage(Message msg)
			{
		        switch (msg.what)
		        {
					// Restores the screen timeout before the teardown calls, the same sequence
					// that both terminate dialogs use.
					case HANDLER_TERMINATE:
			        {
						restoreScreenTimeout();
				        onDestroyProcess();
				        terminateProcess();
				        break;
					} 
					case HANDLER_SHOW_DIALOG_TERMINATE:
					{
						showDialogTerminate(((DialogMessage)msg.obj).title, ((DialogMessage)msg.obj).message);
						break;
					}
					case HANDLER_BACKGROUND_FRAME:
					{
						if( msg.what != HANDLER_GAMECLUBMINI_INIT && msg.what != HANDLER_GAMECLUBMINI_SHOW_DIALOG )
						{
							_showBackgroundFrame();
						}
						break;
					}
					
					// 마켓 
					case HANDLER_MARKET_DEV:
			        case HANDLER_MARKET:
			        {
			        	// Both market codes reach this body. Only the development code replaces
			        	// Define.szAppCode and Define.szComm_Type with test values before the view
			        	// is told market 0.
			        	if( msg.what == HANDLER_MARKET_DEV )
                        {
			        		//stg
			        		Define.szAppCode = "SAMD0001";
			        		Define.szComm_Type = "TST";
                        }
			        	mGLView.setMarket(0);
			        	break;
			        }
			        
			        // 회원 가입... 
			        case HANDLER_REGISTER_VERIFY:
		        			{
				        		// Offline, this reports failure at once with a null nickname.
				        		// mKeyServer is sent as it is, so it is null unless a login has
				        		// already completed.
				        		mNetworkState = getNetworkState();
		        		    	if (mNetworkState == NETWORK_STATE_CONNECT_WIFI || mNetworkState == NETWORK_STATE_CONNECT_WIMAX || mNetworkState == NETWORK_STATE_CONNECT_MOBILE)
		        		    	{
		        		    		network_proc.act_CheckexistID ( Main.bSocket, mKeyServer );
		        		    	}
		        		    	else
		        		    	{
		        		    		serverRegister(null, false);
		        		    	}
			        		break;
			    		} 
			        case HANDLER_REGISTER_REQUEST_NICKNAME_ONLY:
			        			{
					        		mNetworkState = getNetworkState();
			        		    	if (mNetworkState == NETWORK_STATE_CONNECT_WIFI || mNetworkState == NETWORK_STATE_CONNECT_WIMAX || mNetworkState == NETWORK_STATE_CONNECT_MOBILE)
			        		    	{
			        		    		// In this variant the nickname is sent without the
			        		    		// emptiness checks or the 15-character cut that the push
			        		    		// key variant applies.
			        		    		String nickname = (String) msg.obj;
			        		    		
					        		    network_proc.act_MakeID ( Main.bSocket, mKeyServer, nickname, mDeviceId,  mLine1number, mModel);
			        		    	}
			        		    	else
			        		    	{
			        		    		serverRegister(null, false);
			        		    	}
			        				break;
			        			}
			        		
			        case HANDLER_REGISTER_REQUEST_NICKNAME_AND_PUSHKEY:
			        			{
					        		mNetworkState = getNetworkState();
			        		    	if (mNetworkState == NETWORK_STATE_CONNECT_WIFI || mNetworkState == NETWORK_STATE_CONNECT_WIMAX || mNetworkState == NETWORK_STATE_CONNECT_MOBILE)
			        		    	{
			        		    		String nickname = (String)msg.obj;
			        		    		// Nickname, server key and GCM registration ID must all be
			        		    		// non-empty. greg_id is empty until GCM has produced an
			        		    		// ID, so this request fails locally until then.
			        		    		if(nickname != null && nickname.length() > 0 && mKeyServer != null && mKeyServer.length() > 0 && greg_id != null && greg_id.length() > 0)
			        		    		{
				        		    		// #### nickname length 15 체크
				        		    		if( nickname.length() > 15 ) nickname = getStringDeviceInfo ( nickname, 15, true, DEVICE_INFO_DEFAULT );
				        		    		
				        		    		// Names longer than 15 characters were cut to their
				        		    		// first 15 just above; for example, a 20-character
				        		    		// name loses its last 5.
				        		    		network_proc.act_MakeIDAndPushkey ( Main.bSocket, mKeyServer, nickname, mDeviceId, mLine1number, mModel, greg_id );
				        		    		BBLog.d("Register", "nick = " + nickname);
				        		    		BBLog.d("Register", "mKeyServer = " + mKeyServer);
				        		    		BBLog.d("Register", "greg_id = " + greg_id);
			        		    		}
			        		    		else
			        		    		{
			        		    			serverRegister(null, false);
			        		    		}
			        		    	}
			        		    	else
			        		    	{
			        		    		serverRegister(null, false);
			        		    	}
			        				break;
			        			}
			        
			        // 우편함... 
			        case HANDLER_MAIL_CHECK:
			        			{
					        		// Offline, serverMail(0) reports zero berries, which the view
					        		// receives as a failure result.
					        		mNetworkState = getNetworkState();
			        		    	// The last argument is false in this case and true in the
			        		    	// receive case.
			        		    	if (mNetworkState == NETWORK_STATE_CONNECT_WIFI || mNetworkState == NETWORK_STATE_CONNECT_WIMAX || mNetworkState == NETWORK_STATE_CONNECT_MOBILE)
			        		    	{
			        		    		String nickname = (String) msg.obj;
			        		    		network_proc.act_GetBerry(Main.bSocket, mKeyServer, nickname, msg.what == HANDLER_MAIL_RECEIVE);
			        		    	}
			        		    	else
			        		    	{
			        		    		serverMail(0);
			        		    	}
			        				break;
			        			}
			        case HANDLER_MAIL_RECEIVE:
			        			{
					        		// Identical to the check case, except that msg.what makes the
					        		// final act_GetBerry flag true.
					        		mNetworkState = getNetworkState();
			        		    	if (mNetworkState == NETWORK_STATE_CONNECT_WIFI || mNetworkState == NETWORK_STATE_CONNECT_WIMAX || mNetworkState == NETWORK_STATE_CONNECT_MOBILE)
			        		    	{
			        		    		String nickname = (String) msg.obj;
			        		    		network_proc.act_GetBerry(Main.bSocket, mKeyServer, nickname, msg.what == HANDLER_MAIL_RECEIVE);
			        		    	}
			        		    	else
			        		    	{
			        		    		serverMail(0);
			        		    	}
			        				break;
			        			}
			        
			        // 랭킹 
			        case HANDLER_RANKING:
			        			{
					        		mNetworkState = getNetworkState();
			    		        	if (mNetworkState == NETWORK_STATE_CONNECT_WIFI || mNetworkState == NETWORK_STATE_CONNECT_WIMAX || mNetworkState == NETWORK_STATE_CONNECT_MOBILE)
			    		        	{
			    		        		// The score travels as an int inside RankingInfo and is
			    		        		// turned back into a decimal string for the request.
			    		        		RankingInfo info = (RankingInfo) msg.obj;
			    		        		String nickname = info.nickname;
			    		        		int score = info.score;
			    		        		network_proc.act_Ranking(Main.bSocket, nickname, Integer.toString(score));
			    		        		
			        		    	}
			        		    	else
			        		    	{
			        		    		serverRanking(null);
			        		    	}
			        				break;
			        			}
			        	
		        	// 진동
		        	case HANDLER_VIBRATE:
		        			{
		        				// A fixed 200 millisecond vibration.
		        				Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			        			v.vibrate(200);
			        			break;
		        			}
		        	
		        	// 메모리 사용량 체크
		        	case HANDLER_MEMORY:
		        	{
		        		getUsedMemory();
		        		break;
		        	}
		        	
		        	// 웹
		        	case HANDLER_LINK_WEB:
		        	{
		        		connectWebActivity((String) msg.obj);
		        		break;
		        	}
		        	
		        	// Push Key 등록
			        case HANDLER_PUSH_KEY_REGIST:
	        			{
			        		// Uses the same three non-empty conditions as the
			        		// nickname-and-push-key registration. A failure in either branch is
			        		// reported as serverPushKeyRegist(false).
			        		mNetworkState = getNetworkState();
	        		    	if (mNetworkState == NETWORK_STATE_CONNECT_WIFI || mNetworkState == NETWORK_STATE_CONNECT_WIMAX || mNetworkState == NETWORK_STATE_CONNECT_MOBILE)
	        		    	{
	        		    		String nickname = (String)msg.obj;
	        		    		if(nickname != null && nickname.length() > 0 && mKeyServer != null && mKeyServer.length() > 0 && greg_id != null && greg_id.length() > 0)
	        		    		{
	        		    			network_proc.act_PushKeyRegist ( Main.bSocket, nickname, mKeyServer, greg_id );
		        		    		BBLog.d("PushKeyRegist", "nick = " + nickname);
		        		    		BBLog.d("PushKeyRegist", "mKeyServer = " + mKeyServer);
		        		    		BBLog.d("PushKeyRegist", "greg_id = " + greg_id);
	        		    		}
	        		    		else
	        		    		{
	        		    			serverPushKeyRegist(false);
	        		    		}
	        		    	}
	        		    	else
	        		    	{
	        		    		serverPushKeyRegist(false);
	        		    	}
	        				break;
	        			}
		        			
		        	// gcm
		        	case HANDLER_GCM_REG_ID:
			        {
			        	// Only logs; greg_id has already been set by the time gcmRegId posts this
			        	// message.
			        	BBLog.d("GCM", "szregid : " + greg_id);
			        	break;
			        }
			        case HANDLER_GCM_MSG_CODE:
			        {
			        	// gimsg_code and gszmsg are public statics that must be filled before
			        	// gcmMsgCode posts this message; the case itself only logs them.
			        	BBLog.d("GCM", "" + gimsg_code + ":" + gszmsg);
			        	break;
			        }
			        
			        // 과금 (소셜 앱)
			        case HANDLER_FREE_CHARGE:
	        			{
			        		mNetworkState = getNetworkState();
	        		    	if (mNetworkState == NETWORK_STATE_CONNECT_WIFI || mNetworkState == NETWORK_STATE_CONNECT_WIMAX || mNetworkState == NETWORK_STATE_CONNECT_MOBILE)
	        		    	{
		    		        	// app_id and market_id are forwarded unchanged. When offline, the
		    		        	// view gets a null result instead.
		    		        	String app_id = ((FreeChargeInfo)msg.obj).app_id;
		    		        	String market_id = ((FreeChargeInfo)msg.obj).market_id;
	        		    		network_proc.act_FreeCharge(Main.bSocket, app_id, market_id);
	        		    	}
	        		    	else
	        		    	{
	        		    		serverFreeCharge(null);
	        		    	}
	        				break;
	        			}
			        case HANDLER_FREE_CHARGE_REWARD:
	        			{
			        		// The list holds comma-separated package names, and each one matching
			        		// an installed application's process name exactly is appended with a
			        		// trailing comma. For the input "a.b,,c.d" with only a.b installed,
			        		// the empty entry is skipped and the result is "a.b,". With nothing
			        		// installed, the result is an empty string.
			        		String list = ((String)msg.obj);
				        	// 일단 package 리스트를 받아서 설치 여부 확인
				        	String[] app = list.split(",");
				        	String result = "";
					        PackageManager mPm = getPackageManager();
					        // The installed list is fetched once and then scanned for each
					        // requested name, so the work grows with requested names times
					        // installed apps.
					        List<ApplicationInfo> mInstalledPkgList = mPm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
				        	for(int i=0; i<app.length; i++)
				        	{
				        		String szApp = app[i];
				        		BBLog.d("Main", "free charge list " + i + " = " + szApp);
				        		
				        		if(szApp == null || szApp.length() <= 0) continue;

				        		// 설치된 패키지 리스트에서 해당 앱 이름이 있는지 확인
								for(ApplicationInfo info : mInstalledPkgList)
								{
										if( info.processName != null )
										{
											 if( info.processName.equals( szApp ) )      // 정확히 매칭될 때만
                                             {
												 result += szApp;
												 result += ",";
												 break;
                                             }
										}
								}
				        	}
				        	mGLView.freeChargeCheckResult(result);
				        	BBLog.d("Main", "free charge reward = " + result);
				        	break;
	        			}
			        	
			        // gameclubmini - 초기
			        case HANDLER_GAMECLUBMINI_INIT:
			        case HANDLER_GAMECLUBMINI_SHOW_DIALOG:
	        			{
	        				// The init and show-dialog codes both land here. Whichever arrives
	        				// first runs Platform.init, and every later message opens the SDK
	        				// dialog instead.
	        				mNetworkState = getNetworkState();
	        		    	if (mNetworkState == NETWORK_STATE_CONNECT_WIFI || mNetworkState == NETWORK_STATE_CONNECT_WIMAX || mNetworkState == NETWORK_STATE_CONNECT_MOBILE)
	        		    	{
		    		        	String id = Platform.getUserID();
		    		        	String uuid = Platform.getUUID();                 // key server
		    		        	
		    		        	// 자동 로그인은 자동 로그인이 안된 상태에서 초기화 한 경우만!!
		    		        	bGameclubminiAutoLogin = false;
		    		        	// Auto-login is flagged only on that first init, and only when the
		    		        	// SDK already holds a non-empty uuid. The flag was cleared just
		    		        	// above, so later dialogs report a non-automatic login.
		    		        	if ( !bGameclubminiInit )
		    		        	{
		    		        		bGameclubminiInit = true;
			    		        	if (uuid != null && !uuid.isEmpty())
			    		        	{
			    		        		// 자동 로그인
			    		        		bGameclubminiAutoLogin = true;
			    		        	}
			    		        	Platform.init();
			    		        	BBLog.d("Gameclubmini", "Platform.init() : id = " + id + ", uuid = " + uuid);
		    		        	}
		    		        	else
		    		        	{
		    		        		Platform.showDialog();
		    	    				BBLog.d("Gameclubmini", "Platform.showDialog() : id = " + id + ", uuid = " + uuid);
		    		        	}
	        		    	}
	        		    	else
	        		    	{
	        		    		// Offline, the view is told the dialog closed, with login status
	        		    		// taken from the SDK's stored ID and uuid.
	        		    		gameclubminiResultDismissDialog();
	        		    	}
	        				break;
	        			}
	        			
			    }
			}
		};



		//GCMB
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		// An empty stored ID starts an asynchronous registration, leaving greg_id empty until it
		// is set elsewhere. A stored ID is copied to greg_id at once and logged through the
		// handler.
		final String szregid = GCMRegistrar.getRegistrationId(this);
		if(szregid == null || szregid.equals("") )
		{
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
		else
		{
			greg_id = szregid;
			gcmRegId();
		}
    }
    

    
    @Override
    protected void onPause() 
    {
        // Restoring the system screen timeout on pause undoes the -1 written in onResume, so that
        // setting only applies while the game is in front.
        super.onPause();
        restoreScreenTimeout();
        mGLView.onPause();
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        setScreenTimeoutOff();
        // Runs on every resume, but the cheat dialog appears at most once because
        // isTerminateProcess stays set after the first hit.
        checkCheatProgram();
        
        // #### 노티 cancel
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    // Clears every notification this app has posted whenever the game returns to the
	    // foreground.
	    notificationManager.cancelAll();

	    mGLView.onResume();
    }
	
	/**
	 * Fits a 480x320 design area into 800x480, then into the GL view, and stretches the left and
	 * right images over the leftover side bands. The first fit uses min(1.667, 1.5) = 1.5, giving
	 * 720x480. A 1280x720 view then uses min(1.778, 1.5) = 1.5, giving 1080x720, so each band is
	 * (1280-1080)/2 = 100 pixels wide.
	 */
	public void _showBackgroundFrame()
	{
		int w = 800;
		int h = 480;
		
		int gw = 480;
		int gh = 320;
		
		float rate_gw = (float)w/gw;
		float rate_gh = (float)h/gh;
		float rate_g = Math.min(rate_gw, rate_gh);
		// Compound assignment narrows the product back to int, so any fraction is dropped.
		gw *= rate_g;
		gh *= rate_g;
		
		int nw = 0;
		int nh = 0;
		
		nw = Cocos2dxGLSurfaceView.getView().getWidth();
		nh = Cocos2dxGLSurfaceView.getView().getHeight();
		
		float rate_w = (float)nw/gw;
		float rate_h = (float)nh/gh;
		float rate = Math.min(rate_w, rate_h);
		gw *= rate;
		gh *= rate;
		
		// 좌, 우
		int sw = (nw-gw)/2;		// 빈 공간 넓이
		// When the view is 3:2 or narrower in proportion, the scaled width equals the view width,
		// sw is 0 and no side images are shown.
		if (sw > 0)
		{
			// 좌
			ImageView bg_left = (ImageView) findViewById(Define.getResId_BgLeft());
			bg_left.setVisibility(View.VISIBLE);
			bg_left.setScaleType(ScaleType.MATRIX);
			
			// 이미지 - left
			int lw = bg_left.getDrawable().getBounds().width();
			int lh = bg_left.getDrawable().getBounds().height();
			
			// Each image is scaled to exactly sw pixels wide, and its height is scaled by the same
			// factor that scaled the game area.
			int sh = (int) (lh * rate);
			
			Matrix mtx_left = new Matrix();
			mtx_left.postScale((float)sw/lw, (float)sh/lh, 0, 0);
			
			bg_left.setImageMatrix(mtx_left);
			
			
			// 우
			ImageView bg_right = (ImageView) findViewById(Define.getResId_BgRight());
			bg_right.setVisibility(View.VISIBLE);
			bg_right.setScaleType(ScaleType.MATRIX);
			
			// 이미지 - right
			int rw = bg_right.getDrawable().getBounds().width();
			int rh = bg_right.getDrawable().getBounds().height();
			
			sh = (int) (rh * rate);
			
			Matrix mtx_right = new Matrix();
			mtx_right.postScale((float)sw/rw, (float)sh/rh, 0, 0);
			// The right band starts where the game area ends; in the example above that is (1280 +
			// 1080) / 2 = 1180.
			mtx_right.postTranslate((nw + gw)/2, 0);
			
			bg_right.setImageMatrix(mtx_right);
		}
	}

    /**
     * Posts the layout to the handler so that it runs on the main thread, which owns the views.
     */
    public static void showBackgroundFrame()
    {
		Message msg = new Message();
		msg.what = HANDLER_BACKGROUND_FRAME;
		msg.obj = null;
		handler.sendMessage(msg);
	}
    
    // 마켓 
	public static void marketCheck()
	{
		Message msg = new Message();
		msg.what = HANDLER_MARKET;
		msg.obj = null;
		handler.sendMessage(msg);
	}
	
	// 마켓 개발용
	public static void marketCheckDev()
	{
		Message msg = new Message();
		msg.what = HANDLER_MARKET_DEV;
		msg.obj = null;
		handler.sendMessage(msg);
	}
	
	// 네트웍 상태 체크 
	public int getNetworkState() 
	{
		// A type counts only if its NetworkInfo exists and reports both available and connected. A
		// missing type, such as a device with no WiMAX radio, stays false.
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// WiFi
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isAvailable_wifi = false;
        boolean isConnected_wifi = false;
        if(ni != null)
        {
        	isAvailable_wifi = ni.isAvailable();
            isConnected_wifi = ni.isConnected();
        }

        // WiMax ( LTE )
        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        boolean isAvailable_wimax = false;
        boolean isConnected_wimax = false;
    	if(ni != null)
        {	
        	isAvailable_wimax = ni.isAvailable();
            isConnected_wimax = ni.isConnected();
        }

    	// mobile ( 3G )
        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isAvailable_mobile = false;
        boolean isConnected_mobile = false;
        if(ni != null)
		{
        	isAvailable_mobile = ni.isAvailable();
            isConnected_mobile = ni.isConnected();
		}

    	BBLog.d(TAG, "wifi : "  + "isAvailable = " + isAvailable_wifi  + ", isConnected = " + isConnected_wifi);
        BBLog.d(TAG, "wimax( LTE ) : "  + "isAvailable = " + isAvailable_wimax  + ", isConnected = " + isConnected_wimax);
        BBLog.d(TAG, "mobile( 3G ) : "  + "isAvailable = " + isAvailable_mobile  + ", isConnected = " + isConnected_mobile);
        
        int ret = NETWORK_STATE_DISCONNECT;
        
        // The first match wins, so a device connected to both Wi-Fi and mobile reports Wi-Fi.
        if (isAvailable_wifi && isConnected_wifi)
        {
        	ret = NETWORK_STATE_CONNECT_WIFI;
        }
        else if (isAvailable_wimax && isConnected_wimax)
        {
        	ret = NETWORK_STATE_CONNECT_WIMAX;
        }
        else if (isAvailable_mobile && isConnected_mobile)
        {
        	ret = NETWORK_STATE_CONNECT_MOBILE;
        }
        else
        {
        	ret = NETWORK_STATE_DISCONNECT;
        }
    	
    	return ret;
	}
	
	// 회원가입 ... 
	public static void registerVerify()
	{
		Message msg = new Message();
		msg.what = HANDLER_REGISTER_VERIFY;
		msg.obj = null;
		handler.sendMessage(msg);
		BBLog.d("Register", "registerCheckVerify()");
	}
	
	public static void registerRequestNicknameOnly(String nickname)
	{
		Message msg = new Message();
		msg.what = HANDLER_REGISTER_REQUEST_NICKNAME_ONLY;
		msg.obj = nickname;
		handler.sendMessage(msg);
		BBLog.d("Register", "registerCheckRequest() : nickname = " + nickname);
	}
	
	public static void registerRequestNicknameAndPushkey(String nickname)
	{
		Message msg = new Message();
		msg.what = HANDLER_REGISTER_REQUEST_NICKNAME_AND_PUSHKEY;
		msg.obj = nickname;
		handler.sendMessage(msg);
		BBLog.d("Register", "registerCheckRequest() : nickname = " + nickname);
	}

	/**
	 * Result callback for the register requests. It passes mNetworkState as last set by a handler
	 * case, which is 0 when the failure came from having no network.
	 */
	public static void serverRegister(String nickname, boolean ret)
	{
		mGLView.registerResult(mNetworkState, ret, nickname);
		BBLog.d("Register", "serverRegister() : nickname = " + nickname + ", ret = " + ret);
	}
	
	// 우편함...
	public static void mailCheck(String nickname)
	{
		Message msg = new Message();
		msg.what = HANDLER_MAIL_CHECK;
		msg.obj = nickname;
		handler.sendMessage(msg);
	}
	
	public static void mailReceive(String nickname)
	{
		Message msg = new Message();
		msg.what = HANDLER_MAIL_RECEIVE;
		msg.obj = nickname;
		handler.sendMessage(msg);
	}
	
	/**
	 * Any positive berry count is reported as success with that count. Zero or a negative count
	 * becomes failure, with zeros in every numeric field.
	 */
	public static void serverMail(int berry)
	{
		if (berry > 0)
		{
			mGLView.mailResult(mNetworkState, 1, null, null, 1, berry);
		}
		else
		{
			mGLView.mailResult(mNetworkState, 0, null, null, 0, 0);
		}
	}
	
	// 랭킹...
	public static void rankingRequest(String nickname, String score)
	{
		Message msg = new Message();
		msg.what = HANDLER_RANKING;
		msg.obj = new RankingInfo(nickname, score);
		handler.sendMessage(msg);
		BBLog.d("Ranking", "rankingRequest() : nickname = " + nickname + ", score = " + score);
	}
	
	/**
	 * ranking is null when the request was never sent for lack of network.
	 */
	public static void serverRanking(String ranking)
	{
		mGLView.rankingResult(mNetworkState, ranking);
		BBLog.d("Ranking", "serverRanking() : ranking = " + ranking);
	}
	
	/**
	 * 인앱결제 로깅
	 * @param idx
	 * @param pid
	 */
	public static void purchaseLogRequest(int idx, String pid)
	{
		// pid is only logged; the server log request carries the line number and idx.
		BBLog.d("InAppPurchase", mDeviceId + ", " + mLine1number + ", " + "Google" + ", " + pid);
		network_proc.act_ChargeLog(Main.bSocket, mLine1number, idx);
	}
	
	/**
	 * 종료
	 */
	public void terminate()
	{
		// Posts the teardown to the handler, so it happens on the main thread whichever thread
		// calls this.
		Message msg = new Message();
		msg.what = HANDLER_TERMINATE;
		msg.obj = null;
		handler.sendMessage(msg);
	}
	
	/**
	 * 메시지 박스 종료
	 */
	public void showMessageBoxTerminate()
	{
		// 다이얼로그 
		Resources res = getResources();
		// The texts are resolved here and posted; showDialogTerminate builds the dialog itself on
		// the main thread.
		String title = res.getString(Define.getResString_AppName());
		String message = res.getString(Define.getResString_AppTerminateMsgNormal());
		
		Message msg = new Message();
		msg.what = HANDLER_SHOW_DIALOG_TERMINATE;
		msg.obj = new DialogMessage(title, message);
		handler.sendMessage(msg);
	}
	
	private void showDialogTerminate(String title, String message)
	{
		Resources res = getResources();
		String btn_yes = res.getString(Define.getResString_BtnYes());
		String btn_no = res.getString(Define.getResString_BtnNo());
		
		// Yes runs the same teardown as HANDLER_TERMINATE, while No does nothing and the dialog
		// just closes.
		Dialog dialog = new AlertDialog.Builder(Main.this)
							.setTitle(title)
							.setMessage(message)
							.setIcon(Define.getResDrawable_Icon())
		 					.setPositiveButton(btn_yes, 
	    						new DialogInterface.OnClickListener() 
								{
		 							public void onClick(DialogInterface dialog, int whichButton) 
		 							{
		 								restoreScreenTimeout();
		 								onDestroyProcess();
		 								terminateProcess();
		 							}
	    						}
							)
	    					.setNegativeButton(btn_no, 
	    						new DialogInterface.OnClickListener() 
								{
	    							public void onClick(DialogInterface dialog, int whichButton) 
	    							{}
	    						}
							)
		 					.create();
		
		dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // The GL view sees every key first. Only keys it does not consume reach the default
	    // activity handling.
	    boolean ret = mGLView.onKeyDown(keyCode, event);
	    return ret ? true : super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Saved system screen-off timeout. It is -1 before the first resume, 0 when reading the
	 * setting failed, and otherwise the value that setScreenTimeoutOff replaced.
	 */
	private int mPrevTimeout = -1;

	public void restoreScreenTimeout() 
	{
		ContentResolver cr = getContentResolver();
		// A saved value of 0 marks a failed read, so the system setting is left untouched rather
		// than set to zero.
		if (mPrevTimeout != 0) 
		{
			Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT,
					mPrevTimeout);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void setScreenTimeoutOff() 
	{
		ContentResolver cr = getContentResolver();
		// Zero is the fallback kept when the setting is missing, and restoreScreenTimeout treats
		// it as nothing to restore.
		mPrevTimeout = 0;
		try 
		{
			mPrevTimeout = Settings.System.getInt(cr,
					Settings.System.SCREEN_OFF_TIMEOUT);
		} 
		catch (SettingNotFoundException e) 
		{
			e.printStackTrace();
		}
		// Writes -1 into the global system setting as well as keeping this window on;
		// restoreScreenTimeout later writes the saved value back.
		Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, -1);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	// 치트 프로그램 체크
	private static boolean isTerminateProcess = false;

    public void checkCheatProgram()
    {
		// 현재 종료 중인 프로세스에 실행 중인 치트 프로그램 체크 안함
		if (!isTerminateProcess)
		{
			Resources res = getResources();
			String szFormat = "";
			String szCheat = null;
			
			String szProcessing = checkCheatProgramProcessing();
			String szInstalled = checkCheatProgramInstalled();

			// A running cheat program takes precedence over one that is merely installed. Both
			// lookups run even when the first one finds something.
			if( szProcessing != null )
			{
				szFormat = res.getString(Define.getResString_AppTerminateMsgProcessing());
				szCheat = String.format(szFormat, szProcessing);
			}
			else if( szInstalled != null )
			{
				szFormat = res.getString(Define.getResString_AppTerminateMsgInstalled());
				szCheat = String.format(szFormat, szInstalled);
			}
			
			
	    	if( szCheat != null )
	    	{
	    		// Set before the dialog shows, so later resumes skip the check while the dialog is
	    		// up or the process is ending.
	    		isTerminateProcess = true;
	    		
	    		String title = res.getString(Define.getResString_AppName());
	    		String message = szCheat;
	    		String btn_ok = res.getString(Define.getResString_BtnOk());
	    		
	    		Dialog dialog = new AlertDialog.Builder(this)
									.setTitle(title)
									.setMessage(message)
									.setIcon(Define.getResDrawable_Icon())
									.setCancelable(false)							// 백키에 의한 취소 불가능
									.setOnKeyListener(new DialogInterface.OnKeyListener() 
									{
								        @Override
								        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
								        {
								            // Returning true consumes the first press of menu,
								            // search and back, so none of them can close the
								            // dialog. OK is the only way out, and it ends the
								            // process.
								            return (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) &&
								                event.getRepeatCount() == 0;
								        }
								    })
				 					.setPositiveButton(btn_ok, 
			    						new DialogInterface.OnClickListener() 
										{
				 							public void onClick(DialogInterface dialog, int whichButton) 
				 							{
				 		 						restoreScreenTimeout();
				 								onDestroyProcess();
				                                terminateProcess();
				 							}
			    						}
									)
			 						.create();

				dialog.show();
	    	}
		}
    }
    
    /**
     * Returns the first column of the first DefineCommon.CHEAT_PROGRAM_LIST entry whose second
     * column is a prefix of a running process name, or null if there is none. Process names
     * shorter than that prefix are skipped before substring is called, so substring never goes out
     * of range.
     */
    public String checkCheatProgramProcessing()
    {
    	String szAppName = null;
    	ActivityManager am = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
    	
    	List<ActivityManager.RunningAppProcessInfo> run_process = null;
    	run_process = am.getRunningAppProcesses();
    	for(RunningAppProcessInfo info : run_process)
    	{
    		if( info.processName != null )
    		{
            	for(int i=0; i<DefineCommon.CHEAT_PROGRAM_LIST.length; i++)
            	{
            		int len = DefineCommon.CHEAT_PROGRAM_LIST[i][1].length();
            		if( info.processName.length() < len ) continue;
            		String szApp = info.processName.substring(0, len);
            		if(szApp.equals(DefineCommon.CHEAT_PROGRAM_LIST[i][1]))
            		{
    			    	szAppName = DefineCommon.CHEAT_PROGRAM_LIST[i][0];
    			    	return szAppName;
            		}
            	}
    		}
    	}

	    return szAppName;
    }
    
    /**
     * Uses the same prefix match as the running-process check, but over installed packages.
     * GET_UNINSTALLED_PACKAGES also includes apps that were removed but kept their data.
     */
    public String checkCheatProgramInstalled()
    {
    	String szAppName = null;
    	
        PackageManager mPm = getPackageManager();
        List<ApplicationInfo> mInstalledPkgList = mPm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        for(ApplicationInfo info : mInstalledPkgList)
        {
        	if( info.processName != null )
        	{
		    	for(int i=0; i<DefineCommon.CHEAT_PROGRAM_LIST.length; i++)
		    	{
		    		int len = DefineCommon.CHEAT_PROGRAM_LIST[i][1].length();
		    		if( info.processName.length() < len ) continue;
		    		String szApp = info.processName.substring(0, len);
		    		if(szApp.equals(DefineCommon.CHEAT_PROGRAM_LIST[i][1]))
		    		{
				    	szAppName = DefineCommon.CHEAT_PROGRAM_LIST[i][0];
				    	return szAppName;
		    		}
		    	}
        	}
        }

	    return szAppName;
    }
    
    // 국가
    public static String getCurrentDisplayName()
    {
    	// These locale helpers read the default locale at each call rather than caching it. The
    	// two ISO methods return the full lists of two-letter country and language codes.
    	return Locale.getDefault().getDisplayName();
    }
    
    public static String getCurrentCountry()
    {
    	return Locale.getDefault().getCountry();
    }
    
    public static String getCurrentDisplayCountry()
    {
    	return Locale.getDefault().getDisplayCountry();
    }
    
    public static String[] getISOCountries()
    {
    	return Locale.getISOCountries();
    }
    
    // 언어
    public static String getCurrentLanguage()
    {
    	return Locale.getDefault().getLanguage();
    }
    
    public static String getCurrentDisplayLanguage()
    {
    	return Locale.getDefault().getDisplayLanguage();
    }
    
    public static String[] getISOLanguages()
    {
    	return Locale.getISOLanguages();
    }
    
 	/**
 	 * Returns null when the package is not found, because the exception is swallowed.
 	 */
 	public static String getDeviceVersionName(Context context)
 	{
 		String s = null;
 		try
 		{
 			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
 			s = pi.versionName;
 		}
 		catch (NameNotFoundException e)
 		{}

 		return s;
 	}
 	
 	public static String getVersionName()
 	{
 		return versionName;
 	}
 	
 	public void vibrate()
 	{
 		Message msg = new Message();
		msg.what = HANDLER_VIBRATE;
		msg.obj = null;
		handler.sendMessage(msg);
 	}
	
	/**
	 * Throws RuntimeException if the package cannot be found, which aborts onCreate. Otherwise it
	 * passes the APK's sourceDir to native code.
	 */
	protected void setApkName(String packageName)
	{
	    //if need to init, call the function to set apk paths
		PackageManager packageManager = getApplication().getPackageManager();
		ApplicationInfo applicationInfo;
		try
		{
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
		}

		String apkFilePath = applicationInfo.sourceDir; //returned the whole apk path, like /data/app/com.company.app.apk
		
		BBLog.w("apk path", apkFilePath);
		
		nativeSetApkPaths(apkFilePath);
	}
	private static native void nativeSetApkPaths(String apkFilePath);
	
	// Debug - 메모리 사용량 체크
	public static void checkMemory()
	{
 		Message msg = new Message();
		msg.what = HANDLER_MEMORY;
		msg.obj = null;
		handler.sendMessage(msg);
	}

    /**
     * Reads only the aggregate cpu line of /proc/stat, whose counters accumulate since boot, so
     * the percentage is busy time since boot and not current load. The line starts with "cpu" and
     * two spaces, so splitting on a single space leaves an empty token at index 1 and user time at
     * index 2. For example, user 300, nice 0, system 100 and idle 600 give 400*100/1000 = 40%.
     */
    public void getUsedCPU()
    {
		try {

			String[] cmd = { "/system/bin/sh", "-c", "cat /proc/stat" };
			Runtime operator = Runtime.getRuntime();
			Process process = operator.exec(cmd);

			BufferedReader bufir = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String temp = bufir.readLine();
			
			BBLog.d("getUsedCPU()", "temp = " + temp);

			final String split = "[ ]";
			String[] str_temp = temp.split(split);
			
			float use = Float.parseFloat(str_temp[2]);
			float nice = Float.parseFloat(str_temp[3]);
			float system = Float.parseFloat(str_temp[4]);
			float idle = Float.parseFloat(str_temp[5]);
			
			float total_use = ((use + nice + system) * 100F) / (use + nice + system + idle);

			BBLog.d("getUsedCPU()", "use : " + (int) use);
			BBLog.d("getUsedCPU()", "nice : " + (int) nice);
			BBLog.d("getUsedCPU()", "system : " + (int) system);
			BBLog.d("getUsedCPU()", "idle : " + (int) idle);
			BBLog.d("getUsedCPU()", "total use : " + (int) total_use + "%");
			

		} catch (IOException e) {

			BBLog.d("getUsedCPU()", "Error!!!");

		}

	}
    
    // Debug - 메모리 사용량 체크
    public void getUsedMemory()
    {
    	// 1048576 is 2^20 bytes per megabyte. maxMemory is the Java heap limit while the allocated
    	// figure is the native heap, and the int casts truncate, so 23.9 becomes 23.
    	double megaBytes = 1048576d;
    	double maxMemory = Runtime.getRuntime().maxMemory() / megaBytes;			// 애플리케이션이 사용할 수 있는 최대 메모리 양
    	double allocateMemory = Debug.getNativeHeapAllocatedSize() / megaBytes;

    	BBLog.d("getUsedMemory()", "최대 메모리 : " + maxMemory + "MB, 사용 메모리 : " + allocateMemory + "MB");

    	mGLView.setMemoryInfo((int)maxMemory, (int)allocateMemory);

    }

    public static void linkWeb(String rUrl)
	{
 		Message msg = new Message();
		msg.what = HANDLER_LINK_WEB;
		msg.obj = rUrl;
		handler.sendMessage(msg);
	}
    
    public void connectWebActivity(String rUrl) {

    	// Hands the URL to whichever activity handles ACTION_VIEW for it.
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rUrl));
    	if (intent != null) {
    		startActivity(intent);
    	}
	}
    
    /**
     * Created once in onCreate; every network_proc action in the handler sends through it.
     */
    private static BBSocket bSocket = null;

	// 간단 유틸성 함수들..
	public String getStringDeviceInfo ( String str, int max, boolean isFront, String strDefault )
	{
		// A null string always yields strDefault. With max at 0 or below, the string passes
		// unchanged even when empty. Otherwise an empty string yields strDefault, and a longer one
		// keeps its first max characters when isFront is true or its last max characters when it
		// is false. For "ABCDEFGHIJKL" with max 10, front keeps "ABCDEFGHIJ" and back keeps
		// "CDEFGHIJKL".
		if( str != null )
		{
			if( max > 0 )
			{
				int len = str.length(); 
				if( len <= 0 ) return strDefault;
				if( len > max )
				{
					if( isFront ) str = str.substring(0, max);
					else str = str.substring(len-max);
				}
				return str;
			}
			else
			{
				return str;
			}
		}
		
		return strDefault;
	}
	
	///////////////////////////////////////
	// PUSH KEY 등록
	public static void pushKeyRegist(String nickname)
	{
		Message msg = new Message();
		msg.what = HANDLER_PUSH_KEY_REGIST;
		msg.obj = nickname;
		handler.sendMessage(msg);
	}
	
	public static void serverPushKeyRegist(boolean ret)
	{
		mGLView.pushKeyRegistResult(mNetworkState, ret);
		BBLog.d("Push Key Regist", "serverPushKeyRegist() : ret = " + ret);
	}
	
	// GCM
    public static String greg_id = "";
    /**
     * These fields must be filled before gcmMsgCode is called, because the handler reads them
     * directly.
     */
    public static int gimsg_code = 0;
    public static String gszmsg = "";
	public static void gcmRegId()
	{
		// obtainMessage takes a Message from the pool. No payload is attached, because the handler
		// reads greg_id directly.
		Message msg = handler.obtainMessage(HANDLER_GCM_REG_ID);
		handler.sendMessage(msg);
	}
	
	public static void gcmMsgCode()
	{
		Message msg = handler.obtainMessage(HANDLER_GCM_MSG_CODE);
		handler.sendMessage(msg);
	}
	
	public static String getDate()
	{
        // Calendar months are zero-based, and neither month nor day is zero-padded, so the fifth
        // day of the third month ends in "-3-5" after the year.
        GregorianCalendar gcal = new GregorianCalendar();
        int year = gcal.get(Calendar.YEAR);
        int month = gcal.get(Calendar.MONTH) + 1;   // 0부터 시작이라서 1을 더해줌
        int day = gcal.get(Calendar.DATE);
        
        String date = year + "-" + month + "-" + day;
        return date;
	}

	///////////////////////////////////////
	// 과금(소셜 앱)
	public static void freeCharge(String app_id, String market_id)
	{
		Message msg = new Message();
		msg.what = HANDLER_FREE_CHARGE;
		msg.obj = new FreeChargeInfo(app_id, market_id);
		handler.sendMessage(msg);
	}
	
	public static void serverFreeCharge(String result)
	{
		mGLView.freeChargeResult(mNetworkState, result);
		BBLog.d("FreeCharge", "serverFreeCharge() : result = " + result);
	}

	///////////////////////////////////////
	// 과금(소셜 앱) 보상
	public static void freeChargeReward(String list)
	{
		// list holds the comma-separated package names that the reward case checks against
		// installed applications.
		Message msg = new Message();
		msg.what = HANDLER_FREE_CHARGE_REWARD;
		msg.obj = list;
		handler.sendMessage(msg);
	}
	
    ///////////////////////////////////////
	// gameclubmini - 초기
    private static boolean bGameclubminiInit = false;
    /**
     * Read by gameclubminiResultLoginComplete to tell the view whether the login came from the
     * automatic path taken on first init.
     */
    private static boolean bGameclubminiAutoLogin = false;
	public static void gameclubminiInit()
	{
		Message msg = new Message();
		msg.what = HANDLER_GAMECLUBMINI_INIT;
		msg.obj = null;
		handler.sendMessage(msg);
	}
	
	public static void gameclubminiShowDialog()
	{
		Message msg = new Message();
		msg.what = HANDLER_GAMECLUBMINI_SHOW_DIALOG;
		msg.obj = null;
		handler.sendMessage(msg);
	}
	
	/**
	 * Login is reported only when the SDK holds both a non-empty user ID and a non-empty uuid.
	 */
	public static void gameclubminiResultDismissDialog()
	{
		String id = Platform.getUserID();
    	String uuid = Platform.getUUID();
    	boolean login = false;
    	if (id != null && !id.isEmpty() &&
		    uuid != null && !uuid.isEmpty())
    	{
    		login = true;
    	}
		BBLog.d("Gameclubmini", "gameclubminiResultDismissDialog() : id = " + id + ", uuid = " + uuid + ", login = " + login);
		mGLView.gameclubminiResultDismissDialog(mNetworkState, login);
	}
	
	public static void gameclubminiResultLoginComplete(String id, String uuid)
	{
		BBLog.d("Gameclubmini", "gameclubminiResultDismissDialog() : id = " + id + ", uuid = " + uuid + ", auto = " + bGameclubminiAutoLogin);
		
		// 로그인에 key server 를 사용하므로 교체
		mKeyServer = uuid;
		mGLView.gameclubminiResultLoginComplete(mNetworkState, id, uuid, bGameclubminiAutoLogin);
	}
	
	public static void gameclubminiResultLogoutComplete()
	{
		BBLog.d("Gameclubmini", "gameclubminiResultLogoutComplete()");
		mGLView.gameclubminiResultLogoutComplete(mNetworkState);
	}
    
    /**
     * Lists the .ttf file names under /system/fonts without the suffix, so "Sample.ttf" becomes
     * "Sample". Other files are skipped.
     */
    private List<String> readAllFonts1()
    {
    	List<String> fontNames = new ArrayList<String>();
    	File temp = new File("/system/fonts/");
    	String fontSuffix = ".ttf";

    	BBLog.d(TAG, "사용 가능 폰트 1 - begin");
    	
    	for(File font : temp.listFiles())
    	{
    		String fontName = font.getName();
    		if (fontName.endsWith(fontSuffix))
    		{
    			// lastIndexOf removes only the final suffix, so "a.ttf.ttf" keeps "a.ttf".
    			fontNames.add(fontName.subSequence(0, fontName.lastIndexOf(fontSuffix)).toString());
    			BBLog.d(TAG, fontName);
    		}
    	}
    	
    	BBLog.d(TAG, "사용 가능 폰트 1 - end");
    	
    	return fontNames;
    }
    
    /**
     * Gives the same result as readAllFonts1, but the filter drops non-.ttf names before the loop,
     * so every file it sees needs trimming.
     */
    private List<String> readAllFonts2()
    {
    	List<String> fontNames = new ArrayList<String>();
    	File temp = new File("/system/fonts/");

    	BBLog.d(TAG, "사용 가능 폰트 2 - begin");
    	
        FilenameFilter myFileNameFilter = new FilenameFilter() {

            @Override
            public boolean accept(File f, String name)
            {
                return name.endsWith(".ttf");
            }

        };
    	
    	for(File font : temp.listFiles(myFileNameFilter))
    	{
    		String fontName = font.getName();
    		fontNames.add(fontName.subSequence(0, fontName.lastIndexOf(".ttf")).toString());
			BBLog.d(TAG, fontName);
    	}
    	
    	BBLog.d(TAG, "사용 가능 폰트 2 - end");
    	
    	return fontNames;
    }

}
