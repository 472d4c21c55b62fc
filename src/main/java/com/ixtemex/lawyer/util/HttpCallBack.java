/*
 * Base callback for HttpHelper: subclasses handle success, and by default server errors and
 * network failures become toasts.
 */
package com.ixtemex.lawyer.util;

import com.ixtemex.lawyer.bean.wrapper.BaseWrapper;

public abstract class HttpCallBack<T extends BaseWrapper> {

	public abstract void onSucceed(T result);

	protected void onServerError(T result) {
		// HttpHelper passes null after a failed parse, and that case is ignored here.
		if (result != null) {
			String msg = result.getError().getMessage();
			ToastUtil.showLongToast(msg);
		}
	}

	protected void onNetError() {
		ToastUtil.showShortToast(AppConstant.MSG_NET_ERROR);
	}

}
