/*
 * Builds a resizable frame from nine bitmap pieces loaded from assets: four corners pinned to the
 * layout's edges, four edge strips anchored between the corners, and a center piece bounded by the
 * strips. All of this happens in the constructor. It decodes the bitmaps, gives each ImageView a
 * numeric id, and then builds RelativeLayout rules that refer to those ids. PDialog places this
 * view behind its content with rules matching the content's bounds, and the pieces follow the size
 * that gives.
 */
package com.peldaren.platform.commonView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldaren.platform.Platform;
import com.peldaren.utils.PUtils;

import java.io.IOException;

public class OpBackground extends RelativeLayout {

	/**
	 * Sibling ids used as anchors by the layout rules below; they only need to be distinct within
	 * this layout.
	 */
	final int ID_TOP_LEFT = 1;
	final int ID_TOP_CENTER = 2;
	final int ID_TOP_RIGHT = 3;
	final int ID_CENTER_LEFT = 4;
	final int ID_CENTER_RIGHT = 5;
	final int ID_CENTER = 6;
	final int ID_BOTTOM_LEFT = 7;
	final int ID_BOTTOM_RIGHT = 8;
	final int ID_BOTTOM_CENTER = 9;
	
	Bitmap tLeft;
	Bitmap tCenter;
	Bitmap tRight;
	Bitmap cLeft;
	Bitmap cRight;
	Bitmap center;
	Bitmap bLeft;
	Bitmap bCenter;
	Bitmap bRight;
	
	ViewGroup view;
	
	public OpBackground(Context context) {
		super(context);
		
		try {
			// Each asset path is Platform.dpi followed by the file name. If one decode throws, the
			// pieces after it in this block stay unloaded and the exception is only printed.
			tLeft = PUtils.decodeAsset(context, Platform.dpi + "opbox_top_left.png");
			tCenter = PUtils.decodeAsset(context, Platform.dpi + "opbox_top_center.png");
			tRight = PUtils.decodeAsset(context, Platform.dpi + "opbox_top_right.png");
			
			cLeft = PUtils.decodeAsset(context, Platform.dpi + "opbox_center_left.png");
			cRight = PUtils.decodeAsset(context, Platform.dpi + "opbox_center_right.png");
			center = PUtils.decodeAsset(context, Platform.dpi + "opbox_center_center.png");

			bLeft = PUtils.decodeAsset(context, Platform.dpi + "opbox_bottom_left.png");
			bCenter = PUtils.decodeAsset(context, Platform.dpi + "opbox_bottom_center.png");
			bRight = PUtils.decodeAsset(context, Platform.dpi + "opbox_bottom_right.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		ImageView topLeft = new ImageView(context);
		topLeft.setId(ID_TOP_LEFT);
		topLeft.setBackgroundDrawable(new BitmapDrawable(tLeft));
		
		ImageView topRight = new ImageView(context);
		topRight.setId(ID_TOP_RIGHT);
		topRight.setBackgroundDrawable(new BitmapDrawable(tRight));
		
		ImageView topCenter = new ImageView(context);
		topCenter.setId(ID_TOP_CENTER);
		topCenter.setBackgroundDrawable(new BitmapDrawable(tCenter));

		ImageView centerLeft = new ImageView(context);
		centerLeft.setId(ID_CENTER_LEFT);
		centerLeft.setBackgroundDrawable(new BitmapDrawable(cLeft));
		
		ImageView bottomLeft = new ImageView(context);
		bottomLeft.setId(ID_BOTTOM_LEFT);
		bottomLeft.setBackgroundDrawable(new BitmapDrawable(bLeft));
				
		ImageView centerRight = new ImageView(context);
		centerRight.setId(ID_CENTER_RIGHT);
		centerRight.setBackgroundDrawable(new BitmapDrawable(cRight));

		ImageView bottomRight = new ImageView(context);
		bottomRight.setId(ID_BOTTOM_RIGHT);
		bottomRight.setBackgroundDrawable(new BitmapDrawable(bRight));

		ImageView bottomCenter = new ImageView(context);
		bottomCenter.setId(ID_BOTTOM_CENTER);
		bottomCenter.setBackgroundDrawable(new BitmapDrawable(bCenter));
		
		ImageView centerView = new ImageView(context);
		centerView.setId(ID_CENTER);
		centerView.setBackgroundDrawable(new BitmapDrawable(center));
		
		// Each piece starts at its bitmap's own size. RelativeLayout puts a child with no vertical
		// rule at the top and one with no horizontal rule at the left, so top-left needs only
		// ALIGN_PARENT_LEFT.
		RelativeLayout.LayoutParams topLeft_param = new RelativeLayout.LayoutParams(tLeft.getWidth(), tLeft.getHeight());
		topLeft_param.addRule(ALIGN_PARENT_LEFT);
		
		RelativeLayout.LayoutParams topRight_param = new RelativeLayout.LayoutParams(tRight.getWidth(), tRight.getHeight());
		topRight_param.addRule(ALIGN_PARENT_RIGHT);
		
		RelativeLayout.LayoutParams topCenter_param = new RelativeLayout.LayoutParams(tCenter.getWidth(), tCenter.getHeight());
		// With both LEFT_OF and RIGHT_OF set, RelativeLayout stretches the strip to fill the gap
		// between the two corners, so its bitmap width is only a starting value. In a
		// 300-pixel-wide layout with 20-pixel corners, the strip spans x = 20 to 280, which is 260
		// pixels.
		topCenter_param.addRule(LEFT_OF, topRight.getId());
		topCenter_param.addRule(RIGHT_OF, topLeft.getId());
		
		RelativeLayout.LayoutParams centerLeft_param = new RelativeLayout.LayoutParams(cLeft.getWidth(), cLeft.getHeight());
		// BELOW and ABOVE stretch the left strip vertically between the top-left and bottom-left
		// corners in the same way.
		centerLeft_param.addRule(BELOW, topLeft.getId());
		centerLeft_param.addRule(ABOVE, bottomLeft.getId());
		
		RelativeLayout.LayoutParams bottomLeft_param = new RelativeLayout.LayoutParams(bLeft.getWidth(), bLeft.getHeight());
		bottomLeft_param.addRule(ALIGN_PARENT_BOTTOM);
		
		RelativeLayout.LayoutParams centerRight_param = new RelativeLayout.LayoutParams(cRight.getWidth(), cRight.getHeight());
		centerRight_param.addRule(ALIGN_PARENT_RIGHT);
		centerRight_param.addRule(BELOW, topRight.getId());
		centerRight_param.addRule(ABOVE, bottomRight.getId());
		
		RelativeLayout.LayoutParams bottomRight_param = new RelativeLayout.LayoutParams(bRight.getWidth(), bRight.getHeight());
		bottomRight_param.addRule(ALIGN_PARENT_BOTTOM);
		bottomRight_param.addRule(ALIGN_PARENT_RIGHT);
		
		RelativeLayout.LayoutParams bottomCenter_param = new RelativeLayout.LayoutParams(bCenter.getWidth(), bCenter.getHeight());
		bottomCenter_param.addRule(ALIGN_PARENT_BOTTOM);
		// Sits on the bottom edge and stretches horizontally between the two bottom corners.
		bottomCenter_param.addRule(LEFT_OF, bottomRight.getId());
		bottomCenter_param.addRule(RIGHT_OF, bottomLeft.getId());
		
		RelativeLayout.LayoutParams center_param = new RelativeLayout.LayoutParams(center.getWidth(), center.getHeight());
		// The four anchor rules below bound the center piece on every side, so it fills the area
		// enclosed by the strips.
		center_param.addRule(CENTER_IN_PARENT);
		center_param.addRule(LEFT_OF, centerRight.getId());
		center_param.addRule(RIGHT_OF, centerLeft.getId());
		center_param.addRule(ABOVE, bottomCenter.getId());
		center_param.addRule(BELOW, topCenter.getId());
		
		// Later children draw over earlier ones, so the center piece is painted last.
		// RelativeLayout resolves the id rules regardless of insertion order.
		addView(topLeft, topLeft_param);
		addView(topRight, topRight_param);
		addView(topCenter, topCenter_param);
		addView(centerLeft, centerLeft_param);
		addView(bottomLeft, bottomLeft_param);
		addView(centerRight, centerRight_param);
		addView(bottomRight, bottomRight_param);
		addView(bottomCenter, bottomCenter_param);
		addView(centerView, center_param);
	}
	
	/**
	 * Only records the given group in the view field; the pieces and their layout are left as they
	 * are.
	 */
	public void forNotiDialog(ViewGroup view) {
		this.view = view;
	}
}
