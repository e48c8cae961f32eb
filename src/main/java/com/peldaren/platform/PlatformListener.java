/*
 * Callbacks a host registers through Platform.setListener; Platform itself calls only
 * OnLoginComplete.
 */
package com.peldaren.platform;

public interface PlatformListener {
	abstract public void OnLoginComplete(String mID, String uuid);
	abstract public void OnError();
	abstract public void OnLogoutComplete();
	abstract public void OnServerSelect(int idx,String serverName);
	abstract public void OnDismissDialog();
}
