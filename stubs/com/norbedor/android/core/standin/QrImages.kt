// Stand-in for the QR images the payment server hosts: encodes a payload as a QR code, writes it
// as a greyscale PNG file and returns its file:// URL.
package com.norbedor.android.core.standin

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

internal object QrImages {
    private const val PIXELS_PER_MODULE = 8
    private const val QUIET_ZONE_MODULES = 4
    private val PNG_SIGNATURE = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)

    fun write(payload: String, directory: File): String {
        val file = File(directory, "qr-${sha1(payload)}.png")
        if (!file.exists()) {
            directory.mkdirs()
            file.writeBytes(png(payload))
        }
        return "file://${file.absolutePath}"
    }

    /** One pixel per module from the encoder, scaled up here; dark modules are black. */
    fun png(payload: String): ByteArray {
        val matrix = QRCodeWriter().encode(
            payload,
            BarcodeFormat.QR_CODE,
            0,
            0,
            mapOf(EncodeHintType.MARGIN to QUIET_ZONE_MODULES),
        )
        val width = matrix.width * PIXELS_PER_MODULE
        val height = matrix.height * PIXELS_PER_MODULE
        val pixels = ByteArrayOutputStream()
        DeflaterOutputStream(pixels).use { out ->
            val row = ByteArray(width + 1) // leading 0: no filter
            for (y in 0 until height) {
                for (x in 0 until width) {
                    val dark = matrix[x / PIXELS_PER_MODULE, y / PIXELS_PER_MODULE]
                    row[x + 1] = if (dark) 0 else -1
                }
                out.write(row)
            }
        }
        val header = ByteArrayOutputStream().also {
            DataOutputStream(it).apply {
                writeInt(width)
                writeInt(height)
                writeByte(8) // bit depth
                writeByte(0) // greyscale
                writeByte(0) // deflate
                writeByte(0) // adaptive filtering
                writeByte(0) // no interlace
            }
        }.toByteArray()
        return ByteArrayOutputStream().also {
            it.write(PNG_SIGNATURE)
            DataOutputStream(it).apply {
                chunk("IHDR", header)
                chunk("IDAT", pixels.toByteArray())
                chunk("IEND", ByteArray(0))
            }
        }.toByteArray()
    }

    private fun DataOutputStream.chunk(type: String, data: ByteArray) {
        val typeBytes = type.toByteArray(Charsets.US_ASCII)
        writeInt(data.size)
        write(typeBytes)
        write(data)
        writeInt(CRC32().apply { update(typeBytes); update(data) }.value.toInt())
    }

    private fun sha1(text: String): String =
        MessageDigest.getInstance("SHA-1")
            .digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
