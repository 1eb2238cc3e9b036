package com.unis.baselibs;

import com.unis.baselibs.bean.DataBean;

/**
 * Receives the data of a successful request started with doHttp.
 */
public interface IHttpResult {
    void onSuccess(int requestCode, DataBean bean, String msg);
}
