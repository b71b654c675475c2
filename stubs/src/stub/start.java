/*
 * The start, with Robolectric standing in for the Android device (the host): it starts the
 * stand-in servers, launches the app's launcher activity from its manifest as Android would,
 * prints the texts on the screen (and in any dialog) and writes a screenshot to target/main.png.
 * Run: mvn -B test -Dtest=start -Dsurefire.failIfNoSpecifiedTests=false
 */
package stub;

import android.app.Activity;
import android.content.Intent;

import com.landerex.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class start {
	@Test
	public void run() throws Exception {
		StubServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.xtwz");
		Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			ui.idle();
		}
		System.out.println("== screen ==\n" + ui.texts(ui.root(main)) + "== dialogs ==\n" + ui.dialog());
		ui.shot(ui.root(main), "target/main.png");
		System.out.println("screenshot: target/main.png");
	}
}
