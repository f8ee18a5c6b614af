/*
 * Shared result codes inherited by most listener interfaces: 0 means success, -1 failure and -2
 * cancel.
 */
package com.obvelix.popcorniesdk.domain.Listener;

public interface PXUBaseListener {
    // 回调失败的错误码
    int CODE_CANCEL	= -2;
    int CODE_FAIL	= -1;
    // 回调成功的错误码
    int CODE_SUCCESS	= 0;
}
