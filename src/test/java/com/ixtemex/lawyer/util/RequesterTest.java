/*
 * Sends Requester calls to the server that StandIn starts before each test and checks which
 * HttpCallBack method each outcome reaches. An error reply goes to onServerError with the parsed
 * error, and a stopped server sends both requests to onNetError.
 */
package com.ixtemex.lawyer.util;

import com.ixtemex.lawyer.StandIn;
import com.ixtemex.lawyer.bean.wrapper.BaseWrapper;
import com.ixtemex.lawyer.bean.wrapper.ComplainWrapper;
import com.ixtemex.lawyer.bean.wrapper.HotComplainWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequesterTest {

    /** Records which callback ran and with what. */
    private static class Recorder<T extends BaseWrapper> extends HttpCallBack<T> {
        /**
         * Each callback sets this last. Because it is an AtomicReference, the result written
         * before it is visible to the test thread once await sees a value.
         */
        final AtomicReference<String> outcome = new AtomicReference<>();
        T result;

        @Override
        public void onSucceed(T result) {
            this.result = result;
            outcome.set("succeed");
        }

        @Override
        protected void onServerError(T result) {
            this.result = result;
            outcome.set("server error");
        }

        @Override
        protected void onNetError() {
            outcome.set("net error");
        }

        String await() throws InterruptedException {
            // Waits through StandIn.waitFor until some callback has run.
            StandIn.waitFor(() -> outcome.get() != null);
            return outcome.get();
        }
    }

    @Before
    public void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void errorReplyReachesOnServerError() throws Exception {
        Recorder<ComplainWrapper> publish = new Recorder<>();
        // The second argument is empty, and the test expects an error reply whose message asks for
        // the complaint target.
        Requester.addComplain(1, "", "电梯长期停运", "三号楼电梯停了两周。", "1", null, publish);
        assertEquals("server error", publish.await());
        assertEquals("请填写投诉对象", publish.result.getError().getMessage());
    }

    @Test
    public void refusedConnectionReachesOnNetError() throws Exception {
        // With the server stopped, the requests cannot connect.
        StandIn.server.stop();
        Recorder<HotComplainWrapper> hot = new Recorder<>();
        Requester.getHotComplain(hot);
        assertEquals("net error", hot.await());
        Recorder<ComplainWrapper> publish = new Recorder<>();
        // The other addComplain overload takes the same network-error path.
        Requester.addComplain("1", "补充", "1", null, publish);
        assertEquals("net error", publish.await());
    }
}
