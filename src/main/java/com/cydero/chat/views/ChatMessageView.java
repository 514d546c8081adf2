/*
 * Chat row layout that binds its child views by id in onFinishInflate and offers setters for the
 * text, sender name, club role, timestamp, send state and avatar. setImageUrl asks
 * BitmapCacheHelper for the avatar, which may answer at once or after a download, and posts a
 * circular drawable onto the image view. setMessage, setTimestamp and setMessageState use their
 * views without null checks, so they need the view inflated from a layout that holds those ids;
 * the name, role and image setters skip missing views.
 */
package com.cydero.chat.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.cydero.chat.LoadingDrawable;
import com.cydero.chat.R;
import com.cydero.chat.helper.BitmapCacheHelper;
import com.cydero.chat.helper.ImageReceiver;
import com.cydero.chat.interfaces.State;

import java.util.Date;

public class ChatMessageView extends LinearLayout {
    private static final String TAG = "ChatMessageView";
    private TextView textView;
    private ImageView imageView;
    private TextView timestampView;
    private TextView playerNameText;
    private TextView playerClubRoleText;

    /**
     * Static accessor that the avatar callback uses to reach this row's image view.
     */
    public static ImageView getImageView(ChatMessageView chatMessageView) {
        return chatMessageView.imageView;
    }

    /**
     * The constructors only call super; the child view fields stay null until onFinishInflate runs
     * after XML inflation.
     */
    public ChatMessageView(Context context) {
        super(context);
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChatMessageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.text_view);
        imageView = (ImageView) findViewById(R.id.image_view);
        timestampView = (TextView) findViewById(R.id.timestamp);
        playerNameText = (TextView) findViewById(R.id.text_name);
        playerClubRoleText = (TextView) findViewById(R.id.text_club_role);
        // The timestamp stays hidden until setTimestamp is called.
        timestampView.setVisibility(GONE);
    }

    /**
     * Opting in is done by the view's tag from the layout; a null or different tag returns false.
     */
    private boolean shouldUseFixedColor(TextView fixedText) {
        return "use_fixed_color".equals(fixedText.getTag());
    }

    /**
     * Anything that is not a CharSequence is ignored, and the previous text stays.
     */
    public void setMessage(Object chatMessage) {
        if (chatMessage instanceof CharSequence) {
            textView.setText((CharSequence) chatMessage);
        }
    }

    public CharSequence getMessage() {
        return textView.getText();
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTimestamp(Date timestamp) {
        timestampView.setVisibility(VISIBLE);
        // Date.toString uses its fixed pattern in the default time zone.
        timestampView.setText(timestamp.toString());
    }

    /**
     * Only views tagged use_fixed_color change colour; the others keep their layout colour.
     */
    public void setFixedTextColor(int fixedTextColor) {
        if (textView != null && shouldUseFixedColor(textView)) {
            textView.setTextColor(fixedTextColor);
        }
        if (playerNameText != null && shouldUseFixedColor(playerNameText)) {
            playerNameText.setTextColor(fixedTextColor);
        }
        if (playerClubRoleText != null && shouldUseFixedColor(playerClubRoleText)) {
            playerClubRoleText.setTextColor(fixedTextColor);
        }
    }

    public void setMessageState(State state) {
        // A null state throws NullPointerException from the enum switch.
        switch (state) {
            case SENDING:
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.loading_anim);
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                // The spinner goes on the left of the text and replaces any earlier indicator.
                textView.setCompoundDrawablesWithIntrinsicBounds(new LoadingDrawable(getContext(), 270), null, null, null);
                break;
            case SENT:
                // Zero resource ids remove all compound drawables.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case FAILED:
                // FAILED puts the important drawable on the left.
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.important, 0, 0, 0);
                break;
        }
    }

    public void setPlayerClubRole(String clubRole) {
        if (playerClubRoleText != null) {
            playerClubRoleText.setText(clubRole);
        }
    }

    public void setPlayerName(String playerName) {
        if (playerNameText != null) {
            playerNameText.setText(playerName);
        }
    }

    public void setImageUrl(String avatarUrl) {
        if (imageView != null) {
            // A null url makes getBitmap call back with null, which is ignored, so the previous
            // image stays.
            BitmapCacheHelper.getInstance().getBitmap(avatarUrl, new ImageReceiver() {
                @Override
                public void receive(Bitmap bitmap) {
                    if (bitmap != null) {
                        // post queues the update on the UI thread, whichever thread delivered the
                        // bitmap.
                        imageView.post(() -> {
                            Resources resources = ChatMessageView.getImageView(ChatMessageView.this).getResources();
                            RoundedBitmapDrawable portraitDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                            // Make the avatar circular: radius is half the smaller bitmap side
                            portraitDrawable.setCircular(true);
                            // Anti-aliasing smooths the circular edge.
                            portraitDrawable.setAntiAlias(true);
                            imageView.setImageDrawable(portraitDrawable);
                        });
                    }
                }
            });
        }
    }
}
