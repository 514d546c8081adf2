/*
 * Applies an audio content type to an AudioAttributes.Builder by handing both straight to
 * AudioAttributesBuilderCalls.apply.
 */
package unnamed;

import android.media.AudioAttributes;

public abstract class AudioAttributesBuilderHelper{
	public static void applyContentType(AudioAttributes.Builder builder, int audioContentType){
		AudioAttributesBuilderCalls.apply(builder, audioContentType);
	}
}
