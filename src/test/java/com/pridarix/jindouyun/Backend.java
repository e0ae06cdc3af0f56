package com.pridarix.jindouyun;

import android.os.Looper;

import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.FileAccessUtil;
import com.pridarix.jindouyun.util.HttpUtil;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the backend stand-in (stubs/BackendStub.java) once per test run at the
 * address the app's setting names, reads the SMS codes it prints, lets the main looper run
 * until the app's background requests have come back, and can make those requests fail.
 */
public final class Backend {

    private static final List<String> output = new ArrayList<>();
    private static final AtomicLong phones = new AtomicLong(System.currentTimeMillis() % 100000000L);
    private static Process process;
    private static final ProxySelector directly = ProxySelector.getDefault();
    private static HttpServer unavailable;

    private Backend() {
    }

    public static synchronized void start() throws Exception {
        ProxySelector.setDefault(directly);
        if (process != null && process.isAlive()) {
            return;
        }
        String stubs = System.getProperty("jindouyun.stub.dir", "stubs");
        int port = URI.create(Constants.SERVER_PRO).getPort();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, stubs + "/BackendStub.java", String.valueOf(port), stubs + "/backend-data.txt")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    synchronized (output) {
                        output.add(line);
                    }
                }
            } catch (Exception ignored) {
                // the stand-in has stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        long deadline = System.currentTimeMillis() + 60000;
        while (!printed("listening")) {
            assertTrue("backend stand-in did not start: " + output, process.isAlive() && System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    private static boolean printed(String text) {
        synchronized (output) {
            for (String line : output) {
                if (line.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * While fail is true, every request the app sends goes through a proxy that answers 503, as
     * on a network that can't reach the server; false sends them straight to the stand-in again.
     */
    public static synchronized void failRequests(boolean fail) throws IOException {
        if (unavailable == null) {
            unavailable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            unavailable.createContext("/", exchange -> {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            });
            unavailable.start();
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, unavailable.getAddress());
        ProxySelector.setDefault(!fail ? directly : new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** A phone number no other test has used. */
    public static String newPhone() {
        return String.valueOf(13000000000L + phones.incrementAndGet());
    }

    /** The last SMS code the stand-in sent to this phone that no earlier call returned, as its user reads it. */
    public static String smsCode(String phone) {
        String prefix = "SMS to " + phone + ": ";
        final String[] code = new String[1];
        waitFor(() -> {
            synchronized (output) {
                for (Iterator<String> lines = output.iterator(); lines.hasNext(); ) {
                    String line = lines.next();
                    if (line.startsWith(prefix)) {
                        code[0] = line.substring(prefix.length());
                        lines.remove();
                    }
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Runs the main looper until the condition holds, while the app's threads answer. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers a new member straight at the stand-in: {accountId, sessionId, phone}. */
    public static String[] newMember(int memberType) throws Exception {
        String phone = newPhone();
        String authCodeId = call("/unsecured/common/captcha/get", "mobile", phone, "type", "1").getString("result");
        JSONObject member = call("/unsecured/account/new", "mobile", phone, "authCode", smsCode(phone),
                "authCodeId", authCodeId, "password", "secret1", "confirmPassword", "secret1",
                "memberType", String.valueOf(memberType)).getJSONObject("result");
        return new String[]{member.getString("accountId"), member.getString("sessionId"), phone};
    }

    /** Stores a member's session the way sign-in does. */
    public static void signIn(String[] member, int memberType, boolean complete) {
        AppSettingUtil settings = AppSettingUtil.getPreferences(RuntimeEnvironment.getApplication());
        settings.setAccountId(member[0]);
        settings.setSessionId(member[1]);
        settings.setPhone(member[2]);
        settings.setMemberType(memberType);
        settings.setComplete(complete);
    }

    /** Stores the city and style dictionaries the way MainActivity does. */
    public static void storeDictionaries() throws Exception {
        FileAccessUtil files = new FileAccessUtil();
        files.writeFileData(Constants.FILE_JSON_CITY, call("/unsecured/getData/provinces/query").toString());
        files.writeFileData(Constants.FILE_JSON_STYLE, call("/getDataByType/message/query", "type", "3").toString());
    }

    /** Calls the stand-in directly, for a test's own setup; returns the answer's result. */
    public static JSONObject call(String path, String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        String answer = HttpUtil.httpCall(Constants.SERVER_PRO + path, params);
        JSONObject json = new JSONObject(answer);
        assertTrue(answer, json.getInt("status") == 1);
        return json;
    }
}
