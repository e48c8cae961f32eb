/*
 * Builds the same nine-slice RelativeLayout box as Background, but from the no_alpha_box_* asset
 * set, with the center tile loaded from ok_box_center_center.png. Each corner keeps its bitmap
 * size, each edge is stretched between its neighbouring corners, and the center fills the area
 * between the four edges. The layout params read the decoded bitmaps' dimensions, so the decoding
 * must happen first. forNotiDialog only stores a ViewGroup.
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

public class Background_noAlpha extends RelativeLayout{

	/**
	 * These anchor IDs are used only by the rules in this layout and need only be distinct from
	 * one another; each view gets its ID before any rule refers to it.
	 */
	final int ID_TOP_LEFT = 1, ID_TOP_CENTER = 2, ID_TOP_RIGHT = 3;
	final int ID_CENTER_LEFT = 4, ID_CENTER_RIGHT = 5, ID_CENTER = 6;
	final int ID_BOTTOM_LEFT = 7, ID_BOTTOM_RIGHT = 8, ID_BOTTOM_CENTER = 9;
	
	/**
	 * Bitmaps for the nine slices, loaded once in the constructor; the center slice comes from a
	 * differently named file than the other eight.
	 */
	Bitmap tLeft, tCenter, tRight, cLeft, cRight, center, bLeft, bCenter, bRight;
	ViewGroup view;
	
	
	public Background_noAlpha(Context context) {
		super(context);
		
		try {
			// Each path is the Platform.dpi prefix plus the file name; an IOException on any file
			// skips the remaining loads in the block.
			tLeft = PUtils.decodeAsset(context, Platform.dpi + "no_alpha_box_top_left.png");
			tCenter = PUtils.decodeAsset(context, Platform.dpi + "no_alpha_box_top_center.png");
			tRight = PUtils.decodeAsset(context, Platform.dpi + "no_alpha_box_top_right.png");
			cLeft = PUtils.decodeAsset(context, Platform.dpi + "no_alpha_box_center_left.png");
			cRight = PUtils.decodeAsset(context, Platform.dpi + "no_alpha_box_center_right.png");
			// The center tile is loaded from ok_box_center_center.png rather than from a
			// no_alpha_box_* file.
			center = PUtils.decodeAsset(context, Platform.dpi + "ok_box_center_center.png");
			bLeft = PUtils.decodeAsset(context, Platform.dpi + "no_alpha_box_bottom_left.png");
			bCenter = PUtils.decodeAsset(context, Platform.dpi + "no_alpha_box_bottom_center.png");
			bRight = PUtils.decodeAsset(context, Platform.dpi + "no_alpha_box_bottom_right.png");
		}
		catch (IOException e) { e.printStackTrace();}
		
		ImageView topLeft = new ImageView(context);
		topLeft.setId(ID_TOP_LEFT);
		// Each slice is set as a view background through a BitmapDrawable, so it scales to the
		// bounds the layout assigns to it.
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
		
		// No vertical rule is needed for the top-left corner, because RelativeLayout defaults
		// children to the top.
		RelativeLayout.LayoutParams topLeft_param = new RelativeLayout.LayoutParams(tLeft.getWidth(), tLeft.getHeight());
		topLeft_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		RelativeLayout.LayoutParams topRight_param = new RelativeLayout.LayoutParams(tRight.getWidth(), tRight.getHeight());
		topRight_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		RelativeLayout.LayoutParams topCenter_param = new RelativeLayout.LayoutParams(tCenter.getWidth(), tCenter.getHeight());
		// Anchoring the top edge both right of the top-left corner and left of the top-right
		// corner makes RelativeLayout compute its width from the gap between them. For example, a
		// 200-pixel box with 16-pixel corners gives the edge 168 pixels.
		topCenter_param.addRule(RelativeLayout.LEFT_OF, topRight.getId());
		topCenter_param.addRule(RelativeLayout.RIGHT_OF, topLeft.getId());
		
		RelativeLayout.LayoutParams centerLeft_param = new RelativeLayout.LayoutParams(cLeft.getWidth(), cLeft.getHeight());
		// The left edge is stretched vertically from the bottom of the top-left corner to the top
		// of the bottom-left corner.
		centerLeft_param.addRule(RelativeLayout.BELOW, topLeft.getId());
		centerLeft_param.addRule(RelativeLayout.ABOVE, bottomLeft.getId());
		
		RelativeLayout.LayoutParams bottomLeft_param = new RelativeLayout.LayoutParams(bLeft.getWidth(), bLeft.getHeight());
		bottomLeft_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		RelativeLayout.LayoutParams centerRight_param = new RelativeLayout.LayoutParams(cRight.getWidth(), cRight.getHeight());
		// The right edge is aligned to the parent's right side and fills the vertical gap between
		// the two right corners.
		centerRight_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		centerRight_param.addRule(RelativeLayout.BELOW, topRight.getId());
		centerRight_param.addRule(RelativeLayout.ABOVE, bottomRight.getId());
		
		RelativeLayout.LayoutParams bottomRight_param = new RelativeLayout.LayoutParams(bRight.getWidth(), bRight.getHeight());
		bottomRight_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomRight_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		RelativeLayout.LayoutParams bottomCenter_param = new RelativeLayout.LayoutParams(bCenter.getWidth(), bCenter.getHeight());
		bottomCenter_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom edge sits on the parent's bottom and is stretched between the bottom corners.
		bottomCenter_param.addRule(RelativeLayout.LEFT_OF, bottomRight.getId());
		bottomCenter_param.addRule(RelativeLayout.RIGHT_OF, bottomLeft.getId());
		
		RelativeLayout.LayoutParams center_param = new RelativeLayout.LayoutParams(center.getWidth(), center.getHeight());

		center_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Anchors on all four sides bound the center tile, so it covers the region enclosed by the
		// edge strips.
		center_param.addRule(RelativeLayout.LEFT_OF, centerRight.getId());
		center_param.addRule(RelativeLayout.RIGHT_OF, centerLeft.getId());
		center_param.addRule(RelativeLayout.ABOVE, bottomCenter.getId());
		center_param.addRule(RelativeLayout.BELOW, topCenter.getId());
		
		// Child order does not affect how the rules resolve, but later children are drawn over
		// earlier ones, so the center tile is drawn last.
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
	 * Only keeps a reference to the given ViewGroup in the view field; the layout is not changed.
	 */
	public void forNotiDialog(ViewGroup view)
	{
		this.view = view;
	}

}
