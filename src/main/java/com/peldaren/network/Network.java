/*
 * AsyncTask runs onPreExecute and onPostExecute on the main thread and doInBackground on a worker,
 * so the listener hears of the start and gets the result string on the main thread. setListener
 * and setBuffer must be called before execute, and the buffer must already hold form-encoded text.
 */
package com.peldaren.network;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the form buffer to the url given to execute, and hands the reply's body to the listener.
 * When the request fails, the answer is {"result":code} with NData's client-side code: -1 when the
 * server cannot be reached, -2 on a time-out, 900 on any other error.
 */
public class Network extends AsyncTask<String, Void, String>
{
	private static final int TIMEOUT = 10000;

	private NetworkListener listener;
	private StringBuffer buffer = new StringBuffer();

	public void setListener(NetworkListener listener)
	{
		this.listener = listener;
	}

	public void setBuffer(StringBuffer buffer)
	{
		this.buffer = buffer;
	}

	@Override
	protected void onPreExecute()
	{
		if (listener != null) listener.OnConnectStart();
	}

	@Override
	protected String doInBackground(String... url)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url[0]).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The buffer is sent as it is, without encoding here, so its keys and values must be
			// URL-encoded beforehand.
			out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
			out.close();

			// A status of 400 or more reads the error stream, so an error page's body reaches the
			// listener rather than a failure code.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// getErrorStream can return null when there is no body; the loop then leaves body
			// empty and the listener gets an empty string.
			for (int n; in != null && (n = in.read(b)) > 0;) body.write(b, 0, n);
			return body.toString("UTF-8");
		}
		catch (SocketTimeoutException e)
		{
			// Must come before the IOException catch because SocketTimeoutException is its
			// subclass; the other order does not compile.
			return "{\"result\":-2}";
		}
		catch (IOException e)
		{
			return "{\"result\":-1}";
		}
		catch (RuntimeException e)
		{
			// Covers failures such as execute called with no url, or a non-HTTP url whose
			// connection cannot be cast.
			return "{\"result\":900}";
		}
		finally
		{
			// Runs on every path, including the returns from the catches.
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		// Runs for failures too, since they arrive as result strings, but not after cancellation,
		// when AsyncTask calls onCancelled instead.
		if (listener != null) listener.OnConnectFinish(result);
	}
}
