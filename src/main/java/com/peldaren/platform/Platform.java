/*
 * Boots the platform layer for a host activity and drives its startup sequence. init measures
 * screen density, adds a login message view and a hidden banner over the activity, builds the
 * promotion and notice dialogs, then posts message 100 so the handler sends an init request. The
 * init reply stores the notice URL and cheat process list, aborts through message 103 if a listed
 * process is running, and otherwise shows the promotion, then the notice, chained through their
 * dismiss listeners, before auto-login. Auto-login tries stored member credentials, then a stored
 * guest ID, and otherwise falls back to the guest login dialog; success sets PlatformData's login
 * state and calls pListener.
 */
package com.peldaren.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.peldaren.network.NData;
import com.peldaren.network.Network;
import com.peldaren.network.NetworkListener;
import com.peldaren.platform.PlatformData.LoginState;
import com.peldaren.platform.commonView.Banner;
import com.peldaren.utils.PData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from its constructor, all state and behavior are static and shared by every caller.
 */
public class Platform extends FrameLayout {

	static PPromotionDialog proDialog;
	static PNotiDialog notiDialog;
	
	/**
	 * Both must be set by the host before init; every dialog, PData read and system service lookup
	 * goes through pContext, and init reads the window manager from pActivity.
	 */
	public static Activity pActivity;
	public static Context pContext;
	public static String TAG = ""; // 패키지명을 지정
	public static String dpi = ""; // dpi 지정
	/**
	 * Sent with every init and banner request.
	 */
	static String GAME_CODE = "3";
	public static String version = "ver 1.0.5 121123";
	/**
	 * Set by init: 2 for densities above 240 dpi, else 1; the handler picks the init buffer's
	 * second argument from it.
	 */
	public static int revision;
	/**
	 * Called on successful auto-login without a null check, so it must be set through setListener
	 * before the init reply arrives.
	 */
	public static PlatformListener pListener;
	
	/**
	 * isNoti and isPromotion track which startup dialogs are still pending; the dismiss listeners
	 * clear them and move on to login only when both are false.
	 */
	static boolean isNoti = false;
	static boolean isPromotion = false;
	static boolean isCheat = false;
	
	static Banner banner;
	static String notiUrl;				// 공지사항 URL
	/**
	 * Process names from the last init reply, compared exactly against running process names.
	 */
	static String[] cheatList;
	static PLoginCompleteMessage loginMessage;
	/**
	 * Shared loading dialog: created in an OnConnectStart and dismissed by whichever branch ends
	 * that request.
	 */
	static ProgressDialog pDialog;
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class, so messages
	 * 100 and 103 run on that thread.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 100 starts the init request; 103 shows the cheat warning and kills the process when
			// it is dismissed.
			if (msg.what == 100) {
				Network network = new Network();
				network.setListener(nListener);
				if (revision == 2) {
					network.setBuffer(NData.makeInitBuffer(GAME_CODE, "1280"));
				} else {/* hdpi */
					network.setBuffer(NData.makeInitBuffer(GAME_CODE, "800"));
				}
				network.execute(new String[] { NData.urlTable.get(NData.ACTION_INIT) });
			} else if(msg.what == 103){
				PAlertDialog pDialog = new PAlertDialog(pContext);
				pDialog.show("루팅, 게임 치트, 게임 조작을 하시는 경우 \n게임이 정상적으로 작동하지 않거나,\n데이터가 초기화될 수 있으니 유의해 주세요.", null);
				pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						// Ending the app's own process on dismiss means this warning is the last
						// thing shown and pListener is never called on this path.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			}
		}
	};

	static NetworkListener nListener = new NetworkListener() {

		@Override
		public void OnConnectStart() {
			// Assigns the shared pDialog that each branch of OnConnectFinish below dismisses.
			pDialog = ProgressDialog.show(pContext, "", "로딩중..", false);
		}

		@Override
		public void OnConnectFinish(String result) {
			try {
				JSONObject jObject = new JSONObject(result);
				// Any other result leaves every flag unchanged and is alerted.
				if (jObject.getInt("result") == 1) {
					notiUrl = jObject.getString("notification");
					
					// Sized from the reply; an empty cheatList skips the process scan entirely.
					cheatList = new String[jObject.getJSONArray("cheatList").length()];
					for (int i = 0; i < jObject.getJSONArray("cheatList").length(); i++) {
						cheatList[i] = jObject.getJSONArray("cheatList").get(i).toString();
					}
					
					// 실행 중인 프로세스 중 치트 목록에 있는 것이 있으면 경고 후 종료
					ActivityManager activityApp = (ActivityManager) pContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
					// Every listed name is compared against every running process; the first exact
					// match dismisses loading, posts 103 and returns before any flag or dialog is
					// touched.
					List<RunningAppProcessInfo> list = activityApp.getRunningAppProcesses();	
					for(int j = 0 ; j < cheatList.length ; j ++){
						for(int i = 0 ; i < list.size() ; i ++){
							if(list.get(i).processName.equals(cheatList[j])){
								pDialog.dismiss();
								handler.sendEmptyMessage(103);
								return;
							}
						}
					}
					// A non-empty notification string marks a notice as pending.
					if(!jObject.getString("notification").equals("")){
						isNoti = true;
					} else{
						isNoti = false;
					}
					if(!jObject.getString("promotion").equals("")){
						isPromotion = true;
					} else{
						isPromotion = false;
					}
					
					// A promotion is shown first whenever present; its dismiss listener then shows
					// the notice if isNoti is still set, giving the order promotion, notice,
					// login.
					if ( isPromotion && isNoti ) {
						pDialog.dismiss();
						proDialog.show(jObject.getJSONObject("promotion").getString("image"));
					}else if ( isPromotion && !isNoti ) {
						pDialog.dismiss();
						proDialog.show(jObject.getJSONObject("promotion").getString("image"));
					} else if ( isNoti ){
						pDialog.dismiss();
						notiDialog.show(notiUrl);
					} else{
						// Member login needs both a stored user ID and UUID; the stored password
						// is sent as read, without a check of its own.
						if (!new PData(pContext).readUserID().equals("")
								&& !new PData(pContext).readUUID().equals("")) {
							Network n = new Network();
							n.setBuffer(NData.makeLoginURL(new PData(pContext).readUserID(), 
															new PData(pContext).readPassword(),  
															new PData(pContext).readUUID()));
							n.setListener(new NetworkListener() {

								@Override
								public void OnConnectStart() {
								}

								@Override
								public void OnConnectFinish(String result) {
									pDialog.dismiss();
									try {
										JSONObject jObject = new JSONObject(result);
										if (jObject.getInt("result") == 1) {
											// The state is set before loginMessage and pListener
											// run, so getUserID and getUUID already report member
											// values inside OnLoginComplete.
											PlatformData.setLoginState(LoginState.STATE_NORMAL);
											loginMessage.show(new PData(pContext).readUserID());
											pListener.OnLoginComplete(new PData(pContext).readUserID(), new PData(pContext).readUUID());
										} else {
											new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
									}
								}
							});
							n.execute(new String[] { NData.urlTable.get(NData.ACTION_LOGIN) });
						}else if (!new PData(pContext).readGuestID().equals("") && !new PData(pContext).readUUID().equals("")) {
							Network n = new Network();
							n.setBuffer(NData.makeGuestLoginURL(new PData(pContext).readGuestID(),  new PData(pContext).readUUID()));
							n.setListener(new NetworkListener() {

								@Override
								public void OnConnectStart() {
								}

								@Override
								public void OnConnectFinish(String result) {
									pDialog.dismiss();
									try {
										JSONObject jObject = new JSONObject(result);
										if (jObject.getInt("result") == 1) {
											PlatformData.setLoginState(LoginState.STATE_GUEST);
											loginMessage.show("Guest" + new PData(pContext).readGuestID());
											pListener.OnLoginComplete("Guest" + new PData(pContext).readGuestID(), new PData(pContext).readUUID());
										} else {
											new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);

										}
									} catch (JSONException e) {
										e.printStackTrace();
										new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
									}
								}
							});
							n.execute(new String[] { NData.urlTable.get(NData.ACTION_GUEST_LOGIN) });
						}else{
							// No stored identity: close loading and let the user choose through
							// the guest login dialog.
							pDialog.dismiss();
							new PGuestLoginDialog(pContext).show();
						}
					}
				} else {
					pDialog.dismiss();
					new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				pDialog.dismiss();
				new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
			}
		}

	};

	public Platform(Context context) {
		super(context);
	}
	
	/**
	 * Must run after pActivity and pContext are set, since it reads metrics and the package name
	 * and adds views at once; the network request itself is deferred to the handler by posting
	 * 100.
	 */
	public static void init(){
		DisplayMetrics metrics = new DisplayMetrics();
		pActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Strictly above 240: a 240 dpi screen gets revision 1, a 320 dpi screen revision 2.
		if (metrics.densityDpi > 240) { // xdpi
			revision = 2;
			dpi = "xdpi/";
		} else { // hdpi
			revision = 1;
			dpi = "hdpi/";
		}
		TAG = pContext.getPackageName();
		
		loginMessage = new PLoginCompleteMessage(pContext);
		// Both overlays fill the activity's content area; the banner stays GONE until showBanner.
		pActivity.addContentView(loginMessage, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		loginMessage.bringToFront();
		
		banner = new Banner(pContext);
		pActivity.addContentView(banner, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		banner.setVisibility(View.GONE);

		notiDialog = new PNotiDialog(pContext);
		// These listeners chain promotion, notice and login, so they must be attached before the
		// init reply can show either dialog.
		notiDialog.setOnDismissListener(notiDialogDismissListener);
		
		proDialog = new PPromotionDialog(pContext);
		proDialog.setOnDismissListener(proDialogDismissListener);
		
		handler.sendEmptyMessage(100);
	}
	
	public static void showServerList(String serverList){
		PServerList dialog = new PServerList(pContext);
		dialog.show(serverList);
	}

	public static void setListener(PlatformListener listener) {
		pListener = listener;
	}

	/**
	 * Decides from stored IDs alone, without a network request: user ID first, then guest ID, else
	 * the guest login dialog; unlike auto-login, the stored UUID is not checked.
	 */
	public static void showDialog() {
			
		if (!new PData(pContext).readUserID().equals("")) {
			PlatformData.setLoginState(LoginState.STATE_NORMAL);
			PLoginCompleteDialog dialog = new PLoginCompleteDialog(pContext);
			dialog.show(new PData(pContext).readUserID());
		} else if (!new PData(pContext).readGuestID().equals("")) { // 게스트인경우
			PlatformData.setLoginState(LoginState.STATE_GUEST);
			PLoginCompleteDialog dialog = new PLoginCompleteDialog(pContext);
			dialog.show("Guest" + new PData(pContext).readGuestID());
		}else{
			new PGuestLoginDialog(pContext).show();
		}
	}
	
	/**
	 * For guests it returns "Guest" plus the stored guest ID, or the empty ID itself when none is
	 * stored; Facebook and all other states, including a null state before any login, prefer the
	 * stored ID and fall back to PlatformData.getID().
	 */
	public static String getUserID(){
		String userID = new PData(pContext).readUserID();
		String fuserID = new PData(pContext).readFacebookID();
		String guestID = new PData(pContext).readGuestID();
		
		if(PlatformData.getLoginState() == LoginState.STATE_GUEST){
			if(guestID.equals("")){
				return guestID;
			}else{
				return "Guest" + guestID;
			}
		}else if(PlatformData.getLoginState() == LoginState.STATE_FACEBOOK){
			if(fuserID.equals("")){
				return PlatformData.getID();
			}else{
				return fuserID;
			}
		}else{
			if(userID.equals("")){
				return PlatformData.getID();
			}else{
				return userID;
			}
		}
	}
	
	/**
	 * Guests always get the stored UUID, even when empty; other states fall back to PlatformData's
	 * UUID when none is stored.
	 */
	public static String getUUID(){
		if(PlatformData.getLoginState() == LoginState.STATE_GUEST){
			return new PData(pContext).readUUID();
		}else{
			if(new PData(pContext).readUUID().equals("")){
				return PlatformData.getUUID();
			}else{
				return new PData(pContext).readUUID();
			}
		}
	}
	
	/**
	 * Shows the banner, starts a banner request with the banner as its listener, and slides it
	 * open toward target Y 0; banner must already exist from init.
	 */
	public static void showBanner(){
		banner.bringToFront();
		banner.setVisibility(VISIBLE);
		banner.init();
		Network network = new Network();
		network.setListener(banner);
		network.setBuffer(NData.makeBannerUrl(GAME_CODE));
		network.execute(NData.urlTable.get(NData.ACTION_BANNER));
		banner.slideTargetY = 0;
		banner.bMenuOpen = true;
		banner.slideHandler();
	}
	
	public static void hideBanner(){
		// The null check lets this run before init with no effect.
		if(banner != null){
			banner.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs when the promotion closes: clears isPromotion, then shows a pending notice or, if none,
	 * repeats the init reply's stored-credential login.
	 */
	static DialogInterface.OnDismissListener proDialogDismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface arg0) {
			isPromotion = false;
			
			if(isNoti){
				notiDialog.show(notiUrl);
			}else if(!isNoti && !isPromotion){
				if (!new PData(pContext).readUserID().equals("")&& !new PData(pContext).readUUID().equals("")) {
					Network n = new Network();
					n.setBuffer(NData.makeLoginURL(new PData(pContext).readUserID(), 
													new PData(pContext).readPassword(), 
													new PData(pContext).readUUID()));
					n.setListener(new NetworkListener() {

						@Override
						public void OnConnectStart() {
							// pDialog was dismissed before the promotion showed, so each login
							// request from here opens its own loading dialog.
							pDialog = ProgressDialog.show(pContext, "", "로딩중..", false);
						}

						@Override
						public void OnConnectFinish(String result) {
							pDialog.dismiss();
							try {
								JSONObject jObject = new JSONObject(result);
								if (jObject.getInt("result") == 1) {
									PlatformData.setLoginState(LoginState.STATE_NORMAL);
									loginMessage.show(new PData(pContext).readUserID());
									pListener.OnLoginComplete(new PData(pContext).readUserID(), new PData(pContext).readUUID());
								} else {
									new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
							}
						}
					});
					n.execute(new String[] { NData.urlTable.get(NData.ACTION_LOGIN) });
				}else if (!new PData(pContext).readGuestID().equals("") && !new PData(pContext).readUUID().equals("")) {
					Network n = new Network();
					n.setBuffer(NData.makeGuestLoginURL(new PData(pContext).readGuestID(),  new PData(pContext).readUUID()));
					n.setListener(new NetworkListener() {

						@Override
						public void OnConnectStart() {
							pDialog = ProgressDialog.show(pContext, "", "로딩중..", false);
						}

						@Override
						public void OnConnectFinish(String result) {
							pDialog.dismiss();
							try {
								JSONObject jObject = new JSONObject(result);
								if (jObject.getInt("result") == 1) {
									PlatformData.setLoginState(LoginState.STATE_GUEST);
									loginMessage.show("Guest" + new PData(pContext).readGuestID());
									pListener.OnLoginComplete("Guest" + new PData(pContext).readGuestID(), new PData(pContext).readUUID());
								} else {
									new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
							}
						}
					});
					n.execute(new String[] { NData.urlTable.get(NData.ACTION_GUEST_LOGIN) });
				}else{
					new PGuestLoginDialog(pContext).show();
				}
			}
		}
	};
	
	/**
	 * A notice shows only once no promotion is pending, so closing it clears isNoti and starts the
	 * same login fallback order.
	 */
	static DialogInterface.OnDismissListener notiDialogDismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface arg0) {
			isNoti = false;
			
			if(!isNoti && !isPromotion){
				if (!new PData(pContext).readUserID().equals("")&& !new PData(pContext).readUUID().equals("")) {
					Network n = new Network();
					n.setBuffer(NData.makeLoginURL(new PData(pContext).readUserID(), 
													new PData(pContext).readPassword(), 
													new PData(pContext).readUUID()));
					n.setListener(new NetworkListener() {

						@Override
						public void OnConnectStart() {
							pDialog = ProgressDialog.show(pContext, "", "로딩중..", false);
						}

						@Override
						public void OnConnectFinish(String result) {
							pDialog.dismiss();
							try {
								JSONObject jObject = new JSONObject(result);
								if (jObject.getInt("result") == 1) {
									PlatformData.setLoginState(LoginState.STATE_NORMAL);
									loginMessage.show(new PData(pContext).readUserID());
									pListener.OnLoginComplete(new PData(pContext).readUserID(), new PData(pContext).readUUID());
								} else {
									new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
							}
						}
					});
					n.execute(new String[] { NData.urlTable.get(NData.ACTION_LOGIN) });
				}else if (!new PData(pContext).readGuestID().equals("") && !new PData(pContext).readUUID().equals("")) {
					Network n = new Network();
					n.setBuffer(NData.makeGuestLoginURL(new PData(pContext).readGuestID(),  new PData(pContext).readUUID()));
					n.setListener(new NetworkListener() {

						@Override
						public void OnConnectStart() {
							pDialog = ProgressDialog.show(pContext, "", "로딩중..", false);
						}

						@Override
						public void OnConnectFinish(String result) {
							pDialog.dismiss();
							try {
								JSONObject jObject = new JSONObject(result);
								if (jObject.getInt("result") == 1) {
									PlatformData.setLoginState(LoginState.STATE_GUEST);
									loginMessage.show("Guest" + new PData(pContext).readGuestID());
									pListener.OnLoginComplete("Guest" + new PData(pContext).readGuestID(), new PData(pContext).readUUID());
								} else {
									new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								new PAlertDialog(pContext).show("에러가 발생하였습니다.",null);
							}
						}
					});
					n.execute(new String[] { NData.urlTable.get(NData.ACTION_GUEST_LOGIN) });
				}else{
					new PGuestLoginDialog(pContext).show();
				}
			}
		}
	};
}
