package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TaskStepsTest {
    private static final byte[] LIB = "native library".getBytes(StandardCharsets.UTF_8);
    private static final String LIB_MD5 = "90e99f992d7463d45c2cfc6edbc45731";
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;
    private String uploaded;
    private int uploadStatus = 200;

    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("libtts.so"));
            out.write(LIB);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/offtts.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.createContext("/upload", exchange -> {
            uploaded = exchange.getRequestURI().getQuery() + " " + new String(RequestSender.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(uploadStatus, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private OfflineDownloadTask offlineTask(PatchState state, String md5) {
        state.libInfo = new NativeLibInfo();
        state.libInfo.libraries.add(new NativeLib("libtts.so", md5));
        ReportConfig config = new ReportConfig.Builder("1.0", "offtts", "7.1.0").setPackages(new String[]{"app"}).build();
        return new OfflineDownloadTask(base + "/offtts.zip", state, context, config, new ReportCallback(), new NativeChecker(context, "offtts"));
    }

    @Test
    public void offlineDownloadFetchesChecksAndInstallsTheLibraries() throws Exception {
        PatchState state = new PatchState();
        assertEquals(1000, offlineTask(state, LIB_MD5).runSteps());
        assertTrue(state.ready);
        File lib = new File(new NativeChecker(context, "offtts").getDestPath("libtts.so"));
        assertEquals("native library", new String(Files.readAllBytes(lib.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void offlineDownloadWithAWrongMd5InstallsNothing() {
        PatchState state = new PatchState();
        assertEquals(1003, offlineTask(state, "0123456789abcdef0123456789abcdef").runSteps());
        assertFalse(state.ready);
        assertFalse(new File(new NativeChecker(context, "offtts").getBasePath()).exists());
    }

    private int upload() throws Exception {
        File report = new File(context.getFilesDir(), "navi_stat.log");
        try (OutputStream out = new FileOutputStream(report)) {
            out.write("{\"id\":\"O005\"}".getBytes(StandardCharsets.UTF_8));
        }
        File session = new File(context.getCacheDir(), "upload.log");
        FileStore.uploadUrl = base + "/upload";
        PatchState state = new PatchState();
        state.appKey = "k1";
        int result = new UploadTask(state, new ReportCallback(), new AssetChecker(session.getPath()), report.getPath()).runSteps();
        assertFalse(report.exists() || session.exists());
        return result;
    }

    @Test
    public void uploadSendsTheReportWithItsKey() throws Exception {
        assertEquals(1000, upload());
        assertEquals("key=k1 {\"id\":\"O005\"}", uploaded);
    }

    @Test
    public void uploadRefusedByTheServerFails() throws Exception {
        uploadStatus = 500;
        assertEquals(1003, upload());
    }
}
