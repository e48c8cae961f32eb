/*
 * Starts two local servers on free ports, hands their ports and settings to the app through system
 * properties, launches Main or MainActivity in a screen sized for its orientation, and drains the
 * main looper for a while before saving a screenshot.
 */
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.draleren.game.Main;
import com.peldaren.platform.MainActivity;

import java.io.FileOutputStream;

import standin.GameServer;
import standin.SignInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts one activity in Robolectric, the host: `mvn test -Pstart -Dstart=Main` (or MainActivity;
 * -Dnotice=/notice.html and -Dpromotion=/promotion.png have the sign-in stand-in hand them out).
 * The activity runs for a few seconds with its log printed, then what the screen shows, open
 * dialogs included, is written to target/<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		ShadowLog.stream = System.out;
		// Port 0 lets the system choose a free port; the property is set before the activity is
		// built, so it is in place when the app starts.
		GameServer gameServer = GameServer.start(0);
		System.setProperty("game.server.port", String.valueOf(gameServer.port()));
		SignInServer signIn = SignInServer.start(0, System.getProperty("notice"), System.getProperty("promotion"));
		// Each setting becomes a system property, as with the game port above.
		signIn.settings().forEach(System::setProperty);
		String name = System.getProperty("start", "Main");
		// Any name other than Main starts MainActivity, and the screenshot file is named after the
		// given text either way.
		Class<? extends Activity> type = name.equals("Main") ? Main.class : MainActivity.class;
		// The screen turns to the orientation that the manifest gives the activity, as on a device.
		Context app = RuntimeEnvironment.getApplication();
		boolean landscape = app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		// The qualifiers give an 800x480 dp screen in landscape or a 480x800 dp one in portrait.
		RuntimeEnvironment.setQualifiers(landscape ? "w800dp-h480dp-land" : "w480dp-h800dp-port");
		Activity activity = Robolectric.buildActivity(type).setup().get();
		// For four seconds the main looper is drained every 50 ms, so work posted from other
		// threads, such as socket callbacks, gets run.
		for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end;)
		{
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		// The decor view's laid-out size; a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		root.draw(canvas);
		// Dialogs have their own windows, so the decor view's draw leaves them out; each one still
		// showing is drawn on top.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (!dialog.isShowing()) continue;
			View d = dialog.getWindow().getDecorView();
			canvas.save();
			// Centers the dialog: a 600-wide dialog on an 800-wide screen is shifted right by 100.
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
			canvas.restore();
		}
		String file = "target/" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless and ignores the quality argument.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file);
		gameServer.stop();
		signIn.stop();
	}
}
