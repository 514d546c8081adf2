// Stand-in for the Nefta SDK's insights callback (see AdSdk).
package unnamed;

public interface GetInsightsListener {
    void onInsights(ResolvedInsights insights);
}
