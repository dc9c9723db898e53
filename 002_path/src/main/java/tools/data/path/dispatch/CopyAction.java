package tools.data.path.dispatch;

public interface CopyAction
{
	void onStart();

	void onProgress(long total, long progress);

	void onFileCopied(String path, long length);

	void onResult(boolean success, boolean isDir);

	void onCancel();

	void onPause2();

	void onResume2();

	void onFinish();

	void onError();
}
