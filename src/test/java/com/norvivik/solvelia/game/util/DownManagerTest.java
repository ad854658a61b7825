package com.norvivik.solvelia.game.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvivik.solvelia.game.activity.customview.CustomButton;
import com.norvivik.solvelia.game.dao.DownLoadDao;
import com.norvivik.solvelia.game.dao.impl.DownLoadDaoImpl;
import com.norvivik.solvelia.game.model.DownLoadInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A game APK downloads in two byte ranges whose progress the DAO keeps, so a stopped download resumes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownManagerTest {
    private byte[] apk = new byte[10001];
    /** When set, each range waits after its first kilobyte until it opens. */
    private volatile CountDownLatch gate;
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String url;
    private CustomButton button;
    private DownLoadDao dao;

    @Before
    public void setUp() throws IOException {
        new Random(7).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = apk.length - 1;
            if (range != null) {
                ranges.add(range);
                String[] bounds = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(bounds[0]);
                to = Integer.parseInt(bounds[1]);
            }
            try (OutputStream body = exchange.getResponseBody()) {
                exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
                int held = range != null && gate != null ? 1000 : 0;
                body.write(apk, from, held);
                body.flush();
                if (held > 0) {
                    gate.await();
                }
                body.write(apk, from + held, to - from + 1 - held);
            } catch (IOException | InterruptedException clientLeftEarly) {
                // the size request reads the length only
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        Application app = RuntimeEnvironment.getApplication();
        button = new CustomButton(app, null);
        dao = new DownLoadDaoImpl(app);
        DownManager.cleanDownLoader();
    }

    @After
    public void tearDown() {
        server.stop(0);
        DownManager.cleanDownLoader();
    }

    @Test
    public void newDownloadSplitsTheFileInTwoRangesAndRecordsTheFinishedFile() throws Exception {
        DownManager manager = new DownManager(url, "game.apk", button);
        manager.getDownloaderInfors();
        assertSame(manager, DownManager.addDownloaders(url, manager));

        manager.startDownload();
        awaitOver(manager);

        assertEquals(Arrays.asList("bytes=0-4999", "bytes=5000-10000"), sorted(ranges));
        assertArrayEquals(apk, Files.readAllBytes(new File(manager.getFilePath()).toPath()));
        assertEquals(manager.getFilePath(), dao.getFilepath(url));
        assertTrue("range rows are dropped once done", dao.hasNoInfos(url));
        assertEquals(null, DownManager.getDownManager(url));
    }

    @Test
    public void stoppedDownloadResumesEachRangeWhereItsRowSaysItStopped() throws Exception {
        dao.saveInfos(Arrays.asList(
                new DownLoadInfo(0, 0, 4999, 100, apk.length, url),
                new DownLoadInfo(1, 5000, 10000, 40, apk.length, url)));
        DownManager manager = new DownManager(url, "game.apk", button);
        try (RandomAccessFile file = new RandomAccessFile(manager.getFilePath(), "rw")) {
            file.setLength(apk.length);
            file.write(apk, 0, 100);
            file.seek(5000);
            file.write(apk, 5000, 40);
        }

        manager.getDownloaderInfors();
        assertEquals(140, manager.getDownLoadProgressInfo().getComplete());
        assertEquals(apk.length, manager.getDownLoadProgressInfo().getFileSize());
        DownManager.addDownloaders(url, manager);
        manager.startDownload();
        awaitOver(manager);

        assertEquals(Arrays.asList("bytes=100-4999", "bytes=5040-10000"), sorted(ranges));
        assertArrayEquals(apk, Files.readAllBytes(new File(manager.getFilePath()).toPath()));
        assertTrue(dao.isDownOver(url));
    }

    @Test
    public void pausedDownloadResumesWhereItsThreadsStopped() throws Exception {
        apk = new byte[100001];
        new Random(8).nextBytes(apk);
        gate = new CountDownLatch(1);
        DownManager manager = new DownManager(url, "game.apk", button);
        manager.getDownloaderInfors();
        DownManager.addDownloaders(url, manager);
        manager.startDownload();
        for (int i = 0; i < 200 && (manager.getDownLoadProgressInfo() == null
                || manager.getDownLoadProgressInfo().getComplete() < 2000); i++) {
            Thread.sleep(50);
        }
        manager.pause();
        gate.countDown();
        // both threads stop and save how far they got
        List<DownLoadInfo> rows = dao.getInfos(url);
        for (int i = 0; i < 200 && (rows.get(0).getDownProgress() == 0 || rows.get(1).getDownProgress() == 0
                || rows.get(0).getDownProgress() + rows.get(1).getDownProgress() != manager.getDownLoadProgressInfo().getComplete()); i++) {
            Thread.sleep(50);
            rows = dao.getInfos(url);
        }

        manager.startDownload();
        awaitOver(manager);

        assertEquals(Arrays.asList("bytes=" + rows.get(0).getDownProgress() + "-49999",
                "bytes=" + (50000 + rows.get(1).getDownProgress()) + "-100000"), sorted(ranges.subList(2, ranges.size())));
        assertArrayEquals(apk, Files.readAllBytes(new File(manager.getFilePath()).toPath()));
    }

    private static void awaitOver(DownManager manager) throws InterruptedException {
        for (int i = 0; i < 200 && manager.getState() != DownManager.OVER; i++) {
            Thread.sleep(50);
        }
        assertEquals(DownManager.OVER, manager.getState());
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<String>(list);
        Collections.sort(copy);
        return copy;
    }
}
