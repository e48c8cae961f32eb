/*
 * Declares callbacks for a connection's start and for its finish with a result string.
 */
package com.peldaren.network;

public interface NetworkListener
{
	void OnConnectStart( );

	void OnConnectFinish( String result );
}
