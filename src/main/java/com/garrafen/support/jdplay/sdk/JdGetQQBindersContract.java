/*
 * Presenter and View for the QQ accounts bound to the speaker; unbinding has its own pair of
 * result methods besides onOperationFail, and unQQBinders takes no account argument.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.entity.BinderInfo;

import java.util.List;

/**
 * 音箱绑定的QQ账号：查询与解绑
 */
public interface JdGetQQBindersContract {

    interface View {
        void onQuerySuccess(List<BinderInfo> binders);

        void onUindSuccess();

        void onUindFail(int errCode, String errMsg);

        void onOperationFail(int errCode, String errMsg);
    }

    interface Presenter {
        void queryQQBinders();

        void unQQBinders();

        void destroy();
    }
}
