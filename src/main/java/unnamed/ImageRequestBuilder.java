/*
 * Collects the settings for an image request and turns them into a new ImageRequest2 in build. A
 * builder starts either empty from a context or from an existing request. The copy constructor
 * takes the explicitly chosen options from the request's RequestOptions. It keeps the lifecycle
 * and resolved size resolvers only when the context is the same object. build fills each unset
 * setting from the ImageDefaults, from a lifecycle found through the context, or from fixed empty
 * values. It also records the raw explicit choices in a new RequestOptions, so a later copy can
 * again tell chosen values from defaulted ones.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.List;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ImageRequestBuilder {
   public final Context context;
   public ImageDefaults defaults;
   public Object data;
   public Target target;
   public Scale scale;
   public final List transformations;
   public final SizeSpec sizeSpec;
   public final LinkedHashMap headers;
   public final boolean allowConversion;
   public Boolean allowHardware;
   public final boolean crossfade;
   public final ParametersHolder parameters;
   public SizeProvider sizeResolver;
   public SizeResolver scaleOverride;
   public Lifecycle lifecycle;
   public SizeProvider defaultSizeResolver;
   public SizeResolver defaultScale;

   /**
    * Starts with the shared default ImageDefaults and every optional setting null, so build falls
    * back to defaults for each.
    */
   public ImageRequestBuilder(Context context) {
      this.context = context;
      this.defaults = Defaults.INSTANCE;
      this.data = null;
      this.target = null;
      this.scale = null;
      this.transformations = Lists.EMPTY;
      this.sizeSpec = null;
      this.headers = null;
      this.allowConversion = true;
      this.allowHardware = null;
      this.crossfade = true;
      this.parameters = null;
      this.sizeResolver = null;
      this.scaleOverride = null;
      this.lifecycle = null;
      this.defaultSizeResolver = null;
      this.defaultScale = null;
   }

   public ImageRequestBuilder(ImageRequest2 request, Context context) {
      this.context = context;
      this.defaults = request.defaults;
      this.data = request.data;
      this.target = request.target;
      RequestOptions options = request.options;
      // Scale, allowHardware and both resolvers come from options rather than the request's
      // resolved fields, so only explicitly set values carry over and the rest are worked out
      // again in build.
      this.scale = options.scale;
      this.transformations = request.transformations;
      this.sizeSpec = request.sizeInfo.newSpec();
      LinkedHashMap headers = MapCopies.toLinkedMap(request.headers.values);
      this.headers = headers;
      this.allowConversion = request.allowConversion;
      this.allowHardware = options.allowHardware;
      this.crossfade = request.crossfade;
      Parameters parameters = request.parameters;
      this.parameters = new ParametersHolder(parameters);
      this.sizeResolver = options.sizeProvider;
      this.scaleOverride = options.sizeResolver;
      // Context identity is compared with ==. With a different context the lifecycle and resolved
      // size provider and resolver are dropped, so build derives them again from the new context.
      if (request.context == context) {
         this.lifecycle = request.lifecycle;
         this.defaultSizeResolver = request.sizeProvider;
         this.defaultScale = request.sizeResolver;
      } else {
         this.lifecycle = null;
         this.defaultSizeResolver = null;
         this.defaultScale = null;
      }
   }

   public final ImageRequest2 build() {
      Object data = this.data;
      // A null data is replaced by Placeholders.NULL_DATA, so the built request never holds null
      // data.
      if (data == null) {
         data = Placeholders.NULL_DATA;
      }

      Target target = this.target;
      ImageDefaults defaults = this.defaults;
      Bitmap.Config bitmapConfig = defaults.bitmapConfig;
      Scale scale = this.scale;
      if (scale == null) {
         scale = defaults.scale;
      }

      SingletonMarker transition = defaults.transition;
      SizeSpec sizeSpec = this.sizeSpec;
      SizeInfo sizeInfo;
      // sizeSpec is set only by the copy constructor; when it is null, or its build returns null,
      // SizeDefaults.DEFAULT is used.
      if (sizeSpec != null) {
         sizeInfo = sizeSpec.build();
      } else {
         sizeInfo = null;
      }

      if (sizeInfo == null) {
         sizeInfo = SizeDefaults.DEFAULT;
      } else {
         Bitmap.Config[] configs = SizeDefaults.BITMAP_CONFIGS;
      }

      LinkedHashMap headerMap = this.headers;
      Headers headers;
      // Headers never set on this builder become Headers.EMPTY; a set map is wrapped through
      // Maps.toReadOnlyMap.
      if (headerMap != null) {
         headers = new Headers(Maps.toReadOnlyMap(headerMap));
      } else {
         headers = null;
      }

      if (headers == null) {
         headers = Headers.EMPTY;
      }

      Boolean allowHardware = this.allowHardware;
      boolean hardwareAllowed;
      // An explicit allowHardware wins over the default; null means it was never chosen.
      if (allowHardware != null) {
         hardwareAllowed = allowHardware;
      } else {
         hardwareAllowed = this.defaults.allowHardware;
      }

      this.defaults.getClass();
      ImageDefaults currentDefaults = this.defaults;
      Component memoryPolicy = currentDefaults.memoryPolicy;
      Component diskPolicy = currentDefaults.diskPolicy;
      Component networkPolicy = currentDefaults.networkPolicy;
      CoroutineDispatcher interceptorDispatcher = currentDefaults.interceptorDispatcher;
      CoroutineDispatcher fetcherDispatcher = currentDefaults.fetcherDispatcher;
      CoroutineDispatcher decoderDispatcher = currentDefaults.decoderDispatcher;
      CoroutineDispatcher transformationDispatcher = currentDefaults.transformationDispatcher;
      Lifecycle lifecycle = this.lifecycle;
      Context context = this.context;
      // With no lifecycle given, the search below uses the first LifecycleOwner found on the
      // context chain. If the chain ends on a context that is neither a LifecycleOwner nor a
      // ContextWrapper, or the owner returns null, GlobalLifecycle.INSTANCE is used.
      if (lifecycle == null) {
         Context current = this.context;

         // Walk the ContextWrapper chain until a LifecycleOwner is found
         while(true) {
            if (current instanceof LifecycleOwner) {
               lifecycle = ((LifecycleOwner)current).getLifecycle();
            } else if (current instanceof ContextWrapper) {
               current = ((ContextWrapper)current).getBaseContext();
               continue;
            }

            if (lifecycle == null) {
               lifecycle = GlobalLifecycle.INSTANCE;
            }
            break;
         }
      }

      // Size provider order: the explicit one, then the one kept from the source request, then a
      // new ContextSizeProvider for this context.
      SizeProvider requestedProvider = this.sizeResolver;
      SizeProvider sizeProvider;
      if (requestedProvider == null) {
         SizeProvider fallbackProvider = this.defaultSizeResolver;
         if (fallbackProvider != null) {
            sizeProvider = fallbackProvider;
         } else {
            sizeProvider = new ContextSizeProvider(context);
         }
      } else {
         sizeProvider = requestedProvider;
      }

      // Size resolver order: the explicit one, then the one kept from the source request, then
      // SizeResolver.FIT.
      SizeResolver sizeResolver = this.scaleOverride;
      if (sizeResolver == null) {
         sizeResolver = this.defaultScale;
         if (sizeResolver == null) {
            ViewSizeProvider viewProvider;
            if (requestedProvider instanceof ViewSizeProvider) {
               viewProvider = (ViewSizeProvider)requestedProvider;
            } else {
               viewProvider = null;
            }

            if (viewProvider != null) {
               throw null;
            }

            sizeResolver = SizeResolver.FIT;
         }
      }

      ParametersHolder holder = this.parameters;
      Parameters parameters;
      if (holder != null) {
         parameters = new Parameters(Maps.toReadOnlyMap(holder.entries));
      } else {
         parameters = null;
      }

      if (parameters == null) {
         parameters = Parameters.EMPTY;
      }

      // Stores the raw, possibly null explicit values rather than the resolved ones; the copy
      // constructor reads these back, so defaults are not fixed into copies.
      RequestOptions options = new RequestOptions(this.sizeResolver, this.scaleOverride, this.scale, this.allowHardware);
      ImageDefaults requestDefaults = this.defaults;
      return new ImageRequest2(context, data, target, bitmapConfig, scale, this.transformations, transition, sizeInfo, headers, this.allowConversion, hardwareAllowed, false, this.crossfade, memoryPolicy, diskPolicy, networkPolicy, interceptorDispatcher, fetcherDispatcher, decoderDispatcher, transformationDispatcher, lifecycle, sizeProvider, sizeResolver, parameters, options, requestDefaults);
   }
}
