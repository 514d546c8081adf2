/*
 * A chat screen built on a FrameLayout that keeps a date-sorted list of messages, shows them
 * through an item adapter and passes user actions to a ChatController. onFinishInflate finds the
 * child views and attaches listeners. setChatController must run after inflation, because it
 * writes to the input field, and before any send, back, block, clear or row layout, because each
 * of those calls the controller. The controller answers through onMessagesLoaded,
 * onMessageSendSucceed, onMessageSendFailed and onMessagesLoadedFailed. The first three change the
 * shared messages list and then notify the adapter. Pull-to-refresh asks for messages older than
 * the first one shown, and each loaded batch is merged, re-sorted and scrolled to.
 */
package com.cydero.chat.views;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydero.chat.R;
import com.cydero.chat.helper.BitmapCacheHelper;
import com.cydero.chat.helper.OnSwipeTouchListener;
import com.cydero.chat.interfaces.ChatController;
import com.cydero.chat.interfaces.ChatType;
import com.cydero.chat.interfaces.LoadMessageListener;
import com.cydero.chat.interfaces.OnKeyboardHiddenListener;
import com.cydero.chat.interfaces.State;
import com.cydero.chat.models.Message;
import com.cydero.chat.models.MessagePayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ItemAdapter;
import unnamed.ItemListAdapter;
import unnamed.ItemViewProvider;
import unnamed.LayoutBinder;

/**
 * Acts as its own swipe-refresh listener and as the load callback target for the controller.
 */
public class ChatView extends FrameLayout implements LoadMessageListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ChatView";
    private TextView topBarTextView;
    private TextView chatLimitTextView;
    private EditText input;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button sendButton;
    private Button backButton;
    private Button blockButton;
    private Button clearButton;
    private ChatController chatController;
    private OnSwipeTouchListener onSwipeTouchListener;
    private OnKeyboardHiddenListener keyboardHiddenListener;
    /**
     * Shared by a row's long-click and touch listeners: it is set on a long click and cleared on
     * the next down or up event, so the release after a copy is not treated as a tap that offers a
     * resend.
     */
    private boolean isLongClick = false;
    /**
     * Null means rows keep their own text colour; otherwise every bound row gets this colour.
     */
    private Integer fixedTextColor = null;

    /**
     * The adapter is built over this same list object, so each add, remove, clear or sort here
     * must be followed by notifyDataSetChanged for the rows to match.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private MessagePayload messagePayload = new MessagePayload();
    /**
     * Orders messages by Date, oldest first. Collections.sort is stable, so messages with equal
     * dates keep their current order, and a null Date on the left side throws.
     */
    private Comparator<Message> messageComparator = new Comparator<Message>() {
        @Override
        public int compare(Message lhs, Message rhs) {
            return lhs.Date.compareTo(rhs.Date);
        }
    };

    /**
     * Hides the keyboard before handing navigation to the controller; always returns true.
     */
    private boolean back() {
        hideKeyboard();
        chatController.back();
        return true;
    }

    private boolean blockUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);
        builder.setTitle(R.string.block_user_title);
        builder.setMessage(R.string.block_user_message);
        AlertDialog.Builder buttonsBuilder = builder.setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The block button is greyed out as soon as the user confirms, without
                        // waiting for the controller to react.
                        setButtonEnabled(blockButton, false);
                        chatController.blockUser();
                    }
                });
        // A null listener makes "no" just close the dialog.
        buttonsBuilder.setNeutralButton(R.string.no_button, null);
        buttonsBuilder.create().show();
        return true;
    }

    private boolean clearMessages() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);
        builder.setTitle(R.string.clear_message_title);
        builder.setMessage(R.string.clear_message_message);
        AlertDialog.Builder buttonsBuilder = builder.setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the controller's store, the local list and the payload, then
                        // redraws the now-empty list.
                        chatController.clearMessages();
                        messages.clear();
                        messagePayload.clear();
                        listAdapter.notifyDataSetChanged();
                    }
                });
        buttonsBuilder.setNeutralButton(R.string.no_button, null);
        buttonsBuilder.create().show();

        return true;
    }

    private void onResendMessage(final Message message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);
        builder.setTitle(R.string.resend_title);
        builder.setMessage(R.string.resend_message);
        AlertDialog.Builder buttonsBuilder = builder.setPositiveButton(R.string.send_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same Message object is resent with its LocalId, so
                        // onMessageSendSucceed or onMessageSendFailed can find it again. Resetting
                        // Date to now makes the sort move it to the end of the list.
                        message.state = State.SENDING;
                        message.Date = new Date();
                        Collections.sort(messages, messageComparator);
                        listAdapter.notifyDataSetChanged();
                        chatController.sendMessage(message);
                    }
                }).setNegativeButton(R.string.delete_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the message from this view only; the controller is not told.
                messages.remove(message);
                listAdapter.notifyDataSetChanged();
            }
        });
        buttonsBuilder.setNeutralButton(R.string.cancel_button, null);
        buttonsBuilder.create().show();
    }

    private boolean sendMessage() {
        // The field is cleared even when the trimmed text is empty, so an input of only spaces is
        // erased and nothing is sent.
        String text = input.getText().toString().trim();
        input.setText(null);

        if (text.length() == 0) {
            return false;
        }

        // The sender ID comes from the controller, while avatar, name and role come from the last
        // loaded payload, or from a fresh MessagePayload if nothing has loaded yet.
        Message message = new Message(text, chatController.getDeviceUserDtoId(), State.SENDING);
        message.AvatarUrl = messagePayload.DeviceImageUrl;
        message.PlayerName = messagePayload.LocalUserName;
        message.PlayerClubRole = messagePayload.LocalUserClubRole;
        chatController.sendMessage(message);
        // Appended without sorting; the list is re-sorted when the send result arrives.
        messages.add(message);
        listAdapter.notifyDataSetChanged();

        return true;
    }

    private void setButtonEnabled(Button button, boolean enable) {
        if (button == null)
            return;
        button.setEnabled(enable);

        // Enabling removes any tint; disabling lightens the background with light grey so the
        // button looks inactive.
        if (enable == true) {
            button.getBackground().setColorFilter(null);
        } else {
            button.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.LIGHTEN);
        }
    }

    /**
     * A ListView only holds child views for rows on screen, so the adapter position is shifted by
     * the first visible position. For example, with first visible 10, position 12 gives child 2,
     * and a position off screen gives null.
     */
    public static View getChildAtPosition(final AdapterView view, final int position) {
        final int index = position - view.getFirstVisiblePosition();
        if (index >= 0 && index < view.getChildCount()) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }

    public static void smoothScrollToPositionFromTop(final AbsListView view, final int position) {

        // A null child means the row is off screen, so scrolling goes ahead.
        View child = getChildAtPosition(view, position);
        // There's no need to scroll if child is already at top or view is already scrolled to its end
        if ((child != null) && ((child.getTop() == 0) || ((child.getTop() > 0) && !view.canScrollVertically(1)))) {
            return;
        }

        // Replaces any existing scroll listener with a one-shot listener. When the smooth scroll
        // comes to rest, it removes itself and snaps the row into place with setSelection.
        view.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    absListView.setOnScrollListener(null);

                    // Posted so that setSelection runs after the current scroll-state callback has
                    // returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            absListView.setSelection(position);
                        }
                    });
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
            }
        });

        // Perform scrolling to position
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Smooth-scrolls so the row ends 100 pixels below the top; the idle listener then
                // sets the final position.
                view.smoothScrollToPositionFromTop(position, 100);
            }
        });
    }

    public void SetFixedTextColor(Integer aFixedTextColor)
    {
        fixedTextColor = aFixedTextColor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees every touch before the children do, but its result is ignored,
        // so a swipe down can hide the keyboard without taking events from the list.
        if (onSwipeTouchListener != null)
            onSwipeTouchListener.getGestureDetector().onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setChatController(ChatController chatController) {
        this.chatController = chatController;
        // Needs input, which is only set in onFinishInflate.
        input.setHint("Write a message");
    }

    public void setKeyboardHiddenListener(OnKeyboardHiddenListener listener) {
        this.keyboardHiddenListener = listener;
    }

    public void hideKeyboard() {
        Context context = getContext();
        // The context is cast to Activity, so this view must be hosted directly by an Activity
        // context.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The listener is told even when no view had focus and nothing was hidden.
        if (keyboardHiddenListener != null)
            keyboardHiddenListener.onKeyboardHidden();
    }

    /**
     * Picks a row layout for each message and binds the message to the recycled row view.
     */
    ItemViewProvider viewProvider = new LayoutBinder() {

        @Override
        public int getLayout(Object viewModel) {
            Message message = (Message) viewModel;
            // System messages use a single layout, whoever sent them and whatever the chat type.
            if(message.MessageType == Message.MessageTypeSystem)
                return R.layout.chat_item_system;

            // A message counts as "yours" when its sender matches the device user ID given by the
            // controller; club chats then use their own pair of layouts.
            boolean isMine = (chatController.getDeviceUserDtoId() == message.SenderUserId);
            boolean isClubChat = (chatController.ChatType() == ChatType.CLUB) ? true : false;
            if (isMine) {
                return isClubChat ? R.layout.club_chat_item_yours : R.layout.chat_item_yours;
            } else {
                return isClubChat ? R.layout.club_chat_item_theirs : R.layout.chat_item_theirs;
            }
        }

        @Override
        public List<Integer> defineLayouts() {
            // Lists all five layouts that getLayout can return, so the adapter knows every view
            // type in advance.
            return Arrays.asList(R.layout.chat_item_yours,
                    R.layout.chat_item_theirs,
                    R.layout.club_chat_item_yours,
                    R.layout.club_chat_item_theirs,
                    R.layout.chat_item_system);
        }

        @Override
        public void onPostRecycle(View view, ViewGroup parent, Object aViewModel) {
            // Every layout above must have a ChatMessageView as its root, or this cast fails.
            final ChatMessageView chatMessageView = (ChatMessageView)view;
            final Message message = (Message) aViewModel;
            View v = chatMessageView.getTextView();
            // Listeners are attached again on each bind because rows are recycled, and each
            // closure must capture the message now shown.
            v.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    isLongClick = true;
                    Context context = ChatView.this.getContext();
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("ChatView", chatMessageView.getMessage());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, R.string.copy_message, Toast.LENGTH_SHORT).show();
                    // Returns false so the long click is not consumed; the isLongClick flag then
                    // makes the touch listener swallow the matching release.
                    return false;
                }
            });
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On release after a long click, the event is consumed. On a tap on a FAILED
                    // message, the resend dialog opens and the event is consumed. A press resets
                    // the flag. Every other event goes to the view's own onTouchEvent.
                    boolean doSuper = false;
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        if (isLongClick) {
                            isLongClick = false;
                            doSuper = true;
                        } else if(message.state == State.FAILED) {
                            onResendMessage(message);
                            doSuper = true;
                        }
                    } if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        isLongClick = false;
                    }
                    if(doSuper) { return doSuper; }
                    return v.onTouchEvent(event);
                }
            });
            chatMessageView.setMessage(message.Text);
            chatMessageView.setPlayerName(message.PlayerName);
            chatMessageView.setPlayerClubRole(message.PlayerClubRole);
            chatMessageView.setMessageState(message.state);
            chatMessageView.setImageUrl(message.AvatarUrl);
            Date date = message.Date;

            // A time of zero epoch milliseconds counts as "no date", and the timestamp is not set.
            if (date.getTime() != 0L) {
                chatMessageView.setTimestamp(date);
            }

            if(fixedTextColor != null)
            {
                chatMessageView.setFixedTextColor(fixedTextColor);
            }
        }
    };

    /**
     * Field initialisers run inside the constructor after super, so getContext is valid here and
     * viewProvider is already built. The double cast lets the adapter read the messages list
     * itself.
     */
    ItemAdapter listAdapter = new ItemListAdapter(getContext(), (ArrayList<Object>) (Object) messages, viewProvider);

    public ChatView(Context context) {
        super(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * List, input, send, back, top bar and limit views must be in the layout. Block, clear and
     * swipe-refresh are optional and checked for null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        topBarTextView = (TextView) findViewById(R.id.top_bar_text);
        chatLimitTextView = (TextView) findViewById(R.id.chat_limit);
        input = (EditText) findViewById(R.id.input);
        listView = (ListView)findViewById(R.id.list_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        sendButton = (Button) findViewById(R.id.send_button);
        backButton = (Button) findViewById(R.id.back_button);
        blockButton = (Button) findViewById(R.id.block_button);
        clearButton = (Button) findViewById(R.id.clear_button);

        listView.setAdapter(listAdapter);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            // The swipe-down gesture that hides the keyboard exists only when a swipe-refresh
            // layout is present.
            onSwipeTouchListener = new OnSwipeTouchListener(getContext()) {
                @Override
                public void onSwipeDown() {
                    hideKeyboard();
                }
            };
        }

        Resources resources = this.getContext().getResources();
        TypedValue val = new TypedValue();
        // The counter shows once the length reaches maxChatLength times fraction. For example, a
        // maximum of 200 with a fraction of 0.8 shows "160/200" at 160 characters.
        resources.getValue(R.dimen.show_chat_limit_threshold, val, true);
        final float fraction = val.getFloat();
        final int maxChatLength = resources.getInteger(R.integer.maximum_chat_length);

        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                float threshold = maxChatLength * fraction;
                if(s.length() >= threshold) {
                    chatLimitTextView.setVisibility(VISIBLE);
                    chatLimitTextView.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), maxChatLength));
                }
                else {
                    // INVISIBLE rather than GONE keeps the counter's space, so the layout does not
                    // shift.
                    chatLimitTextView.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Returns true only when something was sent. Otherwise the action is left to
                    // the keyboard.
                    return sendMessage();
                }
                return false;
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        if (blockButton != null) {
            blockButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    blockUser();
                }
            });
        }

        if (clearButton != null) {
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearMessages();
                }
            });
        }
    }

    /**
     * Marks the first message whose LocalId matches as FAILED, which lets a tap on it open the
     * resend dialog. With no match, nothing changes but the list is still redrawn.
     */
    public void onMessageSendFailed(int messageLocalId) {
        for(Message message : messages) {
            if(message.LocalId == messageLocalId) {
                message.state = State.FAILED;
                break;
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    public void onMessageSendSucceed(Message message) {
        // Messages from other senders are appended. For the device user's own messages, every
        // local copy with the same LocalId takes the server ID, date and text and is marked SENT,
        // and a reply with no local match is not added.
        if (message.SenderUserId != messagePayload.DeviceUserDtoId) {
            messages.add(message);
        } else {
            for (Message m : messages) {
                if (m.LocalId == message.LocalId) {
                    m.Id = message.Id;
                    m.state = State.SENT;
                    m.Date = message.Date;
                    m.Text = message.Text;
                }
            }
        }

        // Needed because the date from the server can move a message away from the end, where it
        // was placed when sent.
        Collections.sort(messages, messageComparator);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMessagesLoaded(MessagePayload messagePayload) {
        // Refreshing stops before the null check, so a null payload still ends the spinner.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (messagePayload == null) {
            return;
        }

        // Later sends take their avatar, name and role from this payload.
        this.messagePayload = messagePayload;
        BitmapCacheHelper.getInstance().downloadImagesForPayload(messagePayload);
        topBarTextView.setText(this.messagePayload.HeaderText);
        setButtonEnabled(blockButton, !this.messagePayload.IsRecipientBlocked);

        int position = 0;
        // Assumes the payload is oldest first. If its first message is older than the current
        // first, this is an older page and the view scrolls to the top. Otherwise it scrolls to
        // the total count, for example 20 shown plus 10 loaded gives position 30.
        if(messages.isEmpty() || messagePayload.size() <=0 || !messagePayload.get(0).Date.before(messages.get(0).Date)){
            // unless older messages were loaded, scroll to the end of the list
            position = messagePayload.size() + messages.size();
        }

        messages.addAll(messagePayload.Messages);
        Collections.sort(messages, messageComparator);
        listAdapter.notifyDataSetChanged();

        // A position equal to the count has no child on screen, so the scroll always runs.
        smoothScrollToPositionFromTop(listView, position);
    }

    @Override
    public void onMessagesLoadedFailed(String errorTitle, String errorMessage) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom).setTitle(errorTitle);
        builder.setMessage(errorMessage);
        // Not cancellable, so only OK closes the error.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    @Override
    public void onRefresh() {
        // Relies on the list being sorted oldest first, so get(0) holds the earliest date to page
        // back from; an empty list pages back from now.
        if (!messages.isEmpty()) {
            // get messages before first message is loaded (endless scrolling)
            chatController.loadMessagesBefore(messages.get(0).Date);
        }else {
            chatController.loadMessagesBefore(new Date());
        }
    }
}
