package com.landerex;

import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The recorder as a device runs it: prepare opens the output file, start needs a prepared
 * recorder, and stop fails when nothing was recorded.
 */
@Implements(MediaRecorder.class)
public class recorder extends ShadowMediaRecorder {
	@Implementation
	@Override
	protected void prepare() {
		try {
			// Creates the empty output file as a device does; a path that cannot be opened fails
			// here.
			new FileOutputStream(getOutputPath()).close();
		} catch (IOException e) {
			// Lets the checked IOException out of prepare, which does not declare it.
			recorder.<RuntimeException>rethrow(e);
		}
		super.prepare();
	}

	@Implementation
	@Override
	protected void start() {
		if (getState() != STATE_PREPARED) throw new IllegalStateException("start in state " + getState());
		super.start();
	}

	@Implementation
	@Override
	protected void stop() {
		// An empty output file means no audio reached it.
		if (new File(getOutputPath()).length() == 0) throw new RuntimeException("stop failed: nothing recorded");
		super.stop();
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> void rethrow(Throwable e) throws E {
		throw (E) e;
	}
}
