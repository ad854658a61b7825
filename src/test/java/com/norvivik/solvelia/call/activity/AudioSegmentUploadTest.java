package com.norvivik.solvelia.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.norvivik.solvelia.call.http.BodyGuardApi;
import com.norvivik.solvelia.call.model.BodyGuardSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The guard session's audio: raw AAC frames get an ADTS header, every 21 frames close a segment
 * file and open the next, and the closed segment is uploaded under its full timestamp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioSegmentUploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void twentyOneFramesMakeASegmentUploadedUnderItsTimestamp() throws Exception {
        BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            uploads.add(exchange.getRequestURI().getPath());
            exchange.getRequestBody().readAllBytes();
            byte[] answer = "{\"result\":0,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            BodyGuardApi.FILE_UPLOAD_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
            PProtectActivity activity = new PProtectActivity();
            set(activity, "adts_dir", tmp.newFolder("adts"));
            set(activity, "audioBos", new BufferedOutputStream(new FileOutputStream(tmp.newFile("audio.aac"))));
            set(activity, "isSetup", true);
            set(activity, "bodyGuardSession", new Gson().fromJson("{\"sessionId\":\"s1\"}", BodyGuardSession.class));
            Method open = PProtectActivity.class.getDeclaredMethod("getAdtsFileOutputStream");
            open.setAccessible(true);
            String first = (String) open.invoke(activity);
            set(activity, "aacFilePath", first);
            Thread.sleep(5);

            byte[] frame = new byte[50];
            for (int i = 0; i < 21; i++) {
                activity.writeAudioFileFromBytes(frame, 0, frame.length, false);
            }

            byte[] segment = Files.readAllBytes(new File(first).toPath());
            assertEquals(21 * 57, segment.length);
            assertEquals(0xFFF1, ((segment[0] & 0xFF) << 8) | (segment[1] & 0xFF));
            assertEquals(57, ((segment[3] & 3) << 11) | ((segment[4] & 0xFF) << 3) | ((segment[5] & 0xFF) >> 5));
            String next = (String) get(activity, "aacFilePath");
            assertNotEquals(first, next);
            assertTrue(new File(next).exists());

            shadowOf(Looper.getMainLooper()).idle();
            String timestamp = new File(first).getName().replace("adts-", "").replace(".aac", "");
            assertEquals("/file/s1/upload/" + timestamp + "/audio", uploads.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = PProtectActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = PProtectActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
