package unnamed;

import android.content.Context;

import roboguice.util.RoboAsyncTask;

/**
 * Subclasses put their work in doInBackground. Interrupt and success callbacks do nothing unless
 * overridden.
 */
public abstract class BackgroundTask<T> extends RoboAsyncTask<T> {

	public BackgroundTask(Context context) {
		super(context);
	}

	@Override
	public T call() throws Exception {
		return doInBackground();
	}

	public abstract T doInBackground() throws Exception;

	@Override
	public void onInterrupted(Exception e) {

	}

	@Override
	public void onSuccess(T result) throws Exception {

	}

	@Override
	public void execute() {
		try {
			// Failures while starting the task are swallowed, so execute never throws.
			super.execute();
		} catch (Exception ex) {

		}
	}
}
