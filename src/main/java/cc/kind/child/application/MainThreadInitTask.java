/*
 * Forces AsyncTask's class to load and initialize on whichever thread runs it, which is the main
 * thread when it is posted there; a class-not-found error is printed and otherwise ignored.
 */
package cc.kind.child.application;

/**
 * Posted on the main looper below Jelly Bean: loads AsyncTask there, so that its result handler
 * is bound to the main thread before a background thread first touches the class.
 */
public class MainThreadInitTask implements Runnable {
	final CYApplication application;

	public MainThreadInitTask(CYApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		try {
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
