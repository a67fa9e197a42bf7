package com.garrafen.support.jdplay.request;

/**
 * Callback that receives the reply text as it came from the device.
 */
public abstract class JdplayStringCallback implements AbsBaseJdPlayRequest.ICallBack<String> {
}
