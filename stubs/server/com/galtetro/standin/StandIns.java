package com.galtetro.standin;

import com.galtetro.standin.http.HttpStandIn;
import com.galtetro.standin.trade.TradeServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Stand-in entry point: starts the trading server stand-in (TCP, default 18600) and the HTTP/HTTPS
 * stand-in for the app's web servers (default 80/443), all on 127.0.0.1. Ports are overridable with
 * -Dstandin.tradePort / -Dstandin.httpPort / -Dstandin.httpsPort; the repository root (for the
 * assets, the trading data and stubs/tls) is -Dstandin.root, by default the working directory.
 * A JVM that asks for HTTPS must trust stubs/tls/standin-truststore.p12 (see HttpStandIn).
 */
public final class StandIns {
    private static StandIns running;
    private final TradeServer trade;
    private final HttpStandIn http;
    /** One live thread per JVM, named "standin": interrupting it stops the servers, so a copy of this
     *  class loaded by another class loader (a test sandbox) can take the ports over. */
    private final Thread holder;

    private static final int[] PORTS = {Integer.getInteger("standin.tradePort", 18600),
            Integer.getInteger("standin.httpPort", 80), Integer.getInteger("standin.httpsPort", 443)};

    private StandIns() throws Exception {
        File root = new File(System.getProperty("standin.root", System.getProperty("user.dir")));
        trade = new TradeServer(new File(root, "stubs/server/trade-data.json"));
        trade.start(PORTS[0]);
        http = new HttpStandIn(root, trade);
        http.start(PORTS[1], PORTS[2]);
        holder = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                http.stop();
                trade.stop();
            }
        }, "standin");
        holder.setDaemon(true);
        holder.start();
    }

    public static synchronized StandIns start() {
        if (running == null || !running.holder.isAlive()) {
            try {
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if ("standin".equals(t.getName())) {
                        t.interrupt();
                        t.join();
                        awaitFree();
                    }
                }
                running = new StandIns();
            } catch (Exception e) {
                throw new IllegalStateException("stand-ins did not start", e);
            }
        }
        return running;
    }

    /** A closed listening socket may hold its port a moment longer (a thread was still in accept/select). */
    private static void awaitFree() throws InterruptedException {
        for (int port : PORTS) {
            for (int i = 0; i < 50; i++) {
                try (ServerSocket s = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
                    break;
                } catch (IOException inUse) {
                    Thread.sleep(100);
                }
            }
        }
    }

    public TradeServer trade() {
        return trade;
    }

    public HttpStandIn http() {
        return http;
    }

    public static void main(String[] a) throws InterruptedException {
        start().holder.join();
    }
}
