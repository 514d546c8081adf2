/*
 * Supplies a Unity Ads bid token as a request signal and listens for the SDK's initialization
 * result. buildSignal fetches the token only when the first slot's provider index is 3 and the SDK
 * reports it is initialized. It then stamps the device description built in the constructor onto
 * the request's device and wraps the token in a SignalResult; otherwise it returns null. The other
 * callbacks only null-check their arguments, log or do nothing.
 */
package unnamed;

import android.os.Build;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import kotlin.coroutines.Continuation;

/**
 * Each instance adds itself to InitCallbackRegistry.callbacks in its constructor and stays referenced
 * there.
 */
public final class UnityAdsSignalCollector implements BidSignalSource, IUnityAdsInitializationListener{
	/**
	 * Built from Build.MANUFACTURER, ", " and Build.MODEL through StringUtils.concat, once per
	 * instance.
	 */
	public final String deviceInfo;

	public UnityAdsSignalCollector(){
		String manufacturer = Build.MANUFACTURER;
		// The getClass() calls throw NullPointerException on a null Build field before anything is
		// stored or registered.
		manufacturer.getClass();

		String model = Build.MODEL;
		model.getClass();
		deviceInfo = StringUtils.concat(manufacturer, ", ", model);

		InitCallbackRegistry.callbacks.add(this);
	}

	@Override
	public Object buildSignal(AdRequest request, Continuation<?> continuation){
		String token = null;

		// slots[0] is read without a length check, so a request with no slots throws
		// ArrayIndexOutOfBoundsException.
		if(request.request.slots[0].providerInfo.index == 3){
			if(UnityAds.isInitialized()){
				token = UnityAds.getToken();
			}else{
				AdLogger.log("Request made before Unity Ads has finished initialization");
			}
		}

		// token is also null when the provider index is not 3 or the SDK is not initialized, so
		// this message is logged and null returned in those cases too.
		if(token == null){
			AdLogger.log("UnityAds.getToken() returned null");
			return null;
		}

		DeviceInfo device = request.request.device;
		if(device != null){
			// Overwrites hardwareName on the request's own device object in place.
			device.hardwareName = this.deviceInfo;
		}

		// The token is the third TokenPayload argument; the other slots are null, and 1007 is
		// passed as given.
		return new SignalResult(new TokenPayload(null, null, token, null, null, 1007));
	}

	@Override
	public void validateRequest(AdRequest request){
		request.getClass();
	}

	@Override
	public void onAdResponse(AdResponse response){
		response.getClass();
	}

	@Override
	public void onError(NimbusError error){}

	@Override
	public void onInitializationComplete(){
		AdLogger.log("Unity Ads initialized");
	}

	@Override
	public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message){
		error.getClass();
		message.getClass();
		AdLogger.log(message);
	}
}
