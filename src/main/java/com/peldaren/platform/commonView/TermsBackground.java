/*
 * Builds a resizable panel from nine bitmap pieces (four corners, four edges and a center) decoded
 * from assets named with the Platform.dpi prefix. Each piece is an ImageView sized from its
 * bitmap, with that bitmap as its background. RelativeLayout rules pin the corners to the parent's
 * corners and anchor each edge and the center between neighboring pieces by id, so those pieces
 * stretch to whatever size the parent is given. TDialog aligns it to its content's edges so the
 * panel frames the content.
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

public class TermsBackground extends RelativeLayout
{
	/**
	 * Child ids, distinct within this layout, that the rules below use to anchor pieces to one
	 * another.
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

	ViewGroup view;
	/**
	 * Source bitmaps; a piece's unanchored dimension comes from its bitmap, while a dimension
	 * anchored on both sides is stretched.
	 */
	Bitmap tLeft, tCenter, tRight, cLeft, cRight, center, bLeft, bCenter,
			bRight;

	public TermsBackground(Context context)
	{
		super(context);

		try
		{
			tLeft = PUtils.decodeAsset(context, Platform.dpi + "ok_box_top_left.png");
			tCenter = PUtils.decodeAsset(context, Platform.dpi + "ok_box_top_center.png");
			tRight = PUtils.decodeAsset(context, Platform.dpi + "ok_box_top_right.png");
			cLeft = PUtils.decodeAsset(context, Platform.dpi + "ok_box_center_left.png");
			cRight = PUtils.decodeAsset(context, Platform.dpi + "ok_box_center_right.png");
			center = PUtils.decodeAsset(context, Platform.dpi + "ok_box_center_center.png");
			bLeft = PUtils.decodeAsset(context, Platform.dpi + "ok_box_big_bottom_left.png");
			bCenter = PUtils.decodeAsset(context, Platform.dpi + "ok_box_big_bottom_center.png");
			bRight = PUtils.decodeAsset(context, Platform.dpi + "ok_box_big_bottom_right.png");
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// Set as background rather than image, so the bitmap is scaled to the view's final,
		// possibly stretched, size.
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
		
		// Corners keep their bitmap size; with no vertical rule, RelativeLayout places the top
		// pieces at the top.
		RelativeLayout.LayoutParams topLeft_param = new RelativeLayout.LayoutParams(tLeft.getWidth(), tLeft.getHeight());
		topLeft_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams topRight_param = new RelativeLayout.LayoutParams(tRight.getWidth(), tRight.getHeight());
		topRight_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams topCenter_param = new RelativeLayout.LayoutParams(tCenter.getWidth(), tCenter.getHeight());
		// Anchored on both sides, the top edge stretches to the gap between the corners: if the
		// panel is 300 pixels wide and each top corner is 20 wide, it becomes 260 wide while
		// keeping its bitmap height.
		topCenter_param.addRule(RelativeLayout.LEFT_OF, topRight.getId());
		topCenter_param.addRule(RelativeLayout.RIGHT_OF, topLeft.getId());
		RelativeLayout.LayoutParams centerLeft_param = new RelativeLayout.LayoutParams(cLeft.getWidth(), cLeft.getHeight());
		// Fills the height between the top-left and bottom-left corners; with no horizontal rule
		// it sits at the left.
		centerLeft_param.addRule(RelativeLayout.BELOW, topLeft.getId());
		centerLeft_param.addRule(RelativeLayout.ABOVE, bottomLeft.getId());
		RelativeLayout.LayoutParams bottomLeft_param = new RelativeLayout.LayoutParams(bLeft.getWidth(), bLeft.getHeight());
		bottomLeft_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout.LayoutParams centerRight_param = new RelativeLayout.LayoutParams(cRight.getWidth(), cRight.getHeight());
		centerRight_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Same as the left edge, mirrored to the right side.
		centerRight_param.addRule(RelativeLayout.BELOW, topRight.getId());
		centerRight_param.addRule(RelativeLayout.ABOVE, bottomRight.getId());
		RelativeLayout.LayoutParams bottomRight_param = new RelativeLayout.LayoutParams(bRight.getWidth(), bRight.getHeight());
		bottomRight_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomRight_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams bottomCenter_param = new RelativeLayout.LayoutParams(bCenter.getWidth(), bCenter.getHeight());
		// Spans the bottom between the two bottom corners, stretched like the top edge.
		bottomCenter_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomCenter_param.addRule(RelativeLayout.LEFT_OF, bottomRight.getId());
		bottomCenter_param.addRule(RelativeLayout.RIGHT_OF, bottomLeft.getId());
		RelativeLayout.LayoutParams center_param = new RelativeLayout.LayoutParams(center.getWidth(), center.getHeight());
		// With anchors on both sides on each axis, the center fills the whole area inside the four
		// edges.
		center_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		center_param.addRule(RelativeLayout.LEFT_OF, centerRight.getId());
		center_param.addRule(RelativeLayout.RIGHT_OF, centerLeft.getId());
		center_param.addRule(RelativeLayout.ABOVE, bottomCenter.getId());
		center_param.addRule(RelativeLayout.BELOW, topCenter.getId());
		
		// RelativeLayout resolves the id anchors regardless of add order; the order only sets
		// drawing order, with the center drawn last.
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

	public void forNotiDialog(ViewGroup v)
	{
		view = v;
	}
}
