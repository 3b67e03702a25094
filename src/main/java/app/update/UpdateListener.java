/*
 * Receives the result of an update check; checkUpdate passes two nulls when the device is offline.
 */
package app.update;

/**
 * 检查更新结果监听器
 */
public interface UpdateListener {
	void onResult(UpdateInfo info, ResponseData response);
}
