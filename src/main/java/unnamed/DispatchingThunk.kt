/*
 * Runs one of several deferred operations, picked by an integer tag, on two captured values that
 * each branch casts to the types it expects. Most branches pass the pair to ad SDK or view
 * helpers; a few compute inline, building enum serial descriptors, indexing alternative JSON
 * names, or cutting the path out of a URL. Side-effect branches return Unit. Any tag outside 0 to
 * 17 falls to the last branch.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiNative
import com.inmobi.media.A5
import com.inmobi.media.Rn
import com.inmobi.media.Sn
import com.inmobi.media.Yo
import com.inmobi.media.Zo
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.MolocoInitializationListener
import io.cloudx.adapter.inmobi.InMobiNativeAdapter
import io.cloudx.adapter.inmobi.`InMobiNativeAdapter$createAdListener$1`
import io.cloudx.sdk.internal.ads.banner.BannerAdapterWrapperImpl
import io.cloudx.sdk.internal.privacy.AdapterPrivacyForwarder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.WeakHashMap

/**
 * Deferred action that, when invoked, runs the operation selected by [tag]
 * on the two captured values [first] and [second].
 */
class DispatchingThunk(
    val tag: Int,
    val first: Any?,
    val second: Any?
) : Thunk {
    /**
     * A tag paired with values of the wrong types fails at the cast with ClassCastException before
     * any work is done.
     */
    override fun invoke(): Any? {
        return when (tag) {
            0 -> AdapterPrivacyForwarder.a(
                first as Map<*, *>,
                second as AdapterPrivacyForwarder
            )
            1 -> BannerAdapterWrapperImpl.a(
                first as BannerAdapterWrapperImpl,
                second as View
            )
            2 -> {
                val enumSerializer = first as EnumValueSerializer
                val serialName = second as String
                // Uses the serializer's cached descriptor when one is present. Otherwise it builds
                // one holding one element per enum constant, named by the constant's name, so an
                // enum with constants A and B gives a descriptor of size 2 with elements "A" and
                // "B".
                var serialDescriptor = enumSerializer.cachedDescriptor as EnumDescriptor?
                if (serialDescriptor == null) {
                    val enumValues = enumSerializer.values as Array<Enum<*>>
                    val enumDescriptor = EnumDescriptor(serialName, enumValues.size)
                    for (enumValue in enumValues) {
                        enumDescriptor.addElement(enumValue.name, false)
                    }
                    enumDescriptor
                } else {
                    serialDescriptor
                }
            }
            3 -> InMobiBanner.a(first as InMobiBanner, second as ByteArray)
            4 -> `InMobiNativeAdapter$createAdListener$1`.b(
                first as InMobiNativeAdapter,
                second as InMobiNative
            )
            5 -> {
                val serialDescriptor = first as SerialDescriptor
                val uvVisitor = second as JsonCodec
                // Maps every alternative name to the index of the element that declares it; the
                // map is later used to resolve a JSON key to an element.
                val nameToIndex = LinkedHashMap<String, Int>()
                val numberFormat = uvVisitor.configuration
                JsonNamesHelper.checkDescriptor(uvVisitor, serialDescriptor)
                val elementsCount = serialDescriptor.elementsCount
                var i = 0
                while (i < elementsCount) {
                    val elementAnnotations = serialDescriptor.getElementAnnotations(i)
                    val uvAnnotations = elementAnnotations.filterIsInstance<AlternativeNames>()
                    // Only an element with exactly one AlternativeNames annotation contributes
                    // names; zero or several are treated as none.
                    val uvAnnotation = if (uvAnnotations.size == 1) uvAnnotations.first() else null
                    if (uvAnnotation != null) {
                        val names = uvAnnotation.names()
                        if (names != null) {
                            for (name in names) {
                                val alternativeType =
                                    if (serialDescriptor.kind == SerialKinds.ENUM) "enum value" else "property"
                                // A name may belong to only one element. If element 0 and element
                                // 2 both list "x", the loop throws at i = 2 and names both
                                // elements. The same name listed twice on one element also throws.
                                if (nameToIndex.containsKey(name)) {
                                    val currentIndex = (GroupsUtil2.requireValue(name, nameToIndex) as Number).toInt()
                                    val element = serialDescriptor.f(currentIndex)
                                    val elementName = serialDescriptor.f(i)
                                    throw JsonFormatException(
                                        "The suggested name '" + name + "' for " + alternativeType + " " +
                                                elementName + " is already one of the names for " + alternativeType +
                                                " " + element + " in " + serialDescriptor
                                    )
                                } else {
                                    nameToIndex[name] = i
                                }
                            }
                        }
                    }
                    i++
                }
                // When no element declares alternative names, the shared empty holder is returned
                // instead of the new map.
                if (nameToIndex.isEmpty()) EmptyMapHolder.EMPTY else nameToIndex
            }
            6 -> {
                val serialName = first as String
                val typeParameters = second as EnumValueSerializer
                // Describes an enum with no type parameters; the callback receives the serializer
                // so it can add the enum's elements.
                SerialDescriptorFactory.build(
                    serialName,
                    DescriptorKinds.ENUM,
                    emptyArray<SerialDescriptor>(),
                    TaggedCallback(typeParameters, 22)
                )
            }
            7 -> Sn.a(first as View, second as Rn)
            8 -> {
                val pathSegments = first as ArrayList<*>
                val urlParser = second as RequestUrl
                val str = urlParser.url
                // With no path segments the path is reported as empty without scanning the URL.
                if (pathSegments.isEmpty()) {
                    ""
                } else {
                    val i2 = 4
                    val position = urlParser.protocol.name.length
                    // Skip past "<scheme>://" to find where the path starts
                    val startIndex = StringUtils.indexOfChar(str, '/', position + 3, i2)
                    if (startIndex != -1) {
                        val i3 = StringUtils.indexOfAny(str, charArrayOf('?', '#'), startIndex, false)
                        if (i3 == -1) {
                            str.substring(startIndex)
                        } else {
                            str.substring(startIndex, i3)
                        }
                    } else {
                        ""
                    }
                }
            }
            9 -> Zo.a(first as View, second as Yo)
            10 -> com.inmobi.media.c.a(
                first as com.inmobi.media.c,
                second as A5
            )
            11 -> {
                val view = first as FrameLayout
                val onAttachedToWindow = second as com.moloco.sdk.internal.b
                val viewRegistry: WeakHashMap<*, *> = ViewCompatState.viewRegistry
                // An already-attached view gets the callback at once; otherwise a listener is
                // registered, since waiting for an attach event that has already happened would
                // never fire.
                if (view.isAttachedToWindow) {
                    com.moloco.sdk.internal.b.a(onAttachedToWindow, view)
                } else {
                    val lambda = com.moloco.sdk.internal.a(view, onAttachedToWindow, view)
                    view.addOnAttachStateChangeListener(lambda)
                }
                Unit
            }
            // Delivers the initialization status to the listener captured with it.
            12 -> {
                (first as MolocoInitializationListener).onMolocoInitializationStatus(
                    second as MolocoInitStatus
                )
            }
            // Detaches the given listener from the view.
            13 -> (first as View).removeOnAttachStateChangeListener(
                second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.s
            )
            14 -> {
                (first as ValueReceiver).accept(
                    second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.u
                )
                Unit
            }
            15 -> {
                val mediaView =
                    (second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.a).d
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.loader.a(
                    first as String,
                    second.b,
                    mediaView
                )
            }
            16 -> {
                val view = first as View
                val templateWebViewClient =
                    second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.y0
                // Calling removeOnPreDrawListener on an observer that is no longer alive throws
                // IllegalStateException, so the removal is skipped in that case.
                if (view.viewTreeObserver.isAlive) {
                    view.viewTreeObserver.removeOnPreDrawListener(templateWebViewClient)
                }
                Unit
            }
            // Runs when a countdown finishes: logs, sets the state to true, then calls the finish
            // callback, so the callback already sees the updated state.
            17 -> {
                val state = first as StateHolder
                val onTimerFinished = second as Thunk
                MolocoLogger.info(
                    "AdWebViewRenderer",
                    "Countdown finished - skip button is now available"
                )
                state.setValue(true)
                onTimerFinished.invoke()
                Unit
            }
            else -> com.inmobi.media.q.a(first as Context, second as com.inmobi.media.k)
        }
    }
}
