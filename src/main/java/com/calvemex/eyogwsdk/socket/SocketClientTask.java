/*
 * Opens a client socket on a background thread and reports the outcome to the caller's Handler.
 * The first execute argument and the second, parsed as an integer, go to SocketClient.startClient.
 * onPostExecute runs on the main thread and posts either the socket under whatMsgSocket or a
 * failure notice string under whatMsgNotice.
 */
package com.calvemex.eyogwsdk.socket;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.net.Socket;

public class SocketClientTask extends AsyncTask<String, Void, Socket>  {

	private SocketClient client;

	private Handler handler;
	private int whatMsgSocket;
	private int whatMsgNotice;

	public SocketClientTask(Handler handler, int whatMsgSocket, int whatMsgNotice) {
		this.handler = handler;
		this.whatMsgSocket = whatMsgSocket;
		this.whatMsgNotice = whatMsgNotice;
		client  = new SocketClient();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.d("SocketClientTask ", "设备正在连接！");
	}

	@Override
	protected Socket doInBackground(String... arg) {
		// execute must receive at least two strings, and the second must be numeric; otherwise
		// this throws an index or NumberFormatException.
		return client.startClient(arg[0], Integer.valueOf(arg[1]));
	}

    @Override
    protected void onPostExecute(Socket socket) {
        super.onPostExecute(socket);
		// A null socket is the only failure signal read here, so the receiver gets a String under
		// whatMsgNotice and a Socket under whatMsgSocket.
		if (socket == null) {
			sendHandler(whatMsgNotice, "设备连接失败！");
		}else{
			sendHandler(whatMsgSocket, socket);
		}
	}

	private void sendHandler(int what, Object obj) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

}
