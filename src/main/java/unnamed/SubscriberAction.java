package unnamed;

import com.cydero.ads.mediation.subscribers.IExternalMediationSubscriber;

/**
 * What to do with each external mediation subscriber.
 */
public interface SubscriberAction {
    void accept(IExternalMediationSubscriber subscriber);
}
