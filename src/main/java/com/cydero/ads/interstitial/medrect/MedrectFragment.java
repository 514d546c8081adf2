/*
 * Dialog fragment that shows an ad view that already exists for a set time, then lets the user
 * continue or closes itself. The Builder checks settings and calls init. show adds the fragment
 * with a commit that tolerates lost state. onCreateView picks the layout; onViewCreated moves the
 * ad view into its container, wires the remove-ads and continue buttons, schedules the timeout and
 * then reports onShown. Closing through dismiss, cancel or onStop reaches the listener through
 * notifyDismissed, at most once.
 */
package com.cydero.ads.interstitial.medrect;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cydero.R;
import com.cydero.ads.utils.resources.JarableResources;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * This class manages displaying the medrect fragment.
 */

public class MedrectFragment extends DialogFragment {

    /**
     * Looked up by resource name in onViewCreated, so they stay null when the fragment closes
     * early for a missing ad view.
     */
    FrameLayout medRectContainer;
    Button continueButton;
    Button removeAdsButton;
    private static final String TAG = MedrectFragment.class.getCanonicalName();
    /**
     * Ad view from the Builder; onViewCreated moves it out of any current parent into
     * medRectContainer.
     */
    private View adView;
    /**
     * When true the dialog closes itself after timeoutMillis and the continue button is hidden.
     */
    private boolean autoDismiss;
    private boolean removeAdsEnabled;
    /**
     * Delay before continue is enabled or the dialog closes itself; zero or less means no delay.
     */
    private int timeoutMillis;
    /**
     * Caller's layout; zero and the default fragment_medrect id both fall back to the lookup by
     * name in onCreateView.
     */
    private int fragmentLayout;
    /**
     * Guard so onDismissed fires once even when dismiss, onCancel and onStop all run for the same
     * close.
     */
    private boolean dismissNotified;
    @Nullable private MedrectFragmentListener listener;

    /**
     * Values are kept only in fields, not in arguments, so a fragment recreated by the system has
     * a null adView and dismisses itself.
     */
    private MedrectFragment init(View view,
                                 boolean autoDismiss,
                                 boolean removeAdsEnabled,
                                 int timeoutMillis,
                                 int fragmentLayout,
                                 @Nullable MedrectFragmentListener listener) {
        this.adView = view;
        this.autoDismiss = autoDismiss;
        this.removeAdsEnabled = removeAdsEnabled;
        this.timeoutMillis = timeoutMillis;
        this.fragmentLayout = fragmentLayout;
        this.listener = listener;
        return this;
    }

    private void notifyDismissed() {
        if (!dismissNotified && listener != null) {
            dismissNotified = true;
            listener.onDismissed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // The style is found by name through JarableResources rather than through R.
        int themeFragmentMedrectId = new JarableResources(activity).getStyleResId("Theme_Fragment_Medrect");
        setStyle(STYLE_NORMAL, themeFragmentMedrectId);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Only a custom layout id is used directly; the default R id is replaced by a lookup by
        // name, the same way onViewCreated finds its view ids.
        int medrectResId = fragmentLayout != 0 && fragmentLayout != R.layout.fragment_medrect
                ? fragmentLayout : new JarableResources(activity).getLayoutResId("fragment_medrect");
        return inflater.inflate(medrectResId, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(adView == null) {
            dismissAllowingStateLoss();
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Not cancelable until the timeout passes, so back cannot close the ad early.
        setCancelable(false);

        Activity activity = getActivity();
        JarableResources jarableResources = new JarableResources(activity);
        medRectContainer = (FrameLayout) view.findViewById(jarableResources.getIdResId("medrect_container"));
        continueButton = (Button) view.findViewById(jarableResources.getIdResId("continue_button"));
        removeAdsButton = (Button) view.findViewById(jarableResources.getIdResId("remove_ads_button"));

        // Attach the ad view.
        ViewParent parent = adView.getParent();
        // A View can have only one parent, and addView throws if it already has one, so the ad
        // view is detached first.
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup adViewParent = (ViewGroup)parent;
            adViewParent.removeView(adView);
        }
        medRectContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // When disabled the button is hidden rather than left without a handler.
        if(removeAdsEnabled) {
            // Set up remove ads button listener
            removeAdsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onRemoveAdsClicked();
                    }
                }
            });
        } else {
            removeAdsButton.setVisibility(View.GONE);
        }


        // With a zero or negative timeout, continue closes the dialog right away and the dialog
        // is cancelable.
        if(timeoutMillis > 0) {
            if (autoDismiss) {
                continueButton.setVisibility(View.GONE);
            } else {
                // Set up continue button listener
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // Stays disabled until the delayed runnable enables it.
                continueButton.setEnabled(false);
            }

            // Set up timeout
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (autoDismiss) {
                        dismiss();
                    } else {
                        setCancelable(true);
                        continueButton.setEnabled(true);
                    }
                }
            }, timeoutMillis);
        } else {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setCancelable(true);
        }

        if (listener != null) {
            // Reported only after the ad view is attached and the buttons are set up.
            listener.onShown();
        }
    }

    /**
     * This path, a cancel (back once cancelable) and onStop report onDismissed once;
     * dismissAllowingStateLoss from onViewCreated does not notify the listener.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        notifyDismissed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        notifyDismissed();
    }

    /**
     * Does nothing when there is no ad view, as with a fragment not built through the Builder.
     */
    public void show(Activity activity) {
        if(adView != null)
            show(activity.getFragmentManager(), TAG);
    }

    /**
     * Uses commitAllowingStateLoss, so showing after the activity has saved its state does not
     * throw.
     */
    @Override
    public void show(@NotNull FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Any stop, such as the app going to the background, closes the dialog and reports dismissal,
     * so the ad is not shown again on return.
     */
    @Override
    public void onStop() {
        dismissAllowingStateLoss();
        notifyDismissed();
        super.onStop();
    }

    /**
     * Defaults: no auto-dismiss, remove-ads off, zero timeout, the default layout and no listener.
     */
    public static class Builder {
        private View adView;
        private boolean autoDismiss = false;
        private boolean removeAdsEnabled = false;
        private int timeoutMillis = 0;
        private int layoutResId = R.layout.fragment_medrect;
        private MedrectFragmentListener listener;

        public Builder() { }

        public Builder withAdView(View view) {
            this.adView = view;
            return this;
        }

        public Builder withAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder withRemoveAdsEnabled(boolean enabled) {
            this.removeAdsEnabled = enabled;
            return this;
        }

        public Builder withTimeout(int millis) {
            this.timeoutMillis = millis;
            return this;
        }

        public Builder withLayout(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder withListener(MedrectFragmentListener listener) {
            this.listener = listener;
            return this;
        }

        public MedrectFragment build() {
            // Sanity check, currently, cannot have an autodismissing ad without a timeout.
            if(adView == null) {
                throw new IllegalArgumentException("Cannot build a medrect fragment without an ad view");
            }
            // Example: withAutoDismiss(true) without withTimeout throws here, since timeoutMillis
            // defaults to 0.
            if(timeoutMillis == 0 && autoDismiss) {
                throw new IllegalArgumentException("Ad cannot autodismiss with a zero timeout");
            }
            // Each build creates a new fragment, so every show starts with fresh state, including
            // dismissNotified.
            return new MedrectFragment().init(adView, autoDismiss, removeAdsEnabled, timeoutMillis, layoutResId, listener);
        }

        /**
         * Builds and shows in one step; exceptions from build reach the caller.
         */
        public void show(Activity activity) {
            build().show(activity);
        }
    }
}
