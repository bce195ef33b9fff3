/*
 * Stand-in for the trading and quote servers that the app's terminal (terminal.AppTerminal) talks to.
 * Protocol: one JSON object per line over TCP on 127.0.0.1; the quote channel and the trade channel are
 * two sockets to the same port. Accounts and products come from a data file (stubs/server/trade-data.json),
 * changes stay in memory.
 */
package com.galtetro.standin.trade;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TradeServer {
    static final String KICK_MSG = "您的账号已在其他设备登录，当前设备已下线。", KICK_MSG_TW = "您的賬號已在其他設備登錄，當前設備已下線。";
    static final String[] FILE_TYPES = {"IDCARD_FRONT", "IDCARD_BACK", "BANK_1", "BANK_1_CARD_FRONT", "BANK_1_CARD_BACK",
            "BANK_2", "BANK_2_CARD_FRONT", "BANK_2_CARD_BACK", "BANK_3", "BANK_3_CARD_FRONT", "BANK_3_CARD_BACK"};
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Random rnd = new Random();
    private ServerSocket server;
    private Timer timer;
    private int demoNo = 1, positionNo = 60001;

    public TradeServer(File dataFile) {
        try (Reader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(r).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("accounts")) accounts.put(str(e, "name"), e.getAsJsonObject());
            for (JsonElement e : data.getAsJsonArray("products")) products.put((int) num(e, "CodeId"), e.getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) new Session(server.accept());
            } catch (IOException ignored) {
            }
        }, "trade-accept");
        t.setDaemon(true);
        t.start();
        timer = new Timer("trade-prices", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                move();
            }
        }, 1000, 1000);
    }

    public void stop() {
        timer.cancel();
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) s.close();
    }

    public synchronized Map<String, String> openDemoAccount(String mobile) {
        JsonObject a = new JsonObject();
        String no;
        do no = String.format("9200%04d", demoNo++); while (accounts.containsKey(no));
        a.addProperty("name", no);
        a.addProperty("password", "dm" + (100000 + rnd.nextInt(900000)));
        a.addProperty("phone", mobile);
        a.addProperty("type", 2);
        a.addProperty("Currency", "USD");
        a.addProperty("Balance", 100000);
        a.addProperty("status", "A");
        a.add("positions", new JsonArray());
        accounts.put(no, a);
        Map<String, String> m = new HashMap<>();
        m.put("accountNo", no);
        m.put("password", str(a, "password"));
        m.put("mobile", mobile);
        return m;
    }

    /** Whether name is an account whose password is pwd (the HTTP stand-in's WeChat bind). */
    public synchronized boolean passwordMatches(String name, String pwd) {
        return accounts.containsKey(name) && str(accounts.get(name), "password").equals(pwd);
    }

    public synchronized String accountOfToken(String token) {
        return tokens.get(token);
    }

    // ---- requests ----

    private synchronized void handle(Session s, JsonObject m) {
        String op = str(m, "op");
        int seq = (int) num(m, "seq");
        if (op.equals("hello")) {
            s.quote = true;
            JsonArray list = new JsonArray();
            for (JsonObject p : products.values()) list.add(tick(p));
            s.send(list("products", list));
        } else if (op.equals("sub")) {
            s.subs = new HashSet<>();
            for (String c : str(m, "codes").split(",")) if (!c.trim().isEmpty()) s.subs.add(Integer.parseInt(c.trim()));
        } else if (op.equals("login")) {
            login(s, m);
        } else if (op.equals("logout")) {
            s.close();
        } else if (op.equals("self") && s.acc != null) {
            s.acc.addProperty("self", str(m, "codes"));
        } else if (op.equals("order")) {
            JsonObject d = m.getAsJsonObject("data"), acc = s.acc;
            JsonObject r = num(m, "type") == 1 ? open(acc, d) : num(m, "type") == 13 ? modify(acc, d) : close(acc, d);
            r.addProperty("seq", seq);
            s.send(r);
            if (num(r, "code") == 0) pushAccount(s, acc);
        } else if (op.equals("cfg")) {
            JsonObject r = reply("cfg", seq, 0);
            r.addProperty("data", relay(s.acc, str(m, "name"), JsonParser.parseString(str(m, "json").isEmpty() ? "{}" : str(m, "json")).getAsJsonObject(), r));
            s.send(r);
        } else if (op.equals("sso")) {
            JsonObject r = reply("sso", seq, s.acc == null ? 1 : s.acc.has("locked") && s.acc.get("locked").getAsBoolean() ? 1326 : 0);
            if (num(r, "code") == 0) {
                String url = "https://h5.galtetro.example/sso/" + (int) num(m, "rgsType") + "?token=" + token(s.acc);
                if (!str(m, "colorPattern").isEmpty()) url += "&colorPattern=" + str(m, "colorPattern") + "&value=" + str(m, "value");
                r.addProperty("url", url);
            }
            s.send(r);
        }
    }

    /** mode 0 logs in by account name, mode 2 by phone; account type 0 is a guest. Codes: 1 wrong password, 2 no such account. */
    private void login(Session s, JsonObject m) {
        int type = (int) num(m, "type");
        JsonObject r = reply("login", 0, 0);
        JsonObject acc = null;
        if (type != 0) {
            for (JsonObject a : accounts.values()) {
                if (num(a, "type") == type && (num(m, "mode") == 2 ? str(a, "phone") : str(a, "name")).equals(str(m, "name"))) acc = a;
            }
            if (acc == null || !str(acc, "password").equals(str(m, "pwd"))) {
                r.addProperty("code", acc == null ? 2 : 1);
                s.send(r);
                return;
            }
            for (Session o : sessions) {
                if (o != s && o.acc == acc) {
                    JsonObject k = reply("kick", 0, 0);
                    k.addProperty("msg", "zh_TW".equals(o.lang) ? KICK_MSG_TW : KICK_MSG);
                    o.send(k);
                    o.close();
                }
            }
            r.add("account", account(acc));
            r.add("positions", positions(acc));
            r.add("orders", new JsonArray());
            r.addProperty("self", str(acc, "self"));
        }
        s.acc = acc;
        s.lang = str(m, "lang");
        s.send(r);
    }

    /** Closes a whole position at the market price: 100 no such position, 101 price beyond Range, 97 product not traded, 98 market closed. */
    private JsonObject close(JsonObject acc, JsonObject d) {
        JsonObject pos = null;
        for (JsonElement e : acc == null ? new JsonArray() : acc.getAsJsonArray("positions")) {
            if (num(e, "Id") == num(d, "Id")) pos = e.getAsJsonObject();
        }
        if (pos == null) return reply("order", 0, 100);
        JsonObject p = products.get((int) num(pos, "CodeId"));
        if (num(p, "Zone") == 3 || num(p, "TradeState") == 3) return reply("order", 0, num(p, "Zone") == 3 ? 97 : 98);
        double price = closePrice(p, pos);
        if (num(d, "Range") > 0 && Math.abs(num(d, "OrderPrice") - price) > num(d, "Range") * Math.pow(10, -num(p, "Digits"))) {
            return reply("order", 0, 101);
        }
        double profit = Math.round(profit(p, pos) * 100) / 100.0;
        acc.addProperty("Balance", Math.round((num(acc, "Balance") + profit + num(pos, "Interest")) * 100) / 100.0);
        acc.getAsJsonArray("positions").remove(pos);
        JsonObject r = reply("order", 0, 0);
        JsonObject model = new JsonObject();
        model.addProperty("Id", (int) num(pos, "Id"));
        model.addProperty("CodeId", (int) num(pos, "CodeId"));
        model.addProperty("Volume", str(pos, "Volume"));
        model.addProperty("ClosePrice", fmt(price, p));
        model.addProperty("Profit", money(profit));
        model.addProperty("Interest", money(num(pos, "Interest")));
        r.add("model", model);
        return r;
    }

    /**
     * Opens a position at the market price of its side (Direction 1 buys at the buy price, 2 sells at the sell price):
     * 97 product not traded, 98 market closed, 102 close only, 103 no volume, 99 margin beyond the free funds, 101 price beyond Range.
     */
    private JsonObject open(JsonObject acc, JsonObject d) {
        JsonObject p = products.get((int) num(d, "CodeId"));
        if (acc == null || p == null || num(p, "Zone") == 3) return reply("order", 0, 97);
        if (num(p, "TradeState") == 3 || num(p, "TradeState") == 2) return reply("order", 0, num(p, "TradeState") == 3 ? 98 : 102);
        if (num(d, "Volume") <= 0) return reply("order", 0, 103);
        if (num(d, "Volume") * num(p, "Margin") > num(account(acc), "Available")) return reply("order", 0, 99);
        double price = num(p, "Price") + (num(d, "Direction") == 1 ? 1 : -1) * num(p, "Spread") / 2;
        if (num(d, "Range") > 0 && Math.abs(num(d, "OrderPrice") - price) > num(d, "Range") * Math.pow(10, -num(p, "Digits"))) {
            return reply("order", 0, 101);
        }
        JsonObject pos = new JsonObject();
        pos.addProperty("Id", positionNo++);
        pos.addProperty("CodeId", (int) num(p, "CodeId"));
        pos.addProperty("Direction", num(d, "Direction") == 1 ? 1 : 2);
        pos.add("Volume", d.get("Volume"));
        pos.addProperty("OpenPrice", Double.parseDouble(fmt(price, p)));
        pos.addProperty("Interest", 0);
        acc.getAsJsonArray("positions").add(pos);
        JsonObject r = reply("order", 0, 0), model = pos.deepCopy();
        model.addProperty("OpenPrice", fmt(price, p));
        r.add("model", model);
        return r;
    }

    /**
     * Sets the stop-loss and take-profit of a position ("" or 0 removes one); the changed ones get state 1, the others 0.
     * Codes: 100 no such position, 104 stop-loss and 105 take-profit on the wrong side of the closing price.
     */
    private JsonObject modify(JsonObject acc, JsonObject d) {
        JsonObject pos = null;
        for (JsonElement e : acc == null ? new JsonArray() : acc.getAsJsonArray("positions")) {
            if (num(e, "Id") == num(d, "Id")) pos = e.getAsJsonObject();
        }
        if (pos == null) return reply("order", 0, 100);
        JsonObject p = products.get((int) num(pos, "CodeId"));
        double price = closePrice(p, pos), dir = num(pos, "Direction") == 1 ? 1 : -1;
        if (num(d, "StopLoss") != 0 && (price - num(d, "StopLoss")) * dir <= 0) return reply("order", 0, 104);
        if (num(d, "StopProfit") != 0 && (num(d, "StopProfit") - price) * dir <= 0) return reply("order", 0, 105);
        JsonObject r = reply("order", 0, 0), model = new JsonObject();
        model.addProperty("Id", (int) num(pos, "Id"));
        for (String k : new String[]{"StopLoss", "StopProfit"}) {
            String v = num(d, k) == 0 ? "0" : fmt(num(d, k), p);
            pos.addProperty(k + "State", v.equals(stop(pos, k)) ? 0 : 1);
            pos.addProperty(k, v);
            model.addProperty(k, v);
        }
        r.add("model", model);
        return r;
    }

    private static String stop(JsonObject pos, String k) {
        return pos.has(k) ? str(pos, k) : "0";
    }

    /** Config-server requests relayed by the terminal; sets the reply's code and returns its data. */
    private String relay(JsonObject acc, String name, JsonObject json, JsonObject r) {
        if (name.equals("GetHttpToken")) {
            return acc == null || num(json, "TokenEmpty") == 1 ? "" : token(acc);
        } else if (name.equals("bindCustomer")) {
            JsonObject a = accounts.get(str(json, "customerNumber"));
            if (a == null || num(a, "type") != num(json, "accountType") || !str(a, "password").equals(str(json, "password"))) {
                r.addProperty("code", 1);
            } else if (a.has("locked") && a.get("locked").getAsBoolean()) {
                r.addProperty("code", 7);
            } else {
                a.addProperty("phone", str(json, "mobile"));
                return "{\"code\":\"SUCCESS\"}";
            }
            return "";
        } else if (name.equals("getRelatedCustomer")) {
            // the real and demo accounts that share the phone of customerNumber
            JsonObject a = accounts.get(str(json, "customerNumber")), lists = new JsonObject();
            lists.add("realCustomerList", new JsonArray());
            lists.add("demoCustomerList", new JsonArray());
            for (JsonObject o : accounts.values()) {
                if (a != null && !str(a, "phone").isEmpty() && str(a, "phone").equals(str(o, "phone"))) {
                    JsonObject c = new JsonObject();
                    c.addProperty("customerNumber", str(o, "name"));
                    lists.getAsJsonArray(num(o, "type") == 1 ? "realCustomerList" : "demoCustomerList").add(c);
                }
            }
            return "{\"context\":" + lists + "}";
        } else if (acc != null && name.equals("getCustomerInfo")) {
            return "{\"code\":\"SUCCESS\",\"result\":{\"result\":{\"accountGroupMap\":{\"GTS2\":{\"accountStatusCode\":\""
                    + str(acc, "status") + "\"}}}}}";
        } else if (acc != null && name.equals("getCustomerFileStatus")) {
            JsonObject files = new JsonObject();
            for (String f : FILE_TYPES) {
                JsonObject st = new JsonObject();
                st.addProperty("status", acc.has("fileStatus") ? str(acc, "fileStatus") : "APPROVAL");
                files.add("FILE_TYPE_" + f, st);
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", "SUCCESS");
            o.add("result", files);
            return o.toString();
        }
        r.addProperty("code", 1);
        return "";
    }

    /** The current tick of every product (the HTTP stand-in's fast news reads them). */
    public synchronized List<JsonObject> ticks() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products.values()) list.add(tick(p));
        return list;
    }

    // ---- prices and account figures ----

    private synchronized void move() {
        JsonArray ticks = new JsonArray();
        for (JsonObject p : products.values()) {
            if (num(p, "TradeState") == 3) continue;
            double step = (rnd.nextInt(5) - 2) * num(p, "Spread") / 2, old = num(p, "Price");
            p.addProperty("Price", Double.parseDouble(fmt(Math.max(old + step, num(p, "Spread")), p)));
            p.addProperty("State", (int) Math.signum(num(p, "Price") - old));
            ticks.add(tick(p));
        }
        for (Session s : sessions) {
            JsonObject acc = s.acc;
            if (s.quote) {
                JsonArray l = new JsonArray();
                for (JsonElement t : ticks) if (s.subs == null || s.subs.contains((int) num(t, "CodeId"))) l.add(t);
                s.send(list("tick", l));
            } else if (acc != null && acc.getAsJsonArray("positions").size() > 0) {
                pushAccount(s, acc);
            }
        }
    }

    private void pushAccount(Session s, JsonObject acc) {
        s.send(list("positions", positions(acc)));
        JsonObject a = reply("account", 0, 0);
        a.add("account", account(acc));
        s.send(a);
    }

    private JsonObject tick(JsonObject p) {
        JsonObject t = new JsonObject();
        for (String k : new String[]{"CodeId", "Zone", "TradeState", "ProductName", "TwProductName", "SubSymbolName", "QuoteType"}) t.add(k, p.get(k));
        int state = (int) num(p, "State");
        t.addProperty("BuyPrice", fmt(num(p, "Price") + num(p, "Spread") / 2, p));
        t.addProperty("SellPrice", fmt(num(p, "Price") - num(p, "Spread") / 2, p));
        t.addProperty("BuyPriceState", state);
        t.addProperty("SellPriceState", state);
        t.addProperty("BuyPriceArraw", 1);
        t.addProperty("SellPriceArraw", 1);
        t.addProperty("Diff", fmt(num(p, "Spread"), p));
        t.addProperty("ZoomRule", "");
        return t;
    }

    private JsonArray positions(JsonObject acc) {
        JsonArray list = new JsonArray();
        for (JsonElement e : acc.getAsJsonArray("positions")) {
            JsonObject pos = e.getAsJsonObject(), p = products.get((int) num(pos, "CodeId")), t = tick(p);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"Id", "CodeId", "Direction", "Volume"}) o.add(k, pos.get(k));
            for (String k : new String[]{"Zone", "TradeState", "BuyPrice", "SellPrice"}) o.add(k, t.get(k));
            double profit = profit(p, pos);
            o.addProperty("OpenPrice", fmt(num(pos, "OpenPrice"), p));
            o.addProperty("Profit", money(profit));
            o.addProperty("ProfitState", (int) Math.signum(Math.round(profit * 100)));
            o.addProperty("Interest", money(num(pos, "Interest")));
            for (String k : new String[]{"StopLoss", "StopProfit"}) {
                o.addProperty(k, stop(pos, k));
                o.addProperty(k + "State", (int) num(pos, k + "State"));
            }
            o.addProperty("Range", "0");
            list.add(o);
        }
        return list;
    }

    private JsonObject account(JsonObject acc) {
        double profit = 0, occupy = 0;
        for (JsonElement e : acc.getAsJsonArray("positions")) {
            JsonObject p = products.get((int) num(e, "CodeId"));
            profit += profit(p, e.getAsJsonObject());
            occupy += num(e, "Volume") * num(p, "Margin");
        }
        double net = num(acc, "Balance") + profit;
        JsonObject o = new JsonObject();
        o.addProperty("Name", str(acc, "name"));
        o.addProperty("Currency", str(acc, "Currency"));
        o.addProperty("Balance", money(num(acc, "Balance")));
        o.addProperty("Profit", money(profit));
        o.addProperty("Networth", money(net));
        o.addProperty("NetworthState", (int) Math.signum(Math.round(profit * 100)));
        o.addProperty("Occupy", money(occupy));
        o.addProperty("Available", money(net - occupy));
        o.addProperty("ForceLevel", occupy > 0 ? money(net / occupy * 100) + "%" : "");
        return o;
    }

    /** A buy (Direction 1) closes at the sell price, a sell at the buy price. */
    private double closePrice(JsonObject p, JsonObject pos) {
        return num(p, "Price") + (num(pos, "Direction") == 1 ? -1 : 1) * num(p, "Spread") / 2;
    }

    private double profit(JsonObject p, JsonObject pos) {
        double diff = closePrice(p, pos) - num(pos, "OpenPrice");
        return (num(pos, "Direction") == 1 ? diff : -diff) * num(pos, "Volume") * num(p, "ContractSize");
    }

    private String token(JsonObject acc) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, str(acc, "name"));
        return t;
    }

    // ---- helpers ----

    private static JsonObject reply(String op, int seq, int code) {
        JsonObject r = new JsonObject();
        r.addProperty("op", op);
        r.addProperty("seq", seq);
        r.addProperty("code", code);
        return r;
    }

    private static JsonObject list(String op, JsonArray list) {
        JsonObject r = reply(op, 0, 0);
        r.add("list", list);
        return r;
    }

    private static String str(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static double num(JsonElement o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String fmt(double v, JsonObject p) {
        return String.format(Locale.US, "%." + (int) num(p, "Digits") + "f", v);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** One client socket: a quote channel after "hello", otherwise a trade channel. */
    private class Session implements Runnable {
        final Socket socket;
        final Writer out;
        volatile boolean quote;
        volatile Set<Integer> subs;
        volatile JsonObject acc;
        volatile String lang;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            sessions.add(this);
            Thread t = new Thread(this, "trade-session");
            t.setDaemon(true);
            t.start();
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) handle(this, JsonParser.parseString(line).getAsJsonObject());
                }
            } catch (Exception ignored) {
            } finally {
                close();
            }
        }

        synchronized void send(JsonObject o) {
            try {
                out.write(o + "\n");
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            acc = null;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
