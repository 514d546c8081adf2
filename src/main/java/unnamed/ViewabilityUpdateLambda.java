/*
 * Packs eight coroutine bodies into one class, selected by stage, each of which applies a
 * viewability boolean to a target object. invoke calls create to build a fresh instance bound to
 * the new completion, then runs invokeSuspend on that copy. Stages 1 to 4 and 7 take the flag from
 * the incoming Boolean. Stages 0, 5 and 6 keep the flag from the constructor; in stage 0 the
 * incoming value becomes the target, and in stages 5 and 6 it is ignored. Each body first rethrows
 * a failed result and returns Unit.
 */
package unnamed;

import android.app.Activity;

import java.util.List;

public final class ViewabilityUpdateLambda extends FlowFunction implements FlowBlock {
   // Picks which of the merged coroutine bodies this instance runs
   public final int stage;
   /**
    * The object the body acts on: the incoming scope for stage 0, an Activity for stage 5, and a
    * stage-specific object otherwise.
    */
   public Object target;
   /**
    * The viewability value the body applies; it comes from the constructor for stages 0, 5 and 6
    * and from the incoming Boolean for the other stages.
    */
   public boolean flag;

   public ViewabilityUpdateLambda(boolean flag, CoroutineContinuation completion) {
      super(2, completion);
      this.stage = 0;
      this.flag = flag;
   }

   /**
    * Used by create for stages 1 to 4 and 7, which assign the flag right after construction.
    */
   public ViewabilityUpdateLambda(Object target, CoroutineContinuation completion, int stage) {
      super(2, completion);
      this.stage = stage;
      this.target = target;
   }

   public ViewabilityUpdateLambda(boolean flag, Activity activity, CoroutineContinuation completion) {
      super(2, completion);
      this.stage = 5;
      this.flag = flag;
      this.target = activity;
   }

   public ViewabilityUpdateLambda(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.i player, boolean flag, CoroutineContinuation completion) {
      super(2, completion);
      this.stage = 6;
      this.target = player;
      this.flag = flag;
   }

   @Override
   public final CoroutineContinuation create(Object value, CoroutineContinuation completion) {
      // Each branch returns a new instance instead of changing this one, so the same lambda can be
      // started repeatedly with different values; for example, stage 2 given true yields a copy
      // with the same target and flag true.
      switch(this.stage) {
      case 0: {
         ViewabilityUpdateLambda lambda = new ViewabilityUpdateLambda(this.flag, completion);
         lambda.target = value;
         return lambda;
      }
      case 1: {
         ViewabilityUpdateLambda lambda = new ViewabilityUpdateLambda((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.c0)this.target, completion, 1);
         // A value that is not a Boolean throws ClassCastException, and null throws
         // NullPointerException when it is unboxed into flag.
         lambda.flag = (Boolean)value;
         return lambda;
      }
      case 2: {
         ViewabilityUpdateLambda lambda = new ViewabilityUpdateLambda((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.d0)this.target, completion, 2);
         lambda.flag = (Boolean)value;
         return lambda;
      }
      case 3: {
         ViewabilityUpdateLambda lambda = new ViewabilityUpdateLambda((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.k)this.target, completion, 3);
         lambda.flag = (Boolean)value;
         return lambda;
      }
      case 4: {
         ViewabilityUpdateLambda lambda = new ViewabilityUpdateLambda((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.b)this.target, completion, 4);
         lambda.flag = (Boolean)value;
         return lambda;
      }
      case 5:
         return new ViewabilityUpdateLambda(this.flag, (Activity)this.target, completion);
      case 6:
         return new ViewabilityUpdateLambda((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.i)this.target, this.flag, completion);
      default: {
         ViewabilityUpdateLambda lambda = new ViewabilityUpdateLambda((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.f)this.target, completion, 7);
         lambda.flag = (Boolean)value;
         return lambda;
      }
      }
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      // For stages 1 to 4 and 7 the value is cast to Boolean and unboxed before create, so a null
      // or wrong-typed value fails here before any work; the result is Unit whatever the body
      // does.
      switch(this.stage) {
      case 0:
         ((ViewabilityUpdateLambda)this.create((UpdateScope)value, (CoroutineContinuation)completion)).invokeSuspend(UnitValue.INSTANCE);
         break;
      case 1: {
         Boolean state = (Boolean)value;
         state.booleanValue();
         ((ViewabilityUpdateLambda)this.create(state, (CoroutineContinuation)completion)).invokeSuspend(UnitValue.INSTANCE);
         break;
      }
      case 2: {
         Boolean state = (Boolean)value;
         state.booleanValue();
         ((ViewabilityUpdateLambda)this.create(state, (CoroutineContinuation)completion)).invokeSuspend(UnitValue.INSTANCE);
         break;
      }
      case 3: {
         Boolean state = (Boolean)value;
         state.booleanValue();
         ((ViewabilityUpdateLambda)this.create(state, (CoroutineContinuation)completion)).invokeSuspend(UnitValue.INSTANCE);
         break;
      }
      case 4: {
         Boolean state = (Boolean)value;
         state.booleanValue();
         ((ViewabilityUpdateLambda)this.create(state, (CoroutineContinuation)completion)).invokeSuspend(UnitValue.INSTANCE);
         break;
      }
      case 5:
         ((ViewabilityUpdateLambda)this.create((LaunchScope)value, (CoroutineContinuation)completion)).invokeSuspend(UnitValue.INSTANCE);
         break;
      case 6:
         ((ViewabilityUpdateLambda)this.create((LaunchScope)value, (CoroutineContinuation)completion)).invokeSuspend(UnitValue.INSTANCE);
         break;
      default: {
         Boolean state = (Boolean)value;
         state.booleanValue();
         ((ViewabilityUpdateLambda)this.create(state, (CoroutineContinuation)completion)).invokeSuspend(UnitValue.INSTANCE);
         break;
      }
      }

      return UnitValue.INSTANCE;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Every branch starts with throwIfFailure, so a failed result passed in is rethrown before
      // the target is touched.
      switch(this.stage) {
      case 0:
         ResultUtils.throwIfFailure(result);
         ((UpdateScope)this.target).dispatcher.post(StateKeys.FLAG, new FlagUpdateLambda(this.flag, 0));
         break;
      // Stages 1 and 2 store the flag only while the target's field is still null, so the first
      // value wins; true followed by false leaves true.
      case 1:
         ResultUtils.throwIfFailure(result);
         ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.c0)this.target).b.compareAndSet(null, Boolean.valueOf(this.flag));
         break;
      case 2:
         ResultUtils.throwIfFailure(result);
         ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.d0)this.target).x.compareAndSet(null, Boolean.valueOf(this.flag));
         break;
      // Stages 3 and 4 build a script string from the flag, such as
      // mraidbridge.setIsViewable(false), and hand it to a method on a field of the target.
      case 3:
         ResultUtils.throwIfFailure(result);
         ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.k)this.target).h.f("mraidbridge.setIsViewable(" + this.flag + ")");
         break;
      case 4: {
         ResultUtils.throwIfFailure(result);
         com.moloco.sdk.acm.services.d bridge = ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.b)this.target).d;
         String script = "mraidbridge.setIsViewable(" + this.flag + ")";
         bridge.b(script);
         break;
      }
      case 5:
         ResultUtils.throwIfFailure(result);
         // Stage 5 acts only when the flag is true; false does nothing.
         if (this.flag) {
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.x.a((Activity)this.target);
         }
         break;
      case 6:
         ResultUtils.throwIfFailure(result);
         ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.i)this.target).b(this.flag);
         break;
      // Stage 7 picks one of two lists on the tracker, field f when visible and field e otherwise,
      // and passes it on with the controller's current position and label; a null list skips the
      // call.
      default: {
         ResultUtils.throwIfFailure(result);
         boolean visible = this.flag;
         com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.f controller = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.f)this.target;
         String label = controller.i;
         com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.j tracker = controller.y;
         if (visible) {
            int position = controller.B;
            Integer positionValue = new Integer(position);
            List urls = (List)tracker.f;
            if (urls != null) {
               tracker.k.a(urls, null, positionValue, label);
            }
         } else {
            int position = controller.B;
            Integer positionValue = new Integer(position);
            List urls = (List)tracker.e;
            if (urls != null) {
               tracker.k.a(urls, null, positionValue, label);
            }
         }
         break;
      }
      }

      return UnitValue.INSTANCE;
   }
}
