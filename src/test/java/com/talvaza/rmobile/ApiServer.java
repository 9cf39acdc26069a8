package com.talvaza.rmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvaza.rmobile.activity.LoginActivity;
import com.talvaza.rmobile.activity.MainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Test helper: runs stubs/api_server.py on a free port for one test, as the HTTPS proxy, trusting its certificate. */
public class ApiServer extends ExternalResource {
    private Process process;
    private ServerSocket stalled;

    @Override
    protected void before() throws Exception {
        process = new ProcessBuilder("python3", "stubs/api_server.py", "0").redirectErrorStream(true).start();
        String[] portAndCert = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine().trim().split(" ");
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        try (FileInputStream cert = new FileInputStream(portAndCert[1])) {
            trusted.setCertificateEntry("api", CertificateFactory.getInstance("X.509").generateCertificate(cert));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", portAndCert[0]);
    }

    /** From here on the app's requests reach a server that takes each connection and never answers. */
    public void stall() throws IOException {
        stalled = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("https.proxyPort", String.valueOf(stalled.getLocalPort()));
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            if (stalled != null) stalled.close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, as Volley answers from its own threads (a timeout takes 50 s). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks the button, checks that its loading dialog shows, and waits for the dialog to close. */
    public static void endsAndClosesItsDialog(View button) {
        button.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
    }

    /** The session that logging in saves, then MainActivity as LoginActivity opens it. */
    public static MainActivity openMain(String id, String name, String username, String type) {
        RuntimeEnvironment.getApplication().getSharedPreferences("App_Session", 0).edit().putString("u_id", id)
                .putString("u_Name", name).putString("u_username", username).putString("u_type", type).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent main = shadowOf(login).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(activity).clearNextStartedActivities(); // the storage permission's request
        return activity;
    }

    /** The texts of the view with this id in each row that the RecyclerView shows. */
    public static List<String> rows(RecyclerView view, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            texts.add(((TextView) view.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
