/*
 * Hosts a chat screen in a fragment and links it to Unity. onCreateView inflates the layout,
 * stores the chat view in a static field and gives it a ChatController. The controller's back,
 * block, clear, load and send actions call into this fragment, which passes them to a
 * UnityChatCallbackListener if one is set. Unity reports results through the static
 * messagesLoaded, messagesSent and failure methods, and these reach a view only while chatView is
 * set. Subclasses change the chat type, layout and view IDs through the overridable getters.
 */
package com.cydero.chat;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cydero.chat.helper.StringHelper;
import com.cydero.chat.helper.UnityChatCallbackListener;
import com.cydero.chat.interfaces.ChatController;
import com.cydero.chat.interfaces.ChatType;
import com.cydero.chat.interfaces.OnKeyboardHiddenListener;
import com.cydero.chat.models.Message;
import com.cydero.chat.models.MessagePayload;
import com.cydero.chat.views.ChatView;

import java.util.Date;

public class ChatFragment extends Fragment {
    private static final String IS_FULLSCREEN_KEY = "IsFullscreen";
    private static final String TAG = "ChatFragment";

    /**
     * Both fields are static so Unity's static callbacks can reach them. Every instance shares
     * them: they hold the last loaded payload and the view of the most recently created fragment.
     */
    private static MessagePayload payload;
    private static ChatView chatView;
    private OnKeyboardHiddenListener keyboardHiddenListener;
    private OnBackPressedCallback mBackPressedCallback = null;
    private UnityChatCallbackListener mUnityChatCallbackListener = null;

    public static ChatFragment newInstance() {
        return newInstance(false);
    }

    /**
     * The flag lives in the arguments bundle, so isFullscreen can still read it after the fragment
     * is recreated from its arguments.
     */
    public static ChatFragment newInstance(boolean isFullscreen) {
        final ChatFragment fragment = new ChatFragment();
        final Bundle args = new Bundle();
        args.putBoolean(IS_FULLSCREEN_KEY, isFullscreen);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Non-fullscreen mode resizes the window for the soft keyboard and gives the status bar an
     * opaque colorPrimaryDark background. Fullscreen mode makes the status bar translucent and
     * leaves soft input unspecified.
     */
    private void configureAndroidEnvironmentForChat(boolean isFullscreen) {
        setFullScreen(isFullscreen);

        final Window window = getActivity().getWindow();
        window.setSoftInputMode(isFullscreen ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (isFullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        }
    }

    public static MessagePayload getPayload() {
        return payload;
    }

    private int getStatusBarHeight() {
        final Resources myResources = getResources();
        final int idStatusBarHeight = myResources.getIdentifier("status_bar_height", "dimen", "android");
        return myResources.getDimensionPixelSize(idStatusBarHeight);
    }

    /**
     * A missing bundle or a missing key counts as not fullscreen, so ClubChatFragment's empty
     * bundle gives false.
     */
    private boolean isFullscreen() {
        final Bundle args = getArguments();
        if (args != null) {
            return args.getBoolean(IS_FULLSCREEN_KEY, false);
        }

        return false;
    }

    /**
     * These static callbacks need chatView from onCreateView. Before that, or after the view is
     * destroyed, they do not reach any view.
     */
    public static void messagesLoaded(String json) {
        // The payload is stored even when no view exists, so getDeviceUserDtoId can read it later.
        payload = MessagePayload.fromBase64(json);

        if (chatView != null) {
            chatView.onMessagesLoaded(payload);
        }
    }

    public static void messagesLoadedFailed(String code, String message) {
        if (chatView != null) {
            chatView.onMessagesLoadedFailed(code, message);
        }
    }

    public static void messagesSent(String json) {
        // If decoding gives null, the result is dropped and the view is not told.
        final Message message = Message.fromBase64(json);
        if (null != message && chatView != null) {
            chatView.onMessageSendSucceed(message);
        }
    }

    public static void messagesSentFailed(String messageLocalId) {
        // The ID is parsed before the view check, so a non-numeric string throws
        // NumberFormatException even when no view is shown.
        final int localId = Integer.parseInt(messageLocalId);
        if (chatView != null) {
            chatView.onMessageSendFailed(localId);
        }
    }

    private ChatController CreateChatController() {
        final ChatController chatController = new ChatController() {
            @Override
            public ChatType ChatType() {
                return getChatType();
            }

            @Override
            public void back() {
                requireActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void blockUser() {
                onBlockUser();
                // After the listener has been told, the chat closes by popping the back stack.
                back();
            }

            @Override
            public void clearMessages() {
                onClearMessages();
            }

            @Override
            public int getDeviceUserDtoId() {
                // Returns -1 until messagesLoaded has stored a payload.
                if(getPayload() != null){
                    return getPayload().DeviceUserDtoId;
                }

                return -1;
            }

            @Override
            public void loadMessagesBefore(Date time) {
                onLoadMessagesBefore(time);
            }

            @Override
            public void sendMessage(Message message) {
                onSendMessage(message);
            }
        };

        return (chatController);
    }

    private void registerOnBackPressHandler() {
        // The callback is registered against the view lifecycle owner, so it is removed when the
        // view is destroyed and added again on each onCreateView.
        mBackPressedCallback = new OnBackPressedCallback(true /* make backPressedCallback to be enable by default */) {
            @Override
            public void handleOnBackPressed() {
                Log.d(getLogTag(), "[BackButton] Chat :: handleOnBackPressed()");
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), mBackPressedCallback);
    }

    /**
     * The fullscreen and force-not-fullscreen flags are switched as a pair, so only one of them is
     * set at a time.
     */
    private void setFullScreen(boolean fullScreen) {
        final Window window = getActivity().getWindow();
        if(fullScreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else{
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * ClubChatFragment overrides this to return CLUB, and the controller reports the value to the
     * view.
     */
    public ChatType getChatType(){
        return ChatType.PRIVATE;
    }

    public int getChatViewResourceId() {
        return R.id.chat_view;
    }

    public String getLogTag() {
        return TAG;
    }

    public int getMainViewResourceId() {
        return R.layout.activity_main;
    }

    public void onBlockUser() {
        if (mUnityChatCallbackListener != null) {
            mUnityChatCallbackListener.onBlockUser();
        }
    }

    public void onClearMessages() {
        if (mUnityChatCallbackListener != null) {
            mUnityChatCallbackListener.onClearMessages();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getMainViewResourceId(), container, false);

        if(!isFullscreen()) {
            configureAndroidEnvironmentForChat(false);
        }

        // The inflated layout must contain a ChatView under getChatViewResourceId; otherwise the
        // next line throws NullPointerException.
        chatView = view.findViewById(getChatViewResourceId());

        // The keyboard listener reaches the view only here, so setKeyboardHiddenListener must be
        // called before the view is created.
        chatView.setKeyboardHiddenListener(keyboardHiddenListener);
        chatView.setChatController(CreateChatController());
        chatView.SetFixedTextColor(ContextCompat.getColor(requireContext(), R.color.black));

        registerOnBackPressHandler();

        return view;
    }

    @Override
    public void onDestroy() {
        // With the listener cleared, later calls to the on* methods do nothing because of their
        // null checks.
        mBackPressedCallback = null;
        mUnityChatCallbackListener = null;

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (chatView != null) {
            chatView.hideKeyboard();
        }

        // A non-fullscreen chat switches the window to the fullscreen settings when its view is
        // torn down.
        if(!isFullscreen()) {
            configureAndroidEnvironmentForChat(true);
        }

        // Runs before onDestroy clears the listener, so Unity is still told the chat ended.
        onEndChat();

        final View view = getView();
        // chatView is cleared only if it is this fragment's own view. An older fragment being
        // destroyed therefore does not cut off a newer fragment's view from the static callbacks.
        if (view != null && chatView == view.findViewById(getChatViewResourceId())) {
            chatView = null;
        }

        super.onDestroyView();
    }

    public void onEndChat() {
        if (mUnityChatCallbackListener != null) {
            mUnityChatCallbackListener.onEndChat();
        }
    }

    public void onLoadMessages() {
        onLoadMessagesBefore(null);
    }

    public void onLoadMessagesBefore(Date time) {
        if (mUnityChatCallbackListener != null) {
            mUnityChatCallbackListener.onLoadMoreMessages();
        }
    }

    public void onSendMessage(Message message) {
        if (mUnityChatCallbackListener != null) {
            // Only the text is Base64 encoded. The local ID is sent as a decimal string, which
            // messagesSentFailed later parses back with Integer.parseInt.
            String convertedMessage = StringHelper.convertToBase64(message.Text);

            final String localId = String.valueOf(message.LocalId);

            mUnityChatCallbackListener.onSendChatMessage(convertedMessage, localId);
        }
    }

    public void setKeyboardHiddenListener(OnKeyboardHiddenListener listener) {
        keyboardHiddenListener = listener;
    }

    public void setUnityChatCallbackListener(UnityChatCallbackListener unityChatCallbackListener) {
        mUnityChatCallbackListener = unityChatCallbackListener;
    }
}
