/*
 * Runs one of many deferred actions on a target object, chosen by an int type code. run switches
 * on type, casts target to the class that branch expects and performs the action; a mismatched
 * pair fails with ClassCastException. Many branches forward to a single method, while types 0, 9,
 * 18, 20, 21 and 23 carry their own logic. That logic includes delegating a constraint-tracked
 * worker and loading an emoji font with callbacks. Both fields are final, so a task cannot be
 * retargeted after construction.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Trace;
import android.util.Log;

import androidx.work.CoroutineWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.amazon.device.ads.DTBInterstitialActivity;
import com.amazon.device.ads.DTBMetricsConfiguration;
import com.amazon.device.ads.DTBMetricsProcessor;
import com.inmobi.media.E2;
import com.ironsource.Hf;
import com.ironsource.S8;

import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import io.bidmachine.media3.exoplayer.audio.DefaultAudioSink;
import io.bidmachine.media3.exoplayer.drm.DefaultDrmSession;
import io.bidmachine.media3.exoplayer.drm.DefaultDrmSessionManager;
import io.bidmachine.media3.exoplayer.hls.HlsSampleStreamWrapper;
import io.bidmachine.media3.exoplayer.offline.DownloadHelper;
import io.bidmachine.media3.exoplayer.offline.DownloadService;
import io.bidmachine.media3.ui.DefaultTimeBar;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Objects;

public final class TaskRunnable implements Runnable{
	/**
	 * Selects the branch in run: 0 to 28 have explicit cases, and every other value, negatives
	 * included, falls to default.
	 */
	public final int type;
	/**
	 * Object the chosen branch casts and acts on; its required class depends on type, e.g. type 22
	 * needs an Intent and type 23 a FontMetadataLoader.
	 */
	public final Object target;


	public TaskRunnable(int type, Object task, Object target){
		this.type = type;
		this.target = target;
	}

	/**
	 * Type 23 branch: fetches one font, builds a Typeface and a metadata repository from it, and
	 * reports to the loader's callback. Every failure, including the RuntimeExceptions thrown
	 * here, ends in onFailed, and cleanUp runs after either outcome.
	 */
	private void loadEmojiFont(){
		FontMetadataLoader emojiCompat = ((FontMetadataLoader) this.target);
		// With no callback set, the method returns at once and cleanUp is not called.
		synchronized (emojiCompat.lock) {
			if (emojiCompat.loaderCallback == null) {
				return;
			}
		}
		try {
			FontInfo fontsResult = emojiCompat.fetchFontInfo();
			int resultCode = fontsResult.resultCode;
			if (resultCode == 2) {
				synchronized (emojiCompat.lock) {
				}
			}
			// Any code other than 0 becomes an exception, e.g. code 1 gives "fetchFonts result is
			// not OK. (1)", which the outer catch passes to onFailed; code 2 also ends here after
			// briefly taking the lock.
			if (resultCode != 0) {
				throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
			}

			EmojiMetadataRepo metadataRepo;
			try {
				// Begin and end sections are paired through finally blocks, so the trace stays
				// balanced even when a step throws.
				Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
				FontProviderHelper fontProviderHelper = emojiCompat.fontProviderHelper;
				Context context = emojiCompat.context;
				fontProviderHelper.getClass();
				// The fetched font is wrapped in a one-element array for createFromFonts.
				FontInfo[] fonts = new FontInfo[]{fontsResult};
				Typeface typeface = TypefaceFactory.instance.createFromFonts(context, fonts, 0);

				// The font file is mapped separately from the Typeface; both are needed, and a
				// null from either throws "Unable to open file."
				MappedByteBuffer byteBuffer = FontFileMapper.mapFile(emojiCompat.context, fontsResult.uri);
				if (byteBuffer != null) {
					if (typeface != null) {
						try {
							Trace.beginSection("EmojiCompat.MetadataRepo.create");
							metadataRepo = new EmojiMetadataRepo(typeface, MetadataListReader.read(byteBuffer));
						}
						finally {
							Trace.endSection();
						}
					} else throw new RuntimeException("Unable to open file.");
				} else throw new RuntimeException("Unable to open file.");
			}
			finally {
				Trace.endSection();
			}

			// The callback is read again under the lock and called only if it is still non-null;
			// an exception from onLoaded reaches the catch below, so onFailed can follow onLoaded.
			synchronized (emojiCompat.lock) {
				InitCallback initCallback = emojiCompat.loaderCallback;
				if (initCallback != null) {
					initCallback.onLoaded(metadataRepo);
				}
			}
			emojiCompat.cleanUp();
		} catch (Throwable t) {
			synchronized (emojiCompat.lock) {
				InitCallback initCallback2 = emojiCompat.loaderCallback;
				if (initCallback2 != null) {
					initCallback2.onFailed(t);
				}
			}
			emojiCompat.cleanUp();
		}
	}

	@Override
	public void run(){
		switch (type) {
	        case 0:
	            ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
		        // If the value held by e is a FutureCancellation, this branch does nothing;
		        // otherwise it resolves a delegate and completes e with failure or retry, or hands
		        // off to the delegate.
		        if(!(worker.e.value instanceof FutureCancellation)){
			        String workerClassName = worker.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
			        LogManager logger = LogManager.get();
			        // Null and empty class names both fail; this case logs at error level, while
			        // the later null-delegate case logs only at debug.
			        if (workerClassName == null || workerClassName.length() == 0) {
				        logger.error(ConstraintTrackingTag.TAG, "No worker to delegate to.");
				        SettableResultFuture future = worker.e;
				        future.getClass();
				        future.set(new FailureResult());
			        }
			        else {
				        // The factory result is stored in f before the null check, so f stays null
				        // when creation fails.
				        worker.f = worker.getWorkerFactory().a(worker.getApplicationContext(), workerClassName, worker.b);
				        if (worker.f == null) {
					        logger.debug(ConstraintTrackingTag.TAG, "No worker to delegate to.");
					        SettableResultFuture future = worker.e;
					        future.getClass();
					        future.set(new FailureResult());
				        }
				        else {
					        WorkManagerInstance workManager = WorkManagerInstance.getInstance(worker.getApplicationContext());
					        WorkSpecStore workSpecDao = workManager.database.workSpecDao();
					        String workSpecId = worker.getId().toString();
					        workSpecId.getClass();
					        WorkSpecRecord workSpec = workSpecDao.getWorkSpec(workSpecId);
					        // If no work spec exists for this worker's id, the branch fails
					        // without logging.
					        if (workSpec == null) {
						        SettableResultFuture future = worker.e;
						        future.getClass();
						        String tag = ConstraintTrackingTag.TAG;
						        future.set(new FailureResult());
					        }
					        else {
						        // Constraints are tracked for this single spec and then checked by
						        // the same id string.
						        ConstraintsTracker workConstraintsTracker = new ConstraintsTracker(Objects.requireNonNull(workManager.trackers), worker);
						        workConstraintsTracker.track((Iterable)ListUtils.listOf(workSpec));
						        String workSpecId2 = worker.getId().toString();
						        workSpecId2.getClass();
						        if (workConstraintsTracker.areConstraintsMet(workSpecId2)) {
							        logger.debug(ConstraintTrackingTag.TAG, "Constraints met for delegate ".concat(workerClassName));
							        try {
								        WorkerTask delegatedWorker = worker.f;
								        delegatedWorker.getClass();
								        ListenableResult innerFuture = delegatedWorker.startWork();
								        innerFuture.getClass();
								        // Registers DispatchRunnable(28, worker, innerFuture) as a
								        // listener on the delegate's future, run on the background
								        // executor; e is not completed here.
								        innerFuture.addListener(new DispatchRunnable(28, worker, innerFuture), worker.getBackgroundExecutor());
							        }
							        catch (Throwable th) {
								        String tag = ConstraintTrackingTag.TAG;
								        String str = "Delegated worker " + workerClassName + " threw exception in startWork.";
								        // Level 3 equals android.util.Log.DEBUG, so the stack
								        // trace is logged only when the logger's level is debug or
								        // lower.
								        if (logger.level <= 3) {
									        Log.d(tag, str, th);
								        }
								        // Under lock c, the value of d decides the outcome: when
								        // it is set, e gets a retry result, and otherwise a
								        // failure result.
								        synchronized (worker.c) {
									        if (worker.d) {
										        logger.debug(tag, "Constraints were unmet, Retrying.");
										        SettableResultFuture futurex = worker.e;
										        futurex.getClass();
										        futurex.set(new RetryResult());
									        }
									        else {
										        SettableResultFuture futurex = worker.e;
										        futurex.getClass();
										        futurex.set(new FailureResult());
									        }
								        }
							        }
						        }
						        else {
							        // Unmet constraints request a retry rather than a failure.
							        logger.debug(ConstraintTrackingTag.TAG, "Constraints not met for delegate " + workerClassName + ". Requesting retry.");
							        SettableResultFuture future = worker.e;
							        future.getClass();
							        future.set(new RetryResult());
						        }
					        }
				        }
			        }
		        }
	            break;
	        case 1:
	            // Types 1 to 4 pass the target to a static method on its own class; a target of
	            // another class fails the cast.
	            CoroutineWorker.a((CoroutineWorker)target);
	            break;
	        case 2:
	            DTBInterstitialActivity.a((DTBInterstitialActivity)target);
	            break;
	        case 3:
	            DTBMetricsConfiguration.a((DTBMetricsConfiguration)target);
	            break;
	        case 4:
	            DTBMetricsProcessor.b((DTBMetricsProcessor)target);
	            break;
	        case 5: {
	            PlayerAnalyticsCollector analyticsListener = (PlayerAnalyticsCollector)target;
	            // Sends event 1028 with action 26 at the collector's current event time, then
	            // flushes its listener set; type 6 does the same with action 15 on a
	            // MediaAnalyticsCollector.
	            analyticsListener.sendEvent(analyticsListener.currentEventTime(), 1028, new AnalyticsEventAction(26));
	            analyticsListener.listeners.flushEvents();
	            break;
	        }
	        case 6: {
	            MediaAnalyticsCollector analyticsListener = (MediaAnalyticsCollector)target;
	            analyticsListener.sendEvent(analyticsListener.currentEventTime(), 1028, new AnalyticsEventAction(15));
	            analyticsListener.listeners.flushEvents();
	            break;
	        }
	        case 7:
	            DefaultAnalyticsCollector.y((DefaultAnalyticsCollector)target);
	            break;
	        case 8:
	            DefaultAudioSink.c((DefaultAudioSink)target);
	            break;
	        case 9:
	            DataSourceTimer cronetDataSource = (DataSourceTimer)target;
	            // The threshold is inclusive: at elapsedMs 299_999 nothing happens, while at
	            // 300_000 the owner state's timeoutReached is set and the counter restarts from 0.
	            if(cronetDataSource.elapsedMs >= 300_000){
		            ((PlayerState) cronetDataSource.owner.state).timeoutReached = true;
		            cronetDataSource.elapsedMs = 0;
	            }
	            break;
	        case 10:
	            DefaultDrmSessionManager.c.b((DefaultDrmSessionManager.c)target);
	            break;
	        case 11:
	            DefaultDrmSessionManager.e.a((DefaultDrmSession)target);
	            break;
	        case 12:
	            ListenerNotifier.dispatch(4, (ArrayList)target);
	            break;
	        // Types 13 and 15 both switch the given view inactive and differ only in the view
	        // class.
	        case 13:
	            ((ProgressView)target).setActive(false);
	            break;
	        case 14:
	            DefaultTimeBar.a((DefaultTimeBar)target);
	            break;
	        case 15:
	            ((ProgressViewAlt)target).setActive(false);
	            break;
	        case 16:
	            DownloadHelper.e((DownloadHelper)target);
	            break;
	        case 17:
	            DownloadService.b.a((DownloadService.b)target);
	            break;
	        case 18:
	            FadeHolder fadeHolder = (FadeHolder)target;
	            // popupShowing still holds the old value while onPopupStateChanged runs and is
	            // updated only afterwards.
	            boolean shown = fadeHolder.dropdownView.isPopupShowing();
	            fadeHolder.onPopupStateChanged(shown);
	            fadeHolder.popupShowing = shown;
	            break;
	        case 19:
	            E2.a((E2)target);
	            break;
	        case 20: {
	            QueuedPlayerMessage messageHandler = (QueuedPlayerMessage)target;
	            try {
		            synchronized (messageHandler) {
		            }
		            // markProcessed(true) is in a finally block, so the message is marked
		            // processed even when handleMessage throws.
		            try {
			            messageHandler.target.handleMessage(messageHandler.messageType, messageHandler.payload);
		            }
		            finally {
			            messageHandler.markProcessed(true);
		            }
	            }
	            catch (PlaybackFailure e) {
		            // Only PlaybackFailure is caught, logged and handed to AssertUtils.propagate;
		            // other exceptions leave run after the finally block.
		            PlayerLog.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
		            AssertUtils.propagate(e);
	            }
	            break;
	        }
	        case 21: {
	            ExternalPlayerMessage messageHandler = (ExternalPlayerMessage)target;
	            try {
		            synchronized (messageHandler) {
		            }
		            try {
			            // Same delivery as type 20, but for an ExternalPlayerMessage; here only
			            // androidx.media3.exoplayer.a exceptions are caught and logged through
			            // NullSafeEquals.log.
			            messageHandler.target.handleMessage(messageHandler.messageType, messageHandler.payload);
		            }
		            finally {
			            messageHandler.markProcessed(true);
		            }
	            }
	            catch (androidx.media3.exoplayer.a e) {
		            NullSafeEquals.log("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
		            AssertUtils.propagate(e);
	            }
	            break;
	        }
	        case 22:
	            IntentHandler.handle((Intent)target);
	            break;
	        case 23:
	            // loadEmojiFont runs synchronously on whichever thread executes this task,
	            // including its font fetch and file mapping.
	            loadEmojiFont();
	            break;
	        case 24:
	            // Types 24 to 26 go to static methods of Hf; type 25 expects an S8 target rather
	            // than an Hf.
	            Hf.f((Hf)target);
	            break;
	        case 25:
	            Hf.g((S8)target);
	            break;
	        case 26:
	            Hf.b.b((Hf.b)target);
	            break;
	        case 27:
	            ((ParcelHolder)target).process();
	            break;
	        // Type 28 calls onPrepared on an HlsSampleStreamWrapper.Callback target.
	        case 28:
	            ((HlsSampleStreamWrapper.Callback)target).onPrepared();
	            break;
	        // Any type not listed, including negatives and values above 28, is treated as a
	        // WorkProcessor and executed.
	        default:
	            ((WorkProcessor)target).execute();
	            break;
		}
	}

	/**
	 * Stores the same two fields as the three-argument constructor, with target taken first and
	 * type second.
	 */
	public TaskRunnable(Object target, int type){
		this.type = type;
		this.target = target;
	}
}
