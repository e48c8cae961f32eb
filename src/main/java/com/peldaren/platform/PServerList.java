/*
 * Lists servers given as a comma-separated string, one row for each entry with a bold name and a
 * connect button, inside a scrolling column. The constructor only builds the containers.
 * show(list) splits the string, rebuilds the rows through viewSetting, attaches the containers to
 * the dialog the first time, and shows it. A row's button reports that row's index and displayed
 * name to Platform.pListener.OnServerSelect and then closes the dialog.
 */
package com.peldaren.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaren.platform.commonView.CustomScrollView;
import com.peldaren.platform.commonView.PDialogForList;
import com.peldaren.utils.PUtils;

import java.io.IOException;

class PServerList extends PDialogForList {
	private Bitmap btnImg_connect_normal;
	private LinearLayout layout,scrollLayout;
	/**
	 * Set by each show call and read by viewSetting, so viewSetting must run after show has filled
	 * it.
	 */
	private String[] serverList;
	private CustomScrollView scroll;

	public PServerList(Context context) {
		super(context);

		// 이미지 초기화
		try {
			// 버튼 이미지
			btnImg_connect_normal = PUtils.decodeAsset(context, Platform.dpi + "bt_server_nor.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 기본 LinearLayout 설정
		LinearLayout.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT
				);

		layout = new LinearLayout(context);
		// This padding is plain pixels and is not scaled by Platform.revision.
		layout.setPadding(30,25,30,25);
		layout.setLayoutParams(layoutParams);
		
		
		scrollLayout = new LinearLayout(context);
		scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scroll = new CustomScrollView(context);
		scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		

		
	}

	@Override
	public void closeBtnEvent() {
		dismiss();
		
	}
	
	public void show(final String list) {
		// For example "A, B," gives ["A", " B"] because trailing empty entries are dropped; an
		// empty string gives one empty entry and so one row.
		serverList = list.split(","); // , 로 분리해서 string 으로 만든다
		
		viewSetting();
		
		// A second show on this dialog only refills the rows: the views are already in place.
		if (scrollLayout.getParent() == null) {
			scroll.addView(scrollLayout);
			layout.addView(scroll);
			pAddView(layout);
			addComplete(0,60,0,60);
		}
		show();
	}
	
	public void viewSetting(){
		// Old rows are cleared first so that a second show does not add its rows after the first
		// list's rows.
		scrollLayout.removeAllViews();
		
		LinearLayout[] lLayout = new LinearLayout[serverList.length];
		final TextView[] serverTitle = new TextView[serverList.length];
		ImageButton[] connectBtn = new ImageButton[serverList.length];
		
		
		for(int i = 0; i < serverList.length; i++){
			
			lLayout[i] = new LinearLayout(getContext());
			lLayout[i].setTag(i);
			lLayout[i].setGravity(Gravity.CENTER_VERTICAL);
			lLayout[i].setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only rows after the first get a 10-pixel top gap.
			if(i>0)
				param.setMargins(0, 10, 0, 0);
			
			lLayout[i].setLayoutParams(param);
			
			serverTitle[i] = new TextView(getContext());
			serverTitle[i].setLayoutParams(new LinearLayout.LayoutParams(250,LinearLayout.LayoutParams.WRAP_CONTENT));
			serverTitle[i].setGravity(Gravity.CENTER);
			// All whitespace is removed, not only the ends, so " Server 1" shows as "Server1";
			// this cleaned text is also what the click reports.
			serverTitle[i].setText(serverList[i].replaceAll("\\p{Space}", ""));
			
			serverTitle[i].setTextColor(Color.BLACK);
			serverTitle[i].setTextSize(16);
			serverTitle[i].setTypeface(null, Typeface.BOLD);

			connectBtn[i] = new ImageButton(getContext());
			// The index is stored as a tag because the changing loop variable cannot be captured
			// by the anonymous listener.
			connectBtn[i].setTag(i);
			connectBtn[i].setLayoutParams(new LinearLayout.LayoutParams(btnImg_connect_normal.getWidth(), btnImg_connect_normal.getHeight()));
			connectBtn[i].setBackgroundDrawable(new BitmapDrawable(btnImg_connect_normal));
			connectBtn[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The index is the entry's position in the split list, and the name is read
					// from the title view of that same row.
					Platform.pListener.OnServerSelect((Integer) v.getTag(), serverTitle[(Integer) v.getTag()].getText().toString());
					dismiss();
				}
			});
			
			lLayout[i].addView(serverTitle[i]);
			lLayout[i].addView(connectBtn[i]);

			scrollLayout.addView(lLayout[i]);
		}
	}
	
}
