/*
 * Runs the system ping command against a host on a shared background pool, reads its output and
 * passes the integer part of the average round-trip time to SDKToolkit.completePing. A call to
 * ping returns at once, and the run, parsing and reporting all happen on a pool thread. Nothing is
 * reported if the summary line is missing or does not match.
 */
package com.quavatro.meelivevideo.utilities;

import runtime.thread.shadow.instrument.ExecutorFactory;
import runtime.thread.shadow.instrument.UploadResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingLite {
    /**
     * All ping calls share this one pool, and each new thread is named PingLite plus a running
     * counter, such as PingLite0 or PingLite1.
     */
    public static ExecutorService cachedThreadPool = ExecutorFactory.newThreadPool(9, new ThreadFactory() {
        public AtomicInteger atomic = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            return new UploadResult(runnable, "PingLite" + atomic.getAndIncrement(),
                    "\u200bcom.quavatro.meelivevideo.utilities.PingLite$1");
        }
    }, "\u200bcom.quavatro.meelivevideo.utilities.PingLite");

    public static void ping(String ip) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A target starting with "-" is dropped so that ping cannot read it as an option.
                if (ip == null || ip.isEmpty() || ip.startsWith("-")) {
                    return;
                }
                // The arguments go as an array, so no shell parses the target.
                String[] shell = {"ping", "-c", "4", "-t", "128", ip};
                String c = "";
                try {
                    Process p = Runtime.getRuntime().exec(shell);
                    BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line = null;
                    long start = System.currentTimeMillis();
                    while ((line = br.readLine()) != null) {
                        // Lines are joined without separators, and the pattern below does not
                        // depend on line breaks.
                        c += line;
                        // The six-second limit is checked only after a line arrives, so a readLine
                        // that blocks is not cut short.
                        if (System.currentTimeMillis() - start > 6000) break;
                    }
                    br.close();
                    p.destroy();

                    if (c.contains("min/avg/max")) {
                        // captures the integer part of the average round-trip time
                        Pattern p2 = Pattern.compile("(?<=min/avg/max)(?:\\D+)(?:[\\d.]+)/([\\d]+)\\.(?:\\d*)/(?:[\\d.]+)/", Pattern.CASE_INSENSITIVE);
                        Matcher m2 = p2.matcher(c);
                        if (m2.find() && m2.groupCount() == 1) {
                            String t = m2.group(1);
                            SDKToolkit.completePing(ip, t);
                        }
                    }
                } catch (IOException e) {
                    // On an IOException the stack trace is printed and nothing is reported.
                    e.printStackTrace();
                }
            }
        });
    }
}
