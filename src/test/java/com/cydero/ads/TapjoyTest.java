package com.cydero.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydero.WofUnityActivity;
import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.listeners.IOfferWallEventsListener;
import com.cydero.ads.networks.tapjoy.TapjoyMediator;
import com.cydero.host.UnityMessages;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import unnamed.ConnectionState;
import unnamed.SdkCore;
import unnamed.UserTags;

@RunWith(RobolectricTestRunner.class)
public class TapjoyTest {
    @Rule
    public final UnityMessages console = new UnityMessages();
    private final List<String> heard = new ArrayList<>();
    private WofUnityActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
        ConnectionState.getInstance().connected = false;
        TapjoyMediator.setMediatorEventsListener(listener(IMediatorEventsListener.class));
        TapjoyMediator.setOfferWallEventsListener(listener(IOfferWallEventsListener.class));
    }

    /** A C# side's listener: each call lands in heard as "Method[args]". */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            heard.add(method.getName() + Arrays.toString(args == null ? new Object[0] : args));
            return null;
        }));
    }

    private void answer() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        SdkCore.instance.executor.submit(() -> { }).get();
    }

    private void connect() throws Exception {
        TapjoyBridge.initTapjoy("tapjoy-key", "player-1", "whale");
        answer();
        heard.clear();
    }

    @Test
    public void connectFailsForAnEmptyKeyAndSucceedsWithTheUserAndTag() throws Exception {
        TapjoyBridge.setUserIdTapjoy("player-0");
        TapjoyBridge.initTapjoy("", "player-1", "whale");
        answer();
        assertEquals(List.of("OnInitializationFailure[Tapjoy.connect errorCode: 1]"), heard);

        TapjoyBridge.initTapjoy("tapjoy-key", "player-1", "whale");
        answer();
        assertEquals("OnInitializationSucceeded[]", heard.get(1));
        assertEquals(Set.of("whale"), UserTags.tags);
        TapjoyBridge.setUserIdTapjoy("player-2");
        answer();
        String printed = console.toString();
        assertTrue(printed.contains("error: Can not call setUserID because Tapjoy SDK has not successfully connected."));
        assertTrue(printed.contains("connect key=tapjoy-key user=player-1"));
        assertTrue(printed.contains("user id=player-2"));
    }
}
