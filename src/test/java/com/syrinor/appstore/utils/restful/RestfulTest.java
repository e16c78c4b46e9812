/*
 * Robolectric tests for KFZSNetwork and KFZSRestfulError, run against a local HTTP server that is
 * started for each test. The server answers every path with "answer <path>", delays /slow, holds
 * /held until the latch is released and fails /fail with status 500. Requests go through
 * KFZSNetwork's queue, and their answers and sorted errors land in the answers list. The tests
 * drive the main looper until a result arrives, and read toast tips from ShadowToast.
 */
package com.syrinor.appstore.utils.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrinor.appstore.utils.exception.KFZSInitializationException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RestfulTest {

    private Application app;
    private HttpServer server;
    /**
     * Keeps /held requests waiting on the server until counted down; tearDown releases it so that
     * no server thread stays blocked.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /** what reached the app: answers, and "category message" for errors */
    private final List<String> answers = new ArrayList<>();

    /** An app's request: the body as text, answered on the main thread. */
    private class TextRequest extends Request<String> {
        TextRequest(String url, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            // With caching off, each request reaches the server. The retry policy gives a 500 ms
            // timeout and no retries, so /slow, which sleeps 2000 ms, ends as a timeout error
            // after a single try.
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(500, 0, 1f));
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
        }

        @Override
        protected void deliverResponse(String response) {
            // Checks that answers are delivered on the main looper and not on a network or cache
            // thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            answers.add(response);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets held and slow exchanges block their own threads without stopping
        // later requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            try {
                if (path.startsWith("/slow")) {
                    Thread.sleep(2000);
                } else if (path.startsWith("/held")) {
                    release.await();
                } else if (path.startsWith("/fail")) {
                    status = 500;
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the exchange still gets its reply.
                Thread.currentThread().interrupt();
            }
            byte[] body = ("answer " + path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Runs before every test; the init test shows that repeated calls keep the first queue.
        KFZSNetwork.init(app);
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Runs pending main-looper work, then checks the condition, and repeats every 10 ms until it
     * holds or 10 s pass. Answers are posted to the main looper, so they are delivered only while
     * it is idled here.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Records "thread " when the first argument is true, then the category and the error's
     * message; a timeout, whose error has no message, is recorded as the TIME_OUT value followed
     * by " null".
     */
    private final KFZSRestfulErrorCallBack recorder = (thread, category, error) -> {
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        answers.add((thread ? "thread " : "") + category + " " + error.getMessage());
    };

    @Test
    public void requestAddedThroughTheQueueComesBackWithTheServersAnswer() throws Exception {
        KFZSNetwork.addRequest(new TextRequest(url("/apps"), KFZSRestfulError.job(recorder)));
        idleUntil(() -> !answers.isEmpty());
        assertEquals(Arrays.asList("answer /apps"), answers);
    }

    @Test
    public void callsBeforeInitThrowAndOnlyTheFirstInitMakesTheQueue() throws Exception {
        // Clears the private static queue by reflection so that the not-initialized path can be
        // reached after setUp's init.
        Field queue = KFZSNetwork.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        queue.set(null, null);

        KFZSInitializationException thrown = assertThrows(KFZSInitializationException.class,
                () -> KFZSNetwork.stopByTag("any"));
        assertEquals("kuaifazs runtime exception initialization RequestQueue not initialized ", thrown.getMessage());

        KFZSNetwork.init(app);
        RequestQueue first = KFZSNetwork.getQueueInstance();
        // A second init must leave the first queue in place, which is checked by identity.
        KFZSNetwork.init(app);
        assertSame(first, KFZSNetwork.getQueueInstance());
    }

    @Test
    public void stopByTagAndStopByFilterCancelOnlyWhatTheyName() throws Exception {
        Request<String> byTag = new TextRequest(url("/held/tag"), KFZSRestfulError.job(recorder));
        byTag.setTag("tag");
        Request<String> byFilter = new TextRequest(url("/held/filter"), KFZSRestfulError.job(recorder));
        Request<String> kept = new TextRequest(url("/held/kept"), KFZSRestfulError.job(recorder));
        kept.setTag("kept");
        KFZSNetwork.addRequest(byTag);
        KFZSNetwork.addRequest(byFilter);
        KFZSNetwork.addRequest(kept);

        // Cancels the two named requests, then releases the server so that all held exchanges
        // reply.
        KFZSNetwork.stopByTag("tag");
        KFZSNetwork.stopByFilter(request -> request.getUrl().endsWith("/filter"));
        release.countDown();

        idleUntil(() -> !answers.isEmpty());
        // After the kept answer arrives, waits and idles again so that a late delivery of a
        // cancelled request would show up in answers.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(byTag.isCanceled() && byFilter.isCanceled());
        assertEquals(Arrays.asList("answer /held/kept"), answers);
    }

    /**
     * Sends a request that times out, one that is refused and one that the server fails; gives, after
     * each, the number of tips shown so far and the latest tip.
     */
    private List<String> sendFailingRequests(Response.ErrorListener listener) throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, so a later connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String[] urls = {url("/slow"), "http://127.0.0.1:" + closedPort + "/refused", url("/fail")};
        List<String> tips = new ArrayList<>();
        for (String url : urls) {
            // The size is taken before sending so that the wait ends on this request's own answer.
            int before = answers.size();
            KFZSNetwork.addRequest(new TextRequest(url, listener));
            idleUntil(() -> answers.size() > before);
            tips.add(ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast());
        }
        assertEquals(3, answers.size());
        assertEquals(KFZSRestfulErrorCallBack.TIME_OUT + " null", answers.get(0));
        assertTrue(answers.get(1), answers.get(1).startsWith(KFZSRestfulErrorCallBack.NO_CONNECTION + " java.net.ConnectException"));
        assertEquals(KFZSRestfulErrorCallBack.SERVER + " null", answers.get(2));
        return tips;
    }

    @Test
    public void jobSortsRealErrorsAndShowsNoTip() throws Exception {
        // job only sorts the errors; no toast is shown, so every entry reads "0 null".
        assertEquals(Arrays.asList("0 null", "0 null", "0 null"), sendFailingRequests(KFZSRestfulError.job(recorder)));
    }

    @Test
    public void toastSortsRealErrorsAndShowsChineseTips() throws Exception {
        // a timeout or server error shows the network tip, then its own tip
        assertEquals(Arrays.asList("2 网络请求超时", "3 没有网络连接", "5 服务器错误，请联系客服"),
                sendFailingRequests(KFZSRestfulError.toast(app, recorder)));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void toastENSortsRealErrorsAndShowsEnglishTips() throws Exception {
        assertEquals(Arrays.asList("2 Network error, time out!", "3 Network error, no connection error",
                "5 Network error, server bad request!"), sendFailingRequests(KFZSRestfulError.toastEN(app, recorder)));
    }

    @Test
    public void filterErrorCodeNamesTheCategoryAndABuilderWithoutCategoryGivesNoListener() {
        // The result is a space, the category text, a space and the message, with an empty message
        // when the VolleyError has none; the unknown category 7 with a null error gives " other
        // http error ".
        assertEquals(" no connection error refused", KFZSRestfulErrorListenerOption.filterErrorCode(
                KFZSRestfulErrorCallBack.NO_CONNECTION, new VolleyError("refused")));
        assertEquals(" time out error ", KFZSRestfulErrorListenerOption.filterErrorCode(
                KFZSRestfulErrorCallBack.TIME_OUT, new VolleyError()));
        assertEquals(" other http error ", KFZSRestfulErrorListenerOption.filterErrorCode(7, null));
        // A builder given only a callback and a context, with no category chosen, creates null
        // instead of a listener.
        assertNull(new KFZSRestfulErrorListenerOption.Builder()
                .setKFZSRestfulErrorCallBack(recorder).setContext(RuntimeEnvironment.getApplication())
                .bulid().create());
    }
}
