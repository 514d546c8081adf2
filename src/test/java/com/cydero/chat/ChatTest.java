/*
 * Drives the chat screen through `WofUnityActivity`'s static entry points, in the order a real
 * session uses them. The order is: open, load a Base64 JSON history, send from the input field,
 * confirm or fail the send by its tag, then close. The listener turns every callback into a string
 * in `calls`, which the tests parse and inspect. The main looper is advanced by `idle()` so
 * fragments, lists and dialogs settle between steps.
 */
package com.cydero.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.WofUnityActivity;
import com.cydero.chat.helper.UnityChatCallbackListener;
import com.cydero.chat.interfaces.State;
import com.cydero.chat.models.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Send entries read "send <message> <tag>". The message arrives Base64-encoded and so holds no
     * spaces, which lets `split(" ")` put the message at index 1 and the tag at index 2.
     */
    private final List<String> calls = new ArrayList<>();
    private WofUnityActivity activity;

    private final UnityChatCallbackListener listener = new UnityChatCallbackListener() {
        @Override public void onEndChat() { calls.add("end"); }
        @Override public void onClearMessages() { calls.add("clear"); }
        @Override public void onLoadMoreMessages() { calls.add("more"); }
        @Override public void onBlockUser() { calls.add("block"); }
        @Override public void onSendChatMessage(String message, String tag) { calls.add("send " + message + " " + tag); }
    };

    @Before
    public void start() {
        // Frames follow the clock, so the list's scroll animation can't hold idle in one instant.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
    }

    /**
     * `NO_WRAP` keeps the encoding on one line, and UTF-8 bytes keep characters such as "é"
     * intact.
     */
    private static String base64(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The second message's `SenderUserId` equals `DeviceUserDtoId` (5), while the first comes from
     * 7 and carries a player name and club role that the club rows show. `HeaderText` becomes the
     * top bar title.
     */
    private static final String PAYLOAD = "{\"DeviceUserDtoId\":5,\"HeaderText\":\"Bob\",\"Messages\":["
            + "{\"Text\":\"Hi\",\"Date\":\"/Date(1400000000000)/\",\"Id\":1,\"SenderUserId\":7,\"MessageType\":1,\"PlayerName\":\"Bob\",\"PlayerClubRole\":\"Leader\"},"
            + "{\"Text\":\"Hello\",\"Date\":\"/Date(1400000060000)/\",\"Id\":2,\"SenderUserId\":5,\"MessageType\":1}]}";

    private ListView list() {
        return activity.findViewById(R.id.list_view);
    }

    @Test
    public void openLoadSendAndClose() {
        WofUnityActivity.startChat(listener);
        idle();
        WofUnityActivity.messagesLoaded(base64(PAYLOAD));
        idle();
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.top_bar_text)).getText().toString());
        // `getCount` comes from the adapter, and `getChildCount` of 2 shows both rows were also
        // laid out.
        assertEquals(2, list().getCount());
        assertEquals(2, list().getChildCount());
        assertEquals("Hi", ((TextView) list().getChildAt(0).findViewById(R.id.text_view)).getText().toString());

        ((TextView) activity.findViewById(R.id.input)).setText("Good day é");
        activity.findViewById(R.id.send_button).performClick();
        idle();
        assertEquals(1, calls.size());
        String[] sent = calls.get(0).split(" ");
        assertEquals(base64("Good day é"), sent[1]);
        // The sent message is appended after the two loaded ones, at position 2, still in the
        // `SENDING` state.
        Message pending = (Message) list().getAdapter().getItem(2);
        assertEquals(State.SENDING, pending.state);

        // `LocalId` echoes the tag from the send call, which is how the reply finds the pending
        // message. The same object changes state at once, with no idle.
        WofUnityActivity.messagesSent(base64("{\"LocalId\":" + sent[2] + ",\"Text\":\"Good day é\",\"Date\":\"/Date(1400000120000)/\",\"Id\":3,\"SenderUserId\":5}"));
        assertEquals(State.SENT, pending.state);
        assertEquals(3, pending.Id);

        // `closeChat` answers true only while a chat is open, so the second call after closing
        // answers false.
        assertTrue(WofUnityActivity.closeChat());
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CHAT_FRAGMENT"));
        assertEquals("end", calls.get(calls.size() - 1));
        assertFalse(WofUnityActivity.closeChat());
    }

    @Test
    public void failuresShowADialogAndMarkTheMessage() {
        WofUnityActivity.startChat(listener);
        idle();
        // The failure dialog appears without idling, shows the second argument as its message, and
        // cannot be cancelled.
        WofUnityActivity.messagesLoadedFailed("Error", "No network");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No network", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        ((TextView) activity.findViewById(R.id.input)).setText("Lost");
        activity.findViewById(R.id.send_button).performClick();
        // The load failed, so the list was empty. The unconfirmed message sits at position 0 and
        // is marked `FAILED` by its tag.
        String tag = calls.get(0).split(" ")[2];
        WofUnityActivity.messagesSentFailed(tag);
        assertEquals(State.FAILED, ((Message) list().getAdapter().getItem(0)).state);
    }

    /**
     * Builds a fresh row from the adapter, so rows that were never laid out can still be
     * inspected.
     */
    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    @Test
    public void clubChatUsesClubRowsAndSystemRows() {
        WofUnityActivity.startClubChat(listener);
        idle();
        assertNotNull(activity.findViewById(R.id.club_chat_view));
        // Replacing the payload's only "]}" appends a third message with `MessageType` 2 and
        // sender 0, which the club list shows as a system row.
        WofUnityActivity.messagesLoaded(base64(PAYLOAD.replace("]}", ",{\"Text\":\"Bob joined\",\"Date\":\"/Date(1400000090000)/\",\"SenderUserId\":0,\"MessageType\":2}]}")));
        idle();
        assertEquals(3, list().getCount());
        TextView role = row(0).findViewById(R.id.text_club_role);
        assertEquals("Leader", role.getText().toString());
        assertNotNull(row(1).findViewById(R.id.text_name));
        // A system row has no name view, unlike the player rows above it, and shows only its text.
        assertNull(row(2).findViewById(R.id.text_name));
        assertEquals("Bob joined", ((TextView) row(2).findViewById(R.id.text_view)).getText().toString());
    }
}
