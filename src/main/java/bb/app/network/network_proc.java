/*
 * Builds request packets for a game server, sends them over a BBSocket, and decodes the server's
 * replies into calls on Main. Each act_ method sets act_id on the socket's shared
 * com_client_header, sometimes sets the header's client id, copies strings into the packet's byte
 * fields with Tools.setStringtoByteArr, and then sends header and packet together. Replies come in
 * through connect, which routes a reply id to its private rcv_ method. Each reply id is its
 * request's act_id plus one (21→22, 19→20, 27→28, 17→18, 15→16, 3→4, 23→24, 25→26). Because the
 * header is stored on the socket, a sender that does not call setHeaderClientId sends whatever
 * client id an earlier call left there.
 */
package bb.app.network;

import bb.com.network.BBSocket;
import bb.com.network.Tools;
import com.draleren.game.BBLog;

import com.draleren.game.Main;

import java.nio.ByteBuffer;

public class network_proc {
	/**
	 * Dispatches a received packet to its handler by packet id.
	 * @return true if the packet id was handled
	 */
	public static boolean connect(Object classHeaderObject, ByteBuffer bp,int packetId) {
		// Starts false, so an id outside the eight cases runs no handler and connect returns
		// false.
		boolean handled = false;
		
		switch(packetId) {
		case 22:			
			rcv_CheckexistID(classHeaderObject, bp);
			handled = true;
			break;
		case 20:
			rcv_MakeID(classHeaderObject, bp);
			handled = true;
			break;
		case 28:
			rcv_MakeIDAndPushkey(classHeaderObject, bp);
			handled = true;
			break;
		case 18:
			rcv_GetBerry(classHeaderObject, bp);
			handled = true;
			break;
		case 16:
			rcv_Ranking(classHeaderObject, bp);
			handled = true;
			break;
		case 4:
			rcv_ChargeLog(classHeaderObject, bp);
			handled = true;
			break;
		case 24:
			rcv_PushKeyRegist(classHeaderObject, bp);
			handled = true;
			break;
		case 26:
			rcv_FreeCharge(classHeaderObject, bp);
			handled = true;
			break;
		default:
			break;
		}
		
		return handled;
	}	
		
	/**
	 * Sends only the key. The client id is not set here, so the header carries the id from any
	 * earlier setHeaderClientId call on this socket.
	 */
	public static void act_CheckexistID(BBSocket sck, String keyValue) {		
		
		BBLog.d("SCK", "snd CLIENT_CHECKEXISTID");

		// The server's reply to this request is id 22, which connect sends to rcv_CheckexistID.
		sck.com_client_header.act_id = 21;
		
		bb.app.network.typedef.PCK_CheckExistID_Client stCheckID = new bb.app.network.typedef.PCK_CheckExistID_Client();
		Tools.setStringtoByteArr(stCheckID.key, keyValue);

		sck.send(sck.com_client_header, stCheckID);			
	}	
	/**
	 * Turns the zero-padded userID field into a nickname and reports it, with rtn 0 as success, to
	 * Main.serverRegister.
	 */
	private static void rcv_CheckexistID(Object classHeaderObject, ByteBuffer bp) {
		BBLog.d("SCK", "rcv SERVER_CHECKEXISTID");

	        bb.app.network.typedef.PCK_CheckExistID_Server rcvData = new bb.app.network.typedef.PCK_CheckExistID_Server();
		        rcvData = Tools.packetToClass (rcvData, bp);
		        
		        // nickname length: bytes up to the first zero, or the whole field
		        int i = 0;
		        // cnt defaults to the full field length, so a field with no zero byte uses every
		        // byte. For bytes 'a','b',0,'x' the loop stops at index 2, giving cnt=2 and nick
		        // "ab".
		        int cnt = rcvData.userID.length;
		        for(i=0;i<rcvData.userID.length;i++){
		        	if(rcvData.userID[i]==0){
		        		cnt = i;
		        		break;
		        	}
		        }
		        
		        // Uses the platform default charset to decode the bytes.
		        String nick = new String(rcvData.userID,0,cnt);
		        
		        // Only rtn equal to 0 counts as success. Every other value, negative ones
		        // included, is reported as false.
		        boolean ret = rcvData.rtn==0;
		        Main.serverRegister(nick, ret);
		        
		        BBLog.d("Register","rcvData.rtn = "+rcvData.rtn);
		        BBLog.d("Register","rcvData.userID = "+rcvData.userID);
		        BBLog.d("Register","nick = "+nick);
	}
	
	
	/**
	 * strID is not written into the packet body. It goes into the shared header through
	 * setHeaderClientId, which runs before send so that this packet carries it.
	 */
	public static void act_MakeID(BBSocket sck, String keyValue, String strID, String strUDID, String strNumber, String strModel) {
		BBLog.d("SCK", "snd CLIENT_MAKEID");

		sck.com_client_header.act_id = 19;
		
		
		bb.app.network.typedef.PCK_MakeID_Client stMakeID = new bb.app.network.typedef.PCK_MakeID_Client();
		Tools.setStringtoByteArr(stMakeID.key, keyValue);
		Tools.setStringtoByteArr(stMakeID.udid, strUDID);
		Tools.setStringtoByteArr(stMakeID.number, strNumber);
		Tools.setStringtoByteArr(stMakeID.model, strModel);

		sck.setHeaderClientId(strID);
		sck.send(sck.com_client_header, stMakeID);				
	}	
	/**
	 * Uses the same nickname trimming and the same Main.serverRegister callback as
	 * rcv_CheckexistID, so Main gets identical arguments from all three registration replies.
	 */
	private static void rcv_MakeID(Object classHeaderObject, ByteBuffer bp) {
		BBLog.d("SCK", "rcv SERVER_MAKEID");

	        bb.app.network.typedef.PCK_MakeID_Server rcvData = new bb.app.network.typedef.PCK_MakeID_Server();
		        rcvData = Tools.packetToClass (rcvData, bp);

		        int i = 0;
		        int cnt = rcvData.userID.length;
		        for(i=0;i<rcvData.userID.length;i++){
		        	if(rcvData.userID[i]==0){
		        		cnt = i;
		        		break;
		        	}
		        }
		        
		        String nick = new String(rcvData.userID,0,cnt);
		        
		        boolean ret = rcvData.rtn==0;
		        Main.serverRegister(nick, ret);
		        
		        BBLog.d("Register","rcvData.rtn = "+rcvData.rtn);
		        BBLog.d("Register","rcvData.userID = "+rcvData.userID);
		        BBLog.d("Register","nick = "+nick);
	}	
	/**
	 * Works like act_MakeID but adds a push key in the same packet, with keyType fixed at 1.
	 */
	public static void act_MakeIDAndPushkey(BBSocket sck, String keyValue, String strID, String strUDID, String strNumber, String strModel, String pushKeyValue) {		
		
		BBLog.d("SCK", "snd CLIENT_MAKE_ID_PUSHKEY");

		sck.com_client_header.act_id = 27;
		
		
		bb.app.network.typedef.PCK_MakeIDAndPushkey_Client stMakeIDAndPushkey = new bb.app.network.typedef.PCK_MakeIDAndPushkey_Client();
		Tools.setStringtoByteArr(stMakeIDAndPushkey.key, keyValue);
		Tools.setStringtoByteArr(stMakeIDAndPushkey.udid, strUDID);
		Tools.setStringtoByteArr(stMakeIDAndPushkey.number, strNumber);
		Tools.setStringtoByteArr(stMakeIDAndPushkey.model, strModel);	
		// Uses the same keyType value as act_PushKeyRegist.
		stMakeIDAndPushkey.keyType = 1;
		// 푸쉬키 등록 
		Tools.setStringtoByteArr(stMakeIDAndPushkey.push_key, pushKeyValue);

		sck.setHeaderClientId(strID);
		sck.send(sck.com_client_header, stMakeIDAndPushkey);			
	}	
	private static void rcv_MakeIDAndPushkey(Object classHeaderObject, ByteBuffer bp) {
		BBLog.d("SCK", "rcv SERVER_MAKE_ID_PUSHKEY");

	        bb.app.network.typedef.PCK_MakeIDAndPushkey_Server rcvData = new bb.app.network.typedef.PCK_MakeIDAndPushkey_Server();
		        rcvData = Tools.packetToClass (rcvData, bp);
		        
		        int i = 0;
		        int cnt = rcvData.userID.length;
		        for(i=0;i<rcvData.userID.length;i++){
		        	if(rcvData.userID[i]==0){
		        		cnt = i;
		        		break;
		        	}
		        }
		        
		        String nick = new String(rcvData.userID,0,cnt);
		        
		        boolean ret = rcvData.rtn==0;
		        Main.serverRegister(nick, ret);
		        
		        BBLog.d("Register","rcvData.rtn = "+rcvData.rtn);
		        BBLog.d("Register","rcvData.userID = "+rcvData.userID);
		        BBLog.d("Register","nick = "+nick);
	}

	/**
	 * fMode sets actmode: true gives 1 and false gives 0. The server's reply echoes an actmode
	 * that rcv_GetBerry checks.
	 */
	public static void act_GetBerry(BBSocket sck,String keyValue, String strID, boolean fMode) {	
		BBLog.d("SCK", "snd CLIENT_GETBERRY");

		sck.com_client_header.act_id = 17;
		
		sck.setHeaderClientId(strID);
		
		bb.app.network.typedef.PCK_GetBerry_Client stGetBerry = new bb.app.network.typedef.PCK_GetBerry_Client();
		Tools.setStringtoByteArr(stGetBerry.key, keyValue);
		if(fMode)
			stGetBerry.actmode = 1;
		else
			stGetBerry.actmode = 0;
		sck.send(sck.com_client_header, stGetBerry);			
	}
	private static void rcv_GetBerry(Object classHeaderObject, ByteBuffer bp) {
		BBLog.d("SCK", "rcv SERVER_GETBERRY");

		bb.app.network.typedef.PCK_GetBerry_Server rcvData = new bb.app.network.typedef.PCK_GetBerry_Server();
	            rcvData = Tools.packetToClass (rcvData, bp);
          	    
          		// Both actmode branches pass berry when rtn is 0 and pass 0 otherwise. A rejected
          		// reply therefore reaches Main.serverMail as a berry count of 0.
          		if(rcvData.actmode==0){
          			if(rcvData.rtn==0)
          				Main.serverMail(rcvData.berry);
          			else
          				Main.serverMail(0);
          		}else{
          			if(rcvData.rtn==0)
          				Main.serverMail(rcvData.berry);
          			else
          				Main.serverMail(0);
          		}
	}	

	/**
	 * Sends no key, only the client id in the header and an index.
	 */
	public static void act_ChargeLog(BBSocket sck,String strID, int index) {	
		BBLog.d("SCK", "snd CLIENT_CHARGELOG");

		sck.com_client_header.act_id = 3;
		
		sck.setHeaderClientId(strID);
		
		bb.app.network.typedef.PCK_ChargeLog_Client stChargeLog = new bb.app.network.typedef.PCK_ChargeLog_Client();
		
		// The cast keeps only the low 16 bits. For example, 40000 becomes -25536, and values from
		// -32768 to 32767 pass unchanged.
		stChargeLog.idx =  (short) index; 

		sck.send(sck.com_client_header, stChargeLog);				
	}
	
	private static void rcv_ChargeLog(Object classHeaderObject, ByteBuffer bp) {
		BBLog.d("SCK", "rcv SERVER_CHARGELOG");
		
		bb.app.network.typedef.PCK_ChargeLog_Server rcvData = new bb.app.network.typedef.PCK_ChargeLog_Server();
		rcvData = Tools.packetToClass (rcvData, bp);
	}	
	
	/**
	 * strScore is sent as text in a fixed byte field rather than as a number.
	 */
	public static void act_Ranking(BBSocket sck, String strID, String strScore) {		
		BBLog.d("SCK", "snd CLIENT_RANKING");

		sck.com_client_header.act_id = 15;
		
		sck.setHeaderClientId(strID);
		
		bb.app.network.typedef.PCK_Ranking_Client stRank = new bb.app.network.typedef.PCK_Ranking_Client();
		Tools.setStringtoByteArr(stRank.score, strScore);	
		
		stRank.startRank = 1; //순위보기의 시작 위치
		stRank.limitRank = 30; //top 랭킹 Max
		stRank.limitUpDownRank = 3; //up/down rank 최대 size구한다.
		
		sck.send(sck.com_client_header, stRank);				
	}	
	/**
	 * The output has the form top lines, then ":\n", then up lines, then down lines, then a final
	 * ":". For top ["1 A","2 B"], up ["X"] and an empty down list, the result is "1 A\n2
	 * B\n:\nX\n:". With every list empty it is ":\n:".
	 */
	private static void rcv_Ranking(Object classHeaderObject, ByteBuffer bp) {
		BBLog.d("SCK", "rcv SERVER_RANKING");

	        bb.app.network.typedef.PCK_Ranking_Server rcvData = new bb.app.network.typedef.PCK_Ranking_Server();
		        rcvData = Tools.packetToClass (rcvData, bp);
		        
		        // top list, then ":" separator, then up/down lists, closed by ":"
		        String szResult = "";
		        
		        for(int i=0; i<rcvData.topList.size(); i++) {
		        	String rank = rcvData.getTopListObject(i);
		        	// Null entries are skipped completely, so they add no blank line and do not
		        	// shift later ranks.
		        	if(rank!=null){
		        		szResult +=rank;
		        		szResult +="\n";
		        	}
		        }
		        szResult+=":\n";
		        
		        for(int i=0; i<rcvData.upList.size(); i++) {
		        	String rank = rcvData.getUpListObject(i);
		        	if(rank!=null){
		        		szResult +=rank;
		        		szResult +="\n";
		        	}
		        }
		        
		        // Down lines follow up lines with no marker between them, so the text alone does
		        // not show where the up list ends.
		        for(int i=0; i<rcvData.downList.size(); i++) {
		        	String rank = rcvData.getDownListObject(i);
		        	if(rank!=null){
		        		szResult +=rank;
		        		szResult +="\n";
		        	}
		        }
		        
		        szResult+=":";
		        
		        
		        Main.serverRanking(szResult);
		
	}	

	/**
	 * Registers a push key for an existing id. The id goes in the header and the key goes in the
	 * body, with keyType 1.
	 */
	public static void act_PushKeyRegist(BBSocket sck, String strID, String keyValue, String pushKeyValue) {		
		BBLog.d("SCK", "snd CLIENT_PUSH_KEY_REGIST");

		sck.com_client_header.act_id = 23;
		
		sck.setHeaderClientId(strID);
		
		bb.app.network.typedef.PCK_PushKeyRegist_Client stPushKeyRegist = new bb.app.network.typedef.PCK_PushKeyRegist_Client();
		Tools.setStringtoByteArr(stPushKeyRegist.key, keyValue);	
		stPushKeyRegist.keyType = 1;
		Tools.setStringtoByteArr(stPushKeyRegist.push_key, pushKeyValue);
		sck.send(sck.com_client_header, stPushKeyRegist);				
	}	
	private static void rcv_PushKeyRegist(Object classHeaderObject, ByteBuffer bp) {
		BBLog.d("SCK", "rcv SERVER_PUSH_KEY_REGIST");

	        bb.app.network.typedef.PCK_PushKeyRegist_Server rcvData = new bb.app.network.typedef.PCK_PushKeyRegist_Server();
		        rcvData = Tools.packetToClass (rcvData, bp);
		        // rtn 0 is reported as registered. Any other value is reported as not registered.
		        boolean register = rcvData.rtn==0;
		        Main.serverPushKeyRegist(register);
	}	

	/**
	 * Does not call setHeaderClientId, so the header keeps the client id from the last call that
	 * set it.
	 */
	public static void act_FreeCharge(BBSocket sck, String appID, String marketID) {		
		BBLog.d("SCK", "snd CLIENT_FREE_CHARGE");
		
		sck.com_client_header.act_id = 25;
		
		bb.app.network.typedef.PCK_FreeCharge_Client stFreeCharge = new bb.app.network.typedef.PCK_FreeCharge_Client();
		Tools.setStringtoByteArr(stFreeCharge.appID, appID);	
		Tools.setStringtoByteArr(stFreeCharge.marketID, marketID);	
	
		sck.send(sck.com_client_header, stFreeCharge);				
	}	
	private static void rcv_FreeCharge(Object classHeaderObject, ByteBuffer bp) {
		BBLog.d("SCK", "rcv SERVER_FREE_CHARGE");

	        bb.app.network.typedef.PCK_FreeCharge_Server rcvData = new bb.app.network.typedef.PCK_FreeCharge_Server();
		        rcvData = Tools.packetToClass (rcvData, bp);
		        
		        // one "app,reward" line per entry
		        String szResult = "";

		        // Each entry becomes one line of the form "app,reward\n", for example "game,50\n".
		        // A null szData still produces the comma and reward, as in ",50\n". An empty list
		        // passes "" to Main.serverFreeCharge.
		        for(int i=0; i<rcvData.list.size(); i++) {
		        	String app = rcvData.list.get(i).szData;
		        	int reward = rcvData.list.get(i).reward;
		        	
		        	if(app!=null){
		        		szResult +=app;
		        	}
		        	szResult +=",";
		        	szResult +=reward;
	        		szResult +="\n";
		        }
		        
		        Main.serverFreeCharge(szResult);
	}	

}
