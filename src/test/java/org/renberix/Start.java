/*
 * Starts the app as the launcher would, from the launch intent the package manager builds out of
 * the manifest. The activity is set up, the looper settled, six seconds passed and settled again,
 * so work queued by delayed tasks also runs before the screen is read. The texts go to standard
 * output and the drawn decor view is saved as a PNG.
 */
package org.renberix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=Start): launches the manifest's launcher activity
 * against the stub backend, lets its background loads finish, prints the texts on the screen and
 * writes target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class Start extends HostTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher class is found from this intent at run time, so the test follows whatever
		// the manifest names.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		settle();
		pass(6000);
		settle();
		View root = activity.getWindow().getDecorView();
		System.out.println("---- " + launcher.getName() + " ----");
		System.out.print(texts(root));
		Bitmap bitmap = drawn(root);
		File png = new File("target/screenshots/start.png");
		// mkdirs creates target/screenshots when it is missing, so the stream can open.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless and ignores the quality argument.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- screenshot: " + png.getAbsolutePath());
	}
}
