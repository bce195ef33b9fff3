/*
 * Connects the app to a quote server and a trade server over two sockets, each carrying one JSON
 * object per line, and turns their traffic into GTSDataListener callbacks. Public methods build a
 * message with message(op) on the caller's thread, then queue connecting, sending and log writes
 * on one worker thread, so these run one at a time in the order they were queued. Each open
 * Channel also runs its own reader thread, which passes every line to onLine. A login reopens the
 * trade channel, and only a "login" reply with code 0 opens the quote channel. mLoginReq,
 * mReportLogin and mLoginView are read and written by the worker, the reader threads and callers,
 * so they are volatile.
 */
package com.galtetro.android.terminal;

import android.content.res.AssetManager;

import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import www.com.library.model.DataItemDetail;

/**
 * 交易终端：连接交易服务器的客户端。协议为 TCP 上每行一个 JSON 对象，每个通道一个连接（0 行情，1 交易），
 * 服务器地址来自 initTerminal 的 URL 配置（"quoteServer"/"tradeServer"，值为 "host:port"）。
 * 回包和推送交给 GTSDataListener。网络和文件读写都在后台线程（一个工作线程和每个通道的读线程），不在调用者线程。
 */
public class AppTerminal {
    /** 1100..1199：服务器无响应（连接失败 1101，登录回包前断开 1102） */
    static final int ERR_CONNECT = 1101, ERR_LOST = 1102;
    /**
     * Created lazily in instance(), which is synchronized, so threads calling it at the same time
     * get the same object.
     */
    private static AppTerminal mInstance;
    /**
     * Because there is one thread, queued tasks keep their order: the logout that exitApp sends is
     * written before the close it queues next.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    /**
     * The index is the channel id (0 quote, 1 trade), and mAddress uses the same index.
     */
    private final Channel[] mChannels = {new Channel(0), new Channel(1)};
    /**
     * Stays null until initTerminal runs; open then fails inside its try block, logs the error and
     * returns false.
     */
    private final String[] mAddress = new String[2];
    /**
     * While this is null, writeLog and ClearAllCacheData skip their file work.
     */
    private String mRootDir;
    /**
     * Read only when loginFun builds a request, so setLanguage affects later logins only.
     */
    private String mLanguage = "";
    /**
     * Null until addGTSDataListener runs; onDisconnect, lost and openQuote call it directly, so it
     * must be set before any connection activity.
     */
    private GTSDataListener mListener;
    /** 最近一次登录请求，重连时重发；退出或被踢后为 null */
    private volatile JSONObject mLoginReq;
    /** 登录请求已发出、回包未到，且结果要以 "1000" 通知 */
    private volatile boolean mReportLogin;
    /** 登录界面在前台时为 1，此时断线不弹重连提示 */
    volatile int mLoginView;

    public static synchronized AppTerminal instance() {
        if (mInstance == null) {
            mInstance = new AppTerminal();
        }
        return mInstance;
    }

    /** listenerClassPath 原为本地库回调类的路径，回调对象由 addGTSDataListener 设置。 */
    public void initTerminal(String urlJson, String rootDir, AssetManager assets, String listenerClassPath) {
        // Set before parsing, so a parse error can still be written to the log file.
        mRootDir = rootDir;
        try {
            JSONObject urls = new JSONObject(urlJson);
            // A missing key gives "", which open cannot split into host and port, so each connect
            // on that channel fails and is logged.
            mAddress[0] = urls.optString("quoteServer");
            mAddress[1] = urls.optString("tradeServer");
        } catch (JSONException e) {
            writeLog("terminal", "initTerminal " + e);
        }
    }

    public void addGTSDataListener() {
        mListener = GTSDataListener.instance();
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * Falls back to 8 when no value is saved under "terminalZoneType"; setZoneType writes the same
     * key.
     */
    public int getZoneType() {
        return GTConfig.instance().getIntValue("terminalZoneType", 8);
    }

    public void setZoneType(int zone) {
        GTConfig.instance().setIntValue("terminalZoneType", zone);
    }

    /**
     * 异步登录，结果以 "1000" 返回。mode 0 账号、2 手机号；accType 0 游客、1 真实、2 模拟。
     * 成功后行情、账户、持仓和挂单陆续推送。
     */
    public void loginFun(int mode, int accType, String name, String pwd) {
        // Built and stored on the caller's thread before the task is queued, so a setReConnect
        // queued after this call already resends the new request.
        final JSONObject req = message("login");
        try {
            req.put("mode", mode).put("type", accType).put("name", name).put("pwd", pwd).put("lang", mLanguage);
        } catch (JSONException ignored) {
        }
        mLoginReq = req;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // report is true, so "1000" is posted either from the login reply or, if no reply
                // arrives, from lost.
                login(req, true);
            }
        });
    }

    public void setLoginView(int isLoginView) {
        mLoginView = isLoginView;
    }

    /** 网络不可用时该通道按断开处理 */
    public void setNetWorkState(final int channel, boolean isConnect) {
        // Only a loss is handled; getting the network back does nothing until setReConnect is
        // called.
        if (!isConnect) {
            onDisconnect(channel);
        }
    }

    public void setBackRunState(boolean isBackRun) {
        writeLog("terminal", "setBackRunState " + isBackRun);
    }

    /** 0 行情、1 交易、2 全部；交易重连即用上次的登录请求重新登录，行情随之重连 */
    public void setReConnect(final int channel) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // Channel 0 reopens only quotes. Any other value repeats the whole login, which
                // reopens quotes once it succeeds. With no stored request (after logout or a kick)
                // nothing reconnects.
                if (mLoginReq != null && channel == 0) {
                    openQuote();
                } else if (mLoginReq != null) {
                    // report is false, so a reconnect never posts "1000"; onLogin still refreshes
                    // the data.
                    login(mLoginReq, false);
                }
            }
        });
    }

    public void onDisconnect(final int channel) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // Channel 2 closes both channels. Each channel closed here gets onConnect(i,
                // false) even if it was already closed.
                for (int i = 0; i < 2; i++) {
                    if (channel == i || channel == 2) {
                        // close clears mSocket first, so the reader thread's own check finds a
                        // different socket and does not report a second loss.
                        mChannels[i].close();
                        mListener.onConnect(i, false);
                    }
                }
            }
        });
    }

    /** codes：逗号分隔的产品 CodeId */
    public void sendQuoteSubscribe(String codes) {
        // A quote channel that is not connected makes Channel.send return false, and send ignores
        // that result.
        send(0, message("sub"), "codes", codes);
    }

    /** 保存自选列表，codes：逗号分隔的产品 CodeId */
    public void saveCustomer(String codes) {
        send(1, message("self"), "codes", codes);
    }

    /**
     * 下单（type 1 市价开仓，12 平仓），json 含 Seq。返回 0 已发出，结果以 "7000"/"7001" 返回；
     * 97 产品不可用（未知或 Zone 3）；1 交易未连接或请求无效。
     */
    public int reqOrder(int type, String json) {
        // The checks run in order: an unusable product gives 97 even while trading is down, and
        // only then does a closed trade channel give 1.
        try {
            JSONObject data = new JSONObject(json);
            DataItemDetail tick = DataManager.instance().getTickModel(data.optInt("CodeId"));
            // optInt gives 0 when "CodeId" is missing; a CodeId with no tick model is refused like
            // a zone-3 product.
            if (tick == null || tick.getInt("Zone") == 3) {
                return 97;
            }
            // This is only a snapshot: if the socket drops before the queued write, request
            // answers with an "order" reply of code 1101, which GTSDataListener posts as "7001".
            if (!mChannels[1].isOpen()) {
                return 1;
            }
            // The whole order JSON goes under "data", and Seq is copied to the top-level "seq" so
            // the reply can be matched.
            request(message("order").put("seq", data.optInt("Seq")).put("type", type).put("data", data));
            return 0;
        } catch (JSONException e) {
            return 1;
        }
    }

    /** 经交易服务器转发的配置服务器请求，回包按 seq 分发 */
    public void NormalReqConfigSvr(String name, String json, int seq) {
        try {
            // GTSDataListener posts the reply under the tag the caller registered for seq with
            // addSeqList. A "cfg" reply with no registered tag is dropped.
            request(message("cfg").put("seq", seq).put("name", name).put("json", json));
        } catch (JSONException ignored) {
        }
    }

    /** 单点登录地址，回包 "20002" */
    public void getSSOURL(int rgsType, int seq) {
        getReportSSOURL(rgsType, seq, "", "");
    }

    public void getReportSSOURL(int rgsType, int seq, String colorPattern, String value) {
        try {
            request(message("sso").put("seq", seq).put("rgsType", rgsType).put("colorPattern", colorPattern).put("value", value));
        } catch (JSONException ignored) {
        }
    }

    /** 写入 rootDir/log/terminal.log */
    public void writeLog(final String tag, final String msg) {
        // The time is taken on the caller's thread, so a queued line carries the time of the call,
        // not the time of the write.
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // Lines logged before initTerminal are dropped.
                if (mRootDir == null) {
                    return;
                }
                File file = new File(mRootDir, "log/terminal.log");
                // Creates rootDir/log the first time and appends, so the file grows until
                // ClearAllCacheData deletes the folder.
                file.getParentFile().mkdirs();
                try (Writer out = new FileWriter(file, true)) {
                    out.write(time + " " + tag + ": " + msg + "\n");
                } catch (IOException ignored) {
                }
            }
        });
    }

    /** 本终端不缓存图表数据 */
    public void clearAllChartCache() {
    }

    /** 清除终端缓存（日志） */
    public void ClearAllCacheData() {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker after any log writes already queued; a later writeLog creates
                // the folder again.
                if (mRootDir != null) {
                    GTConfig.deleteExternalDirectory(new File(mRootDir, "log"));
                }
            }
        });
    }

    /** 登出并断开全部连接 */
    public void exitApp() {
        // Cleared first, so a setReConnect that runs later finds no request and does not log in
        // again.
        mLoginReq = null;
        send(1, message("logout"), null, null);
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                mChannels[0].close();
                mChannels[1].close();
            }
        });
    }

    // ---- 内部 ----

    private void login(JSONObject req, boolean report) {
        // Both old sockets are closed first; their reader threads then end without reporting a
        // loss, and old replies cannot arrive on the new connection.
        mChannels[0].close();
        mChannels[1].close();
        // Set before open starts the new reader thread, so the login reply read there sees the
        // flag for this attempt.
        mReportLogin = report;
        // A failed connect and a failed first write both count as error 1101; the send is skipped
        // when open fails.
        if (!mChannels[1].open() || !mChannels[1].send(req)) {
            lost(1, ERR_CONNECT);
        }
    }

    private void openQuote() {
        // Quotes count as connected only if both the connect and the "hello" write succeed;
        // otherwise onConnect(0, false) is sent.
        mListener.onConnect(0, mChannels[0].open() && mChannels[0].send(message("hello")));
    }

    /** 通道断开；登录回包前断开的以 code 作为登录结果 */
    private void lost(int channel, int code) {
        // Only the trade channel carries the login. Clearing the flag means the result is posted
        // once, even if another loss follows.
        if (channel == 1 && mReportLogin) {
            mReportLogin = false;
            mListener.onLoginResult(code);
        }
        mListener.onConnect(channel, false);
    }

    /**
     * A null key sends msg unchanged, as logout does; a failed write on the worker is ignored.
     */
    private void send(final int channel, final JSONObject msg, String key, String value) {
        try {
            if (key != null) {
                msg.put(key, value);
            }
        } catch (JSONException ignored) {
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                mChannels[channel].send(msg);
            }
        });
    }

    /** 交易通道上的请求；未能发出时以 1101 回包 */
    private void request(final JSONObject msg) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // On failure a reply with the same op and seq and code 1101 is made up locally.
                // For example, a "cfg" request with seq 5 becomes
                // {"op":"cfg","seq":5,"code":1101}, so the waiting screen gets a failure.
                if (!mChannels[1].send(msg)) {
                    try {
                        mListener.onMessage(message(msg.optString("op")).put("seq", msg.optInt("seq")).put("code", ERR_CONNECT));
                    } catch (JSONException ignored) {
                    }
                }
            }
        });
    }

    /**
     * Every message carries "op", the field that onLine and GTSDataListener dispatch on.
     */
    private static JSONObject message(String op) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("op", op);
        } catch (JSONException ignored) {
        }
        return msg;
    }

    /** 读线程收到的一行 */
    private void onLine(JSONObject msg) {
        // Runs on the channel's reader thread, not on the worker.
        String op = msg.optString("op");
        // "login" replies are handled here and never reach onMessage.
        if (op.equals("login")) {
            boolean report = mReportLogin;
            mReportLogin = false;
            if (msg.optInt("code") == 0) {
                // Quotes are opened on the worker, so their connect (up to 10 s) does not stall
                // this reader, and it stays in order with other queued work.
                mWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        openQuote();
                    }
                });
            } else {
                // A refused login closes the trade socket; because mSocket is cleared first, the
                // reader then ends without calling lost.
                mChannels[1].close();
            }
            mListener.onLogin(msg, report);
            return;
        }
        // After a kick, setReConnect cannot log in again until loginFun is called; the kick
        // message is still passed on to onMessage.
        if (op.equals("kick")) {
            mLoginReq = null;
            mChannels[0].close();
            mChannels[1].close();
        }
        mListener.onMessage(msg);
    }

    /** 一个通道的连接，读线程把每行交给 onLine；非主动断开时通知 lost */
    private class Channel implements Runnable {
        private final int mId;
        /**
         * Guarded by this Channel's monitor; null means the channel is closed.
         */
        private Socket mSocket;
        private Writer mOut;

        Channel(int id) {
            mId = id;
        }

        /**
         * Closes any earlier socket first, so each live socket has exactly one reader thread.
         */
        synchronized boolean open() {
            close();
            try {
                // Expects "host:port"; a missing colon or a non-numeric port throws and is logged
                // like a failed connect.
                String[] hostPort = mAddress[mId].split(":");
                // 直连，和原来的本地库一样不经系统代理
                Socket socket = new Socket(Proxy.NO_PROXY);
                // Blocks the calling worker for up to 10000 ms while connecting.
                socket.connect(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 10000);
                mSocket = socket;
                mOut = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
                // Started only after mSocket is set, so run picks up this socket.
                new Thread(this, "terminal-" + mId).start();
                return true;
            } catch (Exception e) {
                writeLog("terminal", "connect " + mAddress[mId] + " " + e);
                return false;
            }
        }

        synchronized boolean isOpen() {
            return mSocket != null;
        }

        /**
         * On a closed channel mOut is null, so the write throws, the exception is caught and false
         * is returned. Each line is flushed at once.
         */
        synchronized boolean send(JSONObject msg) {
            try {
                mOut.write(msg + "\n");
                mOut.flush();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Does nothing on a channel that is already closed.
         */
        synchronized void close() {
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException ignored) {
                }
                mSocket = null;
                mOut = null;
            }
        }

        @Override
        public void run() {
            Socket socket;
            // Keeps the socket this thread was started for; a later open or close changes mSocket,
            // and the check below tells the two apart.
            synchronized (this) {
                socket = mSocket;
            }
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                for (String line; (line = in.readLine()) != null; ) {
                    // Any exception, including one from a line that is not a JSON object, ends the
                    // loop just as end of stream does.
                    onLine(new JSONObject(line));
                }
            } catch (Exception ignored) {
            }
            boolean lost;
            synchronized (this) {
                // The sockets match only if no one closed or replaced this one, meaning the
                // network or server ended it. This thread then closes it and reports ERR_LOST,
                // which becomes login result 1102 if the login reply never came.
                lost = mSocket == socket;
                if (lost) {
                    close();
                }
            }
            if (lost) {
                lost(mId, ERR_LOST);
            }
        }
    }
}
