/*
 * Runs DownloaderService under Robolectric against a local HTTP backend. It checks the files
 * written to the app's downloads folder, the final status of the download package, the requests
 * sent and the progress notification. Each test starts the service with an intent carrying the
 * notification, user agent and URL list, then polls the service's DownloadQueue until the first
 * task has ended and the service has stopped itself. Other tests cover resuming a partial file
 * with a Range header, running out of storage, a failing URL, a redirect whose target refuses
 * HEAD, and a size lookup on an https address.
 */
package pl.prinodex.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import pl.prinodex.downloader.Service.DownloaderService;
import pl.prinodex.downloader.Utils.StorageManager;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class DownloaderServiceTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The storage singleton is cleared so each test reads the StatFs figures it registers, not
        // figures cached by an earlier test.
        StorageManager.instance = null;
        // Registers plenty of free blocks for /sdcard/ by default; the no-space test replaces
        // these with zero free and zero available blocks.
        ShadowStatFs.registerStats("/sdcard/", 1_000_000, 1_000_000, 1_000_000);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static byte[] source(String name) throws Exception {
        // Reads the expected bytes of a file from the test resources, which hold the same content
        // the backend serves under /downloads/.
        try (InputStream in = DownloaderServiceTest.class.getClassLoader().getResourceAsStream("backend/downloads/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the copy loop.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private File local(String name) {
        return new File(app.getFilesDir(), "downloads/" + name);
    }

    /** Starts the service with the start action for the named files and waits for the package's end. */
    private DownloadTask download(String... names) throws Exception {
        String[] urls = new String[names.length];
        for (int i = 0; i < names.length; i++) urls[i] = backend.url("/downloads/" + names[i]);
        return downloadUrls(urls);
    }

    private DownloadTask downloadUrls(String... urls) throws Exception {
        Notification notification = new Notification.Builder(app, "downloads")
                .setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("Pobieranie").build();
        Intent intent = new Intent(app, DownloaderService.class).setAction("pl.quadetec.ipla.ACTION_START_DOWNLOADS")
                .putExtra("NotificationID", 7).putExtra("Notification", notification)
                .putExtra("UserAgent", "love_island_test").putExtra("Urls", urls);
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with the start intent,
        // which hands the URLs to the service's manager.
        DownloaderService service = Robolectric.buildService(DownloaderService.class, intent).create().startCommand(0, 1).get();
        DownloadQueue manager = (DownloadQueue) service.manager;
        // Polls every 100 ms for at most 60 s and stops once a task exists, the queue is idle and
        // the service has called stopSelf. The lock on the manager keeps the three conditions from
        // changing while they are read together.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            synchronized (manager) {
                if (!manager.tasks.isEmpty() && manager.isIdle() && shadowOf(service).isStoppedBySelf()) {
                    return manager.tasks.get(0);
                }
            }
        }
        // fail throws, so the return below is never reached; Java still needs it because the
        // method returns a value.
        fail("the download did not end");
        return null;
    }

    @Test
    public void twoFilesDownloadCompletelyWithProgress() throws Exception {
        DownloadTask packet = download("a.bin", "b.bin");

        assertEquals(6, packet.getStatus());
        assertArrayEquals(source("a.bin"), Files.readAllBytes(local("a.bin").toPath()));
        assertArrayEquals(source("b.bin"), Files.readAllBytes(local("b.bin").toPath()));
        // The package offset is checked against the byte count expected after both files, and the
        // notification with id 7, taken from the intent, must show full progress.
        assertEquals(370000, packet.getOffset());
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals(100, shadowOf(shown).getProgress());
    }

    @Test
    public void interruptedDownloadResumesWithRange() throws Exception {
        byte[] a = source("a.bin");
        // Writes the first 100000 bytes of a.bin so the service finds a partial file and continues
        // from its length.
        local("a.bin").getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(local("a.bin"))) {
            out.write(a, 0, 100000);
        }

        DownloadTask packet = download("a.bin");

        assertEquals(6, packet.getStatus());
        assertArrayEquals(a, Files.readAllBytes(local("a.bin").toPath()));
        boolean ranged = false;
        for (Backend.Request r : backend.requests("/downloads/a.bin")) {
            if ("GET".equals(r.method)) {
                // Every GET must ask for the rest of the file from byte 100000 and carry the user
                // agent from the intent; HEAD requests are not checked.
                assertEquals("bytes=100000-", r.header("Range"));
                assertEquals("love_island_test", r.header("User-Agent"));
                ranged = true;
            }
        }
        // Ensures at least one GET was seen, so the loop above did not pass without checking
        // anything.
        assertTrue(ranged);
    }

    @Test
    public void noFreeSpaceStopsWithNoSpaceStatus() throws Exception {
        // Zero free and zero available blocks on /sdcard/; the service must end without creating
        // the file.
        ShadowStatFs.registerStats("/sdcard/", 1_000_000, 0, 0);

        DownloadTask packet = download("a.bin");

        assertEquals(7, packet.getStatus());
        assertFalse(local("a.bin").exists());
    }

    @Test
    public void failingUrlEndsInError() throws Exception {
        DownloadTask packet = download("missing.bin");

        assertEquals(4, packet.getStatus());
        int gets = 0;
        for (Backend.Request r : backend.requests("/downloads/missing.bin")) {
            if ("GET".equals(r.method)) gets++;
        }
        // The test expects five GET attempts on the missing address, so a failure is retried
        // rather than given up after one request.
        assertEquals(5, gets);
    }

    @Test
    public void failedSizeLookupOnTheRedirectedAddressEndsInError() throws Exception {
        // the file's address answers HEAD itself but sends GET on to a signed address that refuses HEAD
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HEAD on /file.bin succeeds with Content-Length 5000, while GET on it redirects with 302
        // to the signed path. The signed path serves 5000 bytes to GET and answers 403 to anything
        // else, such as HEAD.
        server.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals("/file.bin") && "GET".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Location", "/signed/file.bin?sig=1");
                ex.sendResponseHeaders(302, -1);
            } else if (ex.getRequestURI().getPath().equals("/file.bin")) {
                ex.getResponseHeaders().set("Content-Length", "5000");
                ex.sendResponseHeaders(200, -1);
            } else if ("GET".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(200, 5000);
                ex.getResponseBody().write(new byte[5000]);
            } else {
                ex.sendResponseHeaders(403, -1);
            }
            ex.close();
        });
        server.start();
        try {
            DownloadTask packet = downloadUrls("http://localhost:" + server.getAddress().getPort() + "/file.bin");
            // The package must end with the same status 4 as the missing file, even though GET on
            // the signed address would succeed.
            assertEquals(4, packet.getStatus());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sizeLookupOfAFileOnASecureAddressOpensTls() throws Exception {
        // a server that keeps the first byte of each connection; a TLS handshake record starts with 22
        List<Integer> firstBytes = new CopyOnWriteArrayList<>();
        // The accept thread ends when leaving this block closes the socket and makes accept throw.
        try (ServerSocket server = new ServerSocket(0, 3, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try {
                    // Each connection's first byte is stored and the socket is then closed, so the
                    // client sees its connection drop after the first record.
                    while (true) try (Socket s = server.accept()) {
                        firstBytes.add(s.getInputStream().read());
                    }
                } catch (IOException closed) {
                }
            }).start();
            // Only the bytes sent matter here; the call's result is ignored.
            DownloaderService.getContentLength("https://localhost:" + server.getLocalPort() + "/a.bin");
        }
        assertFalse(firstBytes.isEmpty());
        // Every recorded first byte must be 22, so each connection the lookup opened began with a
        // TLS record.
        assertEquals(Collections.nCopies(firstBytes.size(), 22), firstBytes);
    }
}
