/*
 * Callback invoked once the permission checks find every required permission granted.
 */
package app.net;

/**
 * 全部权限请求成功回调
 */

public interface PermissionCallback {
    void onSuccess();
}
