package app.core

import android.media.MediaCodecInfo
import android.media.MediaFormat
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * Under Robolectric the device's decoders are the host's, which has none: this registers
 * pass-through H.264 and AAC decoders with Robolectric's MediaCodec shadows (as media3's own
 * Robolectric test support does), so ExoPlayer can prepare and play a reel file.
 */
object Codecs {
    fun install() {
        for ((mime, name) in listOf("video/avc" to "test.video.avc", "audio/mp4a-latm" to "test.audio.aac")) {
            val video = mime.startsWith("video/")
            val format = MediaFormat()
            format.setString(MediaFormat.KEY_MIME, mime)
            val level = MediaCodecInfo.CodecProfileLevel()
            level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
            level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51
            val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format)
                .setIsEncoder(false)
                .setColorFormats(if (video) intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) else IntArray(0))
                .setProfileLevels(if (video) arrayOf(level) else arrayOf())
                .build()
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(caps).build())
            ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output -> output.put(input) })
        }
    }
}
