/*
 * Downloads one image URL off the UI thread as an AsyncTask, decodes it into a Bitmap, and then,
 * back on the UI thread, sets it as the background of the ImageView given to the constructor.
 * Every failure and every non-image response yields null, which leaves the view unchanged.
 */
package com.peldaren.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoader extends AsyncTask<String , Integer , Bitmap >
{
	Bitmap imgBitmap = null;
	ImageView view;
	
	public ImageLoader()
	{
		
	}
	public ImageLoader(ImageView view)
	{
		this.view = view;
	}
	
	@Override
	protected Bitmap doInBackground( String ... param )
	{
		String mUrl = param[0];
		
		try
		{
			URL url = new URL(mUrl);
			
			URLConnection conn = url.openConnection( );
			conn.connect( );
			int nSize = conn.getContentLength( );
			
			String contentType = conn.getHeaderField( "content-type" );
			// A zero-byte body counts as no image, while -1 (length unknown) falls through to the
			// content-type check.
			if (nSize==0)
			{
				imgBitmap = null;
			}
			else if (contentType != null && contentType.startsWith( "image/" ) )
			{
				// content length is -1 when the server does not send it
				BufferedInputStream bis = new BufferedInputStream ( conn.getInputStream() , nSize > 0 ? nSize : 8192);
				// decodeStream returns null for data it cannot decode, so the result can still be
				// null here.
				imgBitmap = BitmapFactory.decodeStream( bis );
				bis.close();
			}
			else
			{
				imgBitmap = null;
			}
			
		}
		catch ( MalformedURLException e )
		{
			e.printStackTrace( );
			imgBitmap = null;
		}
		catch ( IOException e )
		{
			e.printStackTrace( );
			imgBitmap = null;
		}
		
		return imgBitmap;
	}
	
	protected void onCancelled( )
	{
		imgBitmap = null;
	}
	
	protected void onPostExecute(Bitmap result)
	{
		// Null covers every failure path above, so the old background stays in place.
		if( result != null )
		{
			view.setBackgroundDrawable( new BitmapDrawable(result) );
		}
	}
}
