package com.calvemex.eyogwsdk.socket;

/**
 * Single callback through which each framed socket message is handed on as a raw byte array.
 */
public interface SocketCallback {
	
	/**
	 * 接收封装好的socket 数据
	 * @param socketMsg
	 */
	void onSocketReceiverMsg(byte[] socketMsg);
}
