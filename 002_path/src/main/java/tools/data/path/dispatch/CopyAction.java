/*
 * Callbacks for the stages of copying and installing a package, sent out by CopyActionDispatcher.
 */
package tools.data.path.dispatch;

public interface CopyAction
{
	void onInstalled();

	void onProgress(long total, long progress);

	void onCheck(String path, long length);

	void onResult(boolean sdk, boolean space);

	void onInstall();

	void onResume();

	void onPause();

	void onFinish();

	void onAlreadyInstalled();
}
