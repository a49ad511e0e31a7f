/*
 * Fetches server endpoints over a WebSocket while the splash screen is up. doInBackground connects
 * to the configured base URI and sends one request, whose text depends on the test and beta flags.
 * The listener parses the first text reply into preference values for the website, REST, map and
 * socket endpoints, then moves SplashActivity on to requesting permissions. Connection failures
 * and socket errors go through HandleClose, which calls SplashActivity.GetServerIpPort again. It
 * does so only while connectionCount allows and no reply has arrived, and both fields are read and
 * updated on the UI thread. The AsyncTask result is always null, so all outcomes flow through the
 * listener callbacks.
 */
package com.renrelio.hybrid.splash.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.splash.SplashActivity;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class GetServerPORT extends AsyncTask<String, String, String> {
    private Activity mActivity;
    private WebSocket mWebSocket;
    private String basewsuri = "";
    private String char14 = Character.toString((char) 14);
    private String msg = "";
    private PreferencesManager mPreferencesManager;
    private int connectionCount = 0;
    private boolean mUseTestUri;
    private boolean mUseBetaUri;
    /**
     * Set as soon as any text reply is handled. After that, HandleClose stops retrying.
     */
    private boolean isDataReceived;

    public GetServerPORT (Activity activity) {
        mActivity = activity;
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        connectionCount = 0;
    }

    @Override
    protected void onPostExecute(String results) {
        super.onPostExecute(results);
    }

    @Override
    protected String doInBackground(String... params) {
        basewsuri = mActivity.getResources().getString(R.string.base_wsuri);
        // With an empty base URI, no request is made and no callback fires.
        if (basewsuri != null && basewsuri.length() != 0) {
            msg = "";
            mUseTestUri = mActivity.getResources().getBoolean(R.bool.useTestWsuri);
            mUseBetaUri = mActivity.getResources().getBoolean(R.bool.useBetaWsuri);
            // If both flags are set, the test message wins. If neither is set, the last message is
            // sent.
            if (mUseTestUri) {
                msg = "QRALL2_T~Android";
            } else if (mUseBetaUri) {
                msg = "QRALL2_B~Android";
            } else {
                msg = "QRALL2_L~Android";
            }

            try {
                // The 30000 ms timeout bounds how long connect() can block this background thread.
                mWebSocket = new WebSocketFactory()
                        .setConnectionTimeout(30000)
                        .createSocket(basewsuri);

                // The listener is added before connect so that no frame is missed. connect()
                // blocks until the handshake finishes and throws on failure, so sendText runs only
                // on an open socket.
                mWebSocket
                        .addListener(mWebSocketAdapter)
                        .connect()
                        .sendText(msg);
            } catch (Exception e) {
                // Setup, connect and send failures all land here and schedule a retry.
                HandleClose();
            }
        }
        return null;
    }

    private WebSocketAdapter mWebSocketAdapter = new WebSocketAdapter() {
        @Override
        public void onTextMessage(WebSocket websocket, final String message) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set before parsing, so even an unusable reply stops later error callbacks
                    // from retrying.
                    isDataReceived = true;
                    // A blank or "Unknown Request" reply asks SplashActivity directly, outside the
                    // connectionCount limit in HandleClose.
                    if (message == null || message.length() == 0 || message.equalsIgnoreCase("Unknown Request")) {
                        ((SplashActivity) mActivity).GetServerIpPort();
                    } else {
                        String serverData = message;
                        // The reply is ';'-separated records whose value follows '~'; order gives
                        // meaning: 0 website, 1 QTIP REST host, 2 QMAP host, 3 AutoRide socket host. A record without '~'
                        // throws ArrayIndexOutOfBoundsException.
                        String[] dataArray = serverData.split(";");
                        for (int i = 0; i < dataArray.length; i++) {
                            if (mActivity.getResources().getBoolean(R.bool.isDeveloperMode)) {
                                System.out.println("ConfigServer DATA :: " + dataArray[i]);
                            }

                            if (i == 0) {
                                if (mActivity.getResources().getBoolean(R.bool.nemtLocalTest))
                                    mPreferencesManager.setValue(AppUtils.url_website, dataArray[i].split("~")[1].replace("https", "http") + "/");
                                else
                                    mPreferencesManager.setValue(AppUtils.url_website, dataArray[i].split("~")[1] + "/");
                            } else if (i == 1) {
                                mPreferencesManager.setValue(AppUtils.resturi_QTIP, "https://" + dataArray[i].split("~")[1].replace(",", ":") + "/QTIP_API/");
                            } else if (i == 2) {
                                mPreferencesManager.setValue(AppUtils.url_QMAP, "https://" + dataArray[i].split("~")[1].replace(",", ":"));
                            } else if (i == 3) {
                                mPreferencesManager.setValue(AppUtils.wsuri_SMS, "ws://" + dataArray[i].split("~")[1].replace(",", ":"));
                            }
                        }

                        // Records past index 3 are logged in developer mode but not stored.
                        processComplete();
                    }
                }
            });
            // Runs on the socket's thread right after posting, so the connection closes after the
            // first text message, whether or not the posted parsing has run yet.
            websocket.disconnect();
        }

        // Each error callback below follows this same pattern. It sends a close frame if the
        // socket is still open, then hands over to HandleClose on the UI thread.
        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            closeConnection(websocket);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HandleClose();
                }
            });
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
        }

        @Override
        public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onCloseFrame(websocket, frame);

            ((SplashActivity) mActivity).cancelProgressDialog();
        }

        @Override
        public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) throws Exception {
            super.onTextMessageError(websocket, cause, data);
            closeConnection(websocket);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HandleClose();
                }
            });
        }

        @Override
        public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {
            super.onUnexpectedError(websocket, cause);
            closeConnection(websocket);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HandleClose();
                }
            });
        }

        @Override
        public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {
            super.handleCallbackError(websocket, cause);
            closeConnection(websocket);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HandleClose();
                }
            });
        }

        @Override
        public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
            super.onSendError(websocket, cause, frame);
            closeConnection(websocket);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HandleClose();
                }
            });
        }

        @Override
        public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
            super.onError(websocket, cause);
            closeConnection(websocket);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HandleClose();
                }
            });
        }
    };

    public void closeConnection(WebSocket websocket) {
        // sendClose starts the closing handshake rather than dropping the connection. It is
        // skipped on a socket that is already closed.
        if (websocket.isOpen()) {
            websocket.sendClose();
        }
    }

    private void HandleClose() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDataReceived) {
                    // connectionCount values 0 through 10 pass this check, so this instance makes
                    // at most 11 retries. Errors after that are ignored.
                    if (connectionCount <= 10) {
                        ((SplashActivity) mActivity).GetServerIpPort();
                        connectionCount = connectionCount + 1;
                    }
                }
            }
        });
    }

    /**
     * When called from the reply handler it is already on the UI thread, so runOnUiThread runs the
     * body at once.
     */
    private void processComplete() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((SplashActivity) mActivity).getNecessaryPermission();
            }
        });
    }
}
