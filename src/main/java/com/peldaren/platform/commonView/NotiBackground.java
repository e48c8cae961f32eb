/*
 * Builds a box frame out of nine image pieces: four corners, four edges and a centre. Each piece
 * is loaded from an asset whose name starts with Platform.dpi and is shown as the background of
 * its own ImageView. The corners are pinned to the parent's corners, each edge piece sits between
 * the two corners on its side, and the centre sits between all four edges. Layout rules that refer
 * to sibling ids, not fixed offsets, decide where each piece goes. forNotiDialog only stores a
 * view group.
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

public class NotiBackground extends RelativeLayout{

	ViewGroup view;
	
	/**
	 * Sibling ids that the layout rules below refer to. They must be distinct within this layout
	 * and non-zero, because a rule value of 0 means the rule is unset.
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
	
	
	public NotiBackground(Context context) {
		super(context);
		
		// An IOException is only logged and leaves the failing piece and every later piece null.
		// The getWidth and getHeight calls below need every piece to have loaded.
		try {
			tLeft = PUtils.decodeAsset(context, Platform.dpi + "ok_box_top_left.png");
			tCenter = PUtils.decodeAsset(context, Platform.dpi + "ok_box_top_center.png");
			tRight = PUtils.decodeAsset(context, Platform.dpi + "ok_box_top_right.png");
			cLeft = PUtils.decodeAsset(context, Platform.dpi + "ok_box_center_left.png");
			cRight = PUtils.decodeAsset(context, Platform.dpi + "ok_box_center_right.png");
			center = PUtils.decodeAsset(context, Platform.dpi + "ok_box_center_center.png");
			bLeft = PUtils.decodeAsset(context, Platform.dpi + "ok_box_bottom_left.png");
			bCenter = PUtils.decodeAsset(context, Platform.dpi + "ok_box_bottom_center.png");
			bRight = PUtils.decodeAsset(context, Platform.dpi + "ok_box_bottom_right.png");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Every piece gets its id before any layout params are built, because the rules read those
		// ids through getId.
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
		
		// Each piece asks for its bitmap's own pixel size; rules on opposite sides can override
		// that size.
		RelativeLayout.LayoutParams topLeft_param = new RelativeLayout.LayoutParams(tLeft.getWidth(), tLeft.getHeight());
		topLeft_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		RelativeLayout.LayoutParams topRight_param = new RelativeLayout.LayoutParams(tRight.getWidth(), tRight.getHeight());
		topRight_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		RelativeLayout.LayoutParams topCenter_param = new RelativeLayout.LayoutParams(tCenter.getWidth(), tCenter.getHeight());
		// The top edge runs from the right of the top-left corner to the left of the top-right
		// one. It has no vertical rule, so it stays at the top.
		topCenter_param.addRule(RelativeLayout.LEFT_OF, topRight.getId());
		topCenter_param.addRule(RelativeLayout.RIGHT_OF, topLeft.getId());
		
		RelativeLayout.LayoutParams centerLeft_param = new RelativeLayout.LayoutParams(cLeft.getWidth(), cLeft.getHeight());
		// The left edge sits below the top-left corner and above the bottom-left one, and stays at
		// the left by default.
		centerLeft_param.addRule(RelativeLayout.BELOW, topLeft.getId());
		centerLeft_param.addRule(RelativeLayout.ABOVE, bottomLeft.getId());
		
		RelativeLayout.LayoutParams bottomLeft_param = new RelativeLayout.LayoutParams(bLeft.getWidth(), bLeft.getHeight());
		bottomLeft_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		RelativeLayout.LayoutParams centerRight_param = new RelativeLayout.LayoutParams(cRight.getWidth(), cRight.getHeight());
		centerRight_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The right edge is aligned to the parent's right and placed between the two right-hand
		// corners.
		centerRight_param.addRule(RelativeLayout.BELOW, topRight.getId());
		centerRight_param.addRule(RelativeLayout.ABOVE, bottomRight.getId());
		
		RelativeLayout.LayoutParams bottomRight_param = new RelativeLayout.LayoutParams(bRight.getWidth(), bRight.getHeight());
		bottomRight_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomRight_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		RelativeLayout.LayoutParams bottomCenter_param = new RelativeLayout.LayoutParams(bCenter.getWidth(), bCenter.getHeight());
		bottomCenter_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom edge is aligned to the parent's bottom and placed between the two bottom
		// corners.
		bottomCenter_param.addRule(RelativeLayout.LEFT_OF, bottomRight.getId());
		bottomCenter_param.addRule(RelativeLayout.RIGHT_OF, bottomLeft.getId());
		
		RelativeLayout.LayoutParams center_param = new RelativeLayout.LayoutParams(center.getWidth(), center.getHeight());
		// The centre piece is centred in the parent and also bounded on each side by an edge
		// piece.
		center_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		center_param.addRule(RelativeLayout.LEFT_OF, centerRight.getId());
		center_param.addRule(RelativeLayout.RIGHT_OF, centerLeft.getId());
		center_param.addRule(RelativeLayout.ABOVE, bottomCenter.getId());
		center_param.addRule(RelativeLayout.BELOW, topCenter.getId());
		
		// Add order does not decide placement, because RelativeLayout resolves its children
		// through their rules; it only sets drawing order, so centerView is drawn last.
		this.addView(topLeft, topLeft_param);
		this.addView(topRight, topRight_param);
		this.addView(topCenter, topCenter_param);
		this.addView(centerLeft, centerLeft_param);
		this.addView(bottomLeft, bottomLeft_param);
		this.addView(centerRight, centerRight_param);
		this.addView(bottomRight, bottomRight_param);
		this.addView(bottomCenter, bottomCenter_param);
		this.addView(centerView, center_param);
		
	}
	
	/**
	 * Keeps the given group in view; no other method of this class reads that field.
	 */
	public void forNotiDialog(ViewGroup view)
	{
		this.view = view;
	}
	
}
