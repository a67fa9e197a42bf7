/*
 * Abstract Parcelable base with no fields of its own; each subclass supplies all of the parceling
 * code.
 */
package com.calvemex.netsdk.model;

import android.os.Parcelable;

/**
 * 可在组件间传递的 Z-Wave 数据对象的基类
 */
public abstract class BaseClass implements Parcelable {

    public BaseClass() {
    }
}
