/*
 * Checks that starting Main inflates its layout and wires it up. The GL view found in the layout
 * must be the one Cocos2dxGLSurfaceView.getView() returns, its text field must be the layout's
 * textField, and bg_left must be present.
 */
package com.draleren.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.peldaren.sdsamgukdefense.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest
{
	@Test
	public void startsWithLayoutGlViewAndTextField()
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Cocos2dxGLSurfaceView view = main.findViewById(R.id.game_gl_surfaceview);
		assertSame(view, Cocos2dxGLSurfaceView.getView());
		assertSame(main.findViewById(R.id.textField), view.getTextField());
		assertNotNull(main.findViewById(R.id.bg_left));
	}
}
